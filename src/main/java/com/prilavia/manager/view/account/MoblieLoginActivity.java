/*
 * Takes a phone number as the first login step and requests a verification code for it. The
 * next-step image is clickable only while the field holds exactly 11 characters. A tap strips
 * spaces, checks that the number is a 1 followed by ten digits, swaps in a spinner and fetches the
 * code with GET. On success the button plays a shrink-and-slide animation, and its end opens
 * MobileLoginNextActivity for result with request code 43. A RESULT_OK from that screen is passed
 * on to this screen's own caller before it finishes.
 */
package com.prilavia.manager.view.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.CircularProgressDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.utils.HttpUtil;
import com.base.library.BaseActivity;
import com.driver.http.callback.GsonCallback;
import com.driver.util.DisplayUtils;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;

import java.util.regex.Pattern;

import okhttp3.Call;

public class MoblieLoginActivity extends BaseActivity {

    private EditText etMobile;
    private ImageView ivNextStep;
    private TextView tvError;
    private ImageView ivBack;
    /**
     * Set in the click handler just before getCode and read later by the animation-end listener,
     * so the next screen gets the number that passed the check.
     */
    private String mMobile;

    /**
     * Drawn inside ivNextStep as the waiting spinner while the code request runs. getCode's
     * callbacks stop it on every outcome.
     */
    CircularProgressDrawable mProgress;

    private AnimationSet mAnimationSet;

    /**
     * The for-result entry point. Its caller gets RESULT_OK once login completes, whereas start
     * below reports no result.
     */
    public static void startActivity(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, MoblieLoginActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, MoblieLoginActivity.class);
        activity.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_bind_mobile, 4);
        DisplayUtils.setScreenFullStateBar(this);
        DisplayUtils.setStatusBarBlack(this);
        initView();
        initListener();
        initAnimation();

        etMobile.requestFocus();
    }

    private void initView() {
        // Radius 60 and stroke 8 are passed as given. The spinner uses white arcs on the common
        // yellow background.
        mProgress = new CircularProgressDrawable(this);
        mProgress.setBackgroundColor(getResources().getColor(R.color.common_yellow));
        mProgress.setAlpha(255);
        mProgress.setColorSchemeColors(getResources().getColor(R.color.white));
        mProgress.setCenterRadius(60);
        mProgress.setStrokeWidth(8);

        tvError = ((TextView) findViewById(R.id.tvError));
        ivBack = ((ImageView) findViewById(R.id.ivBack));
        etMobile = ((EditText) findViewById(R.id.etMobile));
        ivNextStep = ((ImageView) findViewById(R.id.ivNextStep));
    }

    private void initAnimation(){
        // Passing true makes both animations share one interpolator. The four-argument
        // ScaleAnimation shrinks the view to 0.4 around its top-left corner, while the translation
        // moves it 600 left and half of 60dp down. The whole set runs for 500 ms.
        mAnimationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.4f, 1.0f, 0.4f);

        mAnimationSet.addAnimation(scaleAnimation);

        TranslateAnimation translateAnimation = new TranslateAnimation(0, -600, 0, DisplayUtils.dip2px(this, 60)/2);
        mAnimationSet.addAnimation(translateAnimation);
        mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Request code 43 must match the check in onActivityResult, or success on the next
                // screen will not close this one.
                MobileLoginNextActivity.start(MoblieLoginActivity.this,
                        43, mMobile);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mAnimationSet.setDuration(500);
    }

    private void initListener() {
        ivNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces are removed before the check. "12345678901" passes, while a number not
                // starting with 1 or with any length other than 11 digits shows the format error.
                mMobile = etMobile.getText().toString().replace(" ", "");
                if (Pattern.matches("^1\\d{10}$", mMobile)) {
                    // 显示等待菊花
                    ivNextStep.setImageDrawable(null);
                    ivNextStep.setImageDrawable(mProgress);
                    mProgress.start();

                    getCode(mMobile);
                } else {
                    tvError.setText("手机号格式不正确");
                }
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive() && getCurrentFocus() != null) {
                    if (getCurrentFocus().getWindowToken() != null) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                finish();
            }
        });

        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String sContent = s.toString();
                // The length check counts every character, including spaces, so the image becomes
                // clickable only at exactly 11 characters.
                if (!StringUtil.isNullOrEmpty(sContent) && sContent.length() == 11) {
                    ivNextStep.setImageResource(R.drawable.verify_code_next);
                    ivNextStep.setClickable(true);
                } else {
                    ivNextStep.setImageResource(R.drawable.verify_code_gray);
                    ivNextStep.setClickable(false);
                }
            }
        });
    }

    /**
     * Shows the progress bar together with the spinner. Every callback stops the spinner, restores
     * the next-step image and dismisses the bar. Only a successful response starts the animation
     * that leads to the next screen, while both error paths show a toast.
     */
    private void getCode(String number){
        showBar();
        HttpUtil.get(API.getLoginVefiyCode(number))
                .execute(new GsonCallback<Object>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mProgress.stop();
                        ivNextStep.setImageResource(R.drawable.verify_code_next);
                        dismissBar();
                        ToastUtil.show("啊哦，网络出错喽");
                    }

                    @Override
                    public void onError(int id, int statusCode, String error) {
                        mProgress.stop();
                        ivNextStep.setImageResource(R.drawable.verify_code_next);
                        dismissBar();
                        ToastUtil.show(error);
                    }

                    @Override
                    public void onResponse(Object o) {
                        mProgress.stop();
                        ivNextStep.setImageResource(R.drawable.verify_code_next);
                        dismissBar();
                        ivNextStep.startAnimation(mAnimationSet);
                    }

                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the code screen closes this one, passing RESULT_OK up to
        // whoever started it for result.
        if (resultCode == RESULT_OK && requestCode == 43) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
