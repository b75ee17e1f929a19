/*
 * Takes a mobile number, checks it, and hands it to MobileLoginNextActivity, then passes that
 * screen's OK result back to whoever opened this one. startActivity opens it for a result, while
 * start opens it without one. onCreate sets the layout, builds the views, listeners and an
 * animation, and focuses the number field. A text watcher turns the next-step button on and off, a
 * pattern validates the number on click, and onActivityResult relays the returned result before
 * this screen finishes.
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
import com.prilavia.manager.utils.QuTrackUtils;
import com.base.library.BaseActivity;
import com.driver.util.DisplayUtils;
import com.driver.util.StringUtil;

import java.util.regex.Pattern;

public class MobileLoginActivity extends BaseActivity {
    
    private EditText etMobile;
    private ImageView ivNextStep;
    /**
     * The number with spaces removed, set on each next-step click and read again when the
     * animation ends.
     */
    private String mMobile;
    
    private TextView tvError;
    
    /**
     * Use this variant when the caller needs the login outcome, which onActivityResult relays back
     * under the caller's requestCode.
     */
    public static void startActivity(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, MobileLoginActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
    
    /**
     * Opens the screen without a result request, so the caller receives no result.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, MobileLoginActivity.class);
        activity.startActivity(intent);
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuTrackUtils.trackPageView("登录选择页");
        setView(R.layout.activity_bind_mobile, 4);
        DisplayUtils.setScreenFullStateBar(this);
        DisplayUtils.setStatusBarBlack(this);
        initView();
        initListener();
        initAnimation();
        etMobile.requestFocus();
    }
    

    
    private ImageView ivBack;
    private AnimationSet mAnimationSet;
    
    private void initView() {
        // Spinner drawn with a white 8 px stroke on a yellow background, radius 60, fully opaque
        // (0xff is 255).
        mProgress = new CircularProgressDrawable(MobileLoginActivity.this);
        mProgress.setBackgroundColor(getResources().getColor(R.color.common_yellow));
        mProgress.setAlpha(0xff);
        mProgress.setColorSchemeColors(getResources().getColor(R.color.white));
        mProgress.setCenterRadius(60.0f);
        mProgress.setStrokeWidth(8f);
        tvError = (TextView) findViewById(R.id.tvError);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        etMobile = (EditText) findViewById(R.id.etMobile);
        ivNextStep = (ImageView) findViewById(R.id.ivNextStep);
    }
    
    private void initAnimation() {
        // The parts share one interpolator and run together for 500 ms: a shrink from full size to
        // 40% while moving 600 px left and down by half of 60 dp in pixels.
        mAnimationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.4f, 1.0f, 0.4f);
        mAnimationSet.addAnimation(scaleAnimation);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.ABSOLUTE, -600,
                TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.ABSOLUTE, DisplayUtils.dip2px(this, 60) / 2);
        mAnimationSet.addAnimation(translateAnimation);
        mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                // Opens the next screen with the current mMobile, the same call a valid click
                // makes, using the 43 that onActivityResult checks.
                MobileLoginNextActivity.start(MobileLoginActivity.this, 43, mMobile);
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
                // Spaces are stripped first, so "1 2345 678901" becomes "12345678901", which
                // matches: a leading 1 followed by exactly ten digits.
                mMobile = etMobile.getText().toString().replace(" ", "");
                if (Pattern.matches("^1\\d{10}$", mMobile)) {
                    MobileLoginNextActivity.start(MobileLoginActivity.this, 43, mMobile);
                } else {
                    tvError.setText("手机号格式不正确");
                }
            }
        });
        
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before closing only when the input method is active and the
                // focused view has a window token; otherwise it just finishes.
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
            public void afterTextChanged(Editable editable) {
                // Length is measured on the raw text with spaces included, so the button turns
                // active and clickable only at exactly 11 characters and greys out at any other
                // length.
                String text = editable.toString();
                if (!StringUtil.isNullOrEmpty(text) && text.length() == 11) {
                    ivNextStep.setImageResource(R.drawable.verify_code_next);
                    ivNextStep.setClickable(true);
                } else {
                    ivNextStep.setImageResource(R.drawable.verify_code_gray);
                    ivNextStep.setClickable(false);
                }
            }
        });
    }
    
    CircularProgressDrawable mProgress;
 
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 43 is relayed: the returned Intent is forwarded when
        // present, otherwise a bare OK, and this screen then closes. Any other result leaves the
        // user here.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 43) {
                if (data != null) {
                    setResult(RESULT_OK,data);
                }else {
                    setResult(RESULT_OK);
                }
                finish();
            }
        }
    }
}
