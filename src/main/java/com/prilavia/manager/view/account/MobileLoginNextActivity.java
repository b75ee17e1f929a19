/*
 * Collects the login verification code for a phone number and signs the user in. onCreate reads
 * the number from the "PHONE" extra, binds the views and wires the listeners, then opens the
 * picture-code dialog straight away. When that dialog reports sendSuccess, the resend countdown
 * starts on tvRestTime. Four code boxes pass focus forward as each one fills and step back on
 * delete. Once the fourth box gets text, the four parts are joined and posted through login. A
 * returned user is saved, RESULT_OK is set and the screen finishes, while status 10000 offers
 * loginC2B using the tsid from the server.
 */
package com.prilavia.manager.view.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.manager.AccountManager;
import com.prilavia.manager.model.User;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.utils.QuTrackUtils;
import com.prilavia.manager.view.dialog.PicCodeDialog;
import com.base.library.BaseActivity;
import com.base.library.CountDownButtonHelper;
import com.base.library.NiftyDialog;
import com.driver.http.callback.GsonCallback;
import com.driver.http.callback.Info;
import com.driver.util.AndroidUtil;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Implements the dialog's send listener so that PicCodeDialog can call sendSuccess on this
 * activity once a code has been sent.
 */
public class MobileLoginNextActivity extends BaseActivity implements PicCodeDialog.OnSendStatusListener {

    private ImageView ivBack;
    private TextView tvMobileNumber;
    private EditText etNumber1;
    private ImageView ivCode1;
    private EditText etNumber2;
    private ImageView ivCode2;
    private EditText etNumber3;
    private ImageView ivCode3;
    private EditText etNumber4;
    private ImageView ivCode4;
    private TextView tvRestTime;
    private TextView tvErrorMessage;
    private ImageView ivNextStep;
    /**
     * Comes from the "PHONE" extra and is shown on screen, passed to the dialog and sent with both
     * login requests. getStringExtra gives null when the extra is absent.
     */
    private String mPhoneNumber;
    /**
     * Created in initView, but only started from sendSuccess, so no countdown runs until a code
     * has actually been sent.
     */
    private CountDownButtonHelper mCountDownButtonHelper;

    /**
     * Starts the screen for a result. The caller receives RESULT_OK only after a successful login,
     * and the "PHONE" key must match the one initData reads.
     */
    public static void start(Activity activity, int requestCode, String phone) {
        Intent intent = new Intent();
        intent.setClass(activity, MobileLoginNextActivity.class);
        intent.putExtra("PHONE", phone);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuTrackUtils.trackPageView("登录验证码填写页");
        setView(R.layout.activity_my_bind_mobile_two, 4);
        // The order matters. initData must run before initUI and popDialog because both read
        // mPhoneNumber, and initView must run before initListener because the listeners use the
        // bound fields.
        initData();
        initView();
        initListener();
        initUI();
        popDialog();
    }

    private void initUI() {
        tvMobileNumber.setText(mPhoneNumber);
    }

    private void initData() {
        mPhoneNumber = getIntent().getStringExtra("PHONE");
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvMobileNumber = ((TextView) findViewById(R.id.tvMobileNumber));
        etNumber1 = ((EditText) findViewById(R.id.etNumber1));
        ivCode1 = ((ImageView) findViewById(R.id.ivCode1));
        etNumber2 = ((EditText) findViewById(R.id.etNumber2));
        ivCode2 = ((ImageView) findViewById(R.id.ivCode2));
        etNumber3 = ((EditText) findViewById(R.id.etNumber3));
        ivCode3 = ((ImageView) findViewById(R.id.ivCode3));
        etNumber4 = ((EditText) findViewById(R.id.etNumber4));
        ivCode4 = ((ImageView) findViewById(R.id.ivCode4));
        tvRestTime = ((TextView) findViewById(R.id.tvRestTime));
        tvErrorMessage = ((TextView) findViewById(R.id.tvErrorMessage));
        ivNextStep = ((ImageView) findViewById(R.id.ivNextStep));

        // The helper drives tvRestTime's text. The 60 and 1 are passed to it as given, and when it
        // finishes the label turns red until sendSuccess greys it again.
        mCountDownButtonHelper = new CountDownButtonHelper(tvRestTime, "", "秒后重发", "再次发送", 60, 1);
        mCountDownButtonHelper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
            @Override
            public void onFinish() {
                tvRestTime.setTextColor(getResources().getColor(R.color.common_red));
            }
        });
    }

    private void initListener() {

        // Each box's marker view shows a solid shape while its box has focus and the unchecked
        // shape otherwise. Boxes 2 to 4 repeat this pattern.
        etNumber1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ivCode1.setBackground(getResources().getDrawable(R.drawable.shape_black_solid));
                } else {
                    ivCode1.setBackground(getResources().getDrawable(R.drawable.shape_verify_unchecked));
                }
            }
        });

        etNumber1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // As soon as box 1 is non-empty, it stops taking touch focus and hands focus to
                // box 2, so the user cannot tap back into a filled box. The delete handlers in the
                // next box turn touch focus back on.
                if (!StringUtil.isNullOrEmpty(s.toString())) {
                    etNumber1.setFocusableInTouchMode(false);
                    etNumber2.requestFocus();
                }
            }
        });

        etNumber2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ivCode2.setBackground(getResources().getDrawable(R.drawable.shape_black_solid));
                } else {
                    ivCode2.setBackground(getResources().getDrawable(R.drawable.shape_verify_unchecked));
                }
            }
        });
        etNumber2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!StringUtil.isNullOrEmpty(s.toString())) {
                    etNumber2.setFocusableInTouchMode(false);
                    etNumber3.requestFocus();
                }
            }
        });
        // A delete key released in box 2 reopens box 1, focuses it and clears it, whatever box 2
        // holds. Returning false lets the key event continue to normal handling.
        etNumber2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
                    etNumber1.setFocusableInTouchMode(true);
                    etNumber1.requestFocus();
                    etNumber1.setText("");
                }
                return false;
            }
        });

        etNumber3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ivCode3.setBackground(getResources().getDrawable(R.drawable.shape_black_solid));
                } else {
                    ivCode3.setBackground(getResources().getDrawable(R.drawable.shape_verify_unchecked));
                }
            }
        });
        etNumber3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!StringUtil.isNullOrEmpty(s.toString())) {
                    etNumber3.setFocusableInTouchMode(false);
                    etNumber4.requestFocus();
                }
            }
        });
        etNumber3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
                    etNumber2.setFocusableInTouchMode(true);
                    etNumber2.requestFocus();
                    etNumber2.setText("");
                }
                return false;
            }
        });

        etNumber4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ivCode4.setBackground(getResources().getDrawable(R.drawable.shape_black_solid));
                    // Puts the cursor after any existing text so that typing or deleting acts on
                    // the end of the box.
                    etNumber4.setSelection(etNumber4.getText().length());
                } else {
                    ivCode4.setBackground(getResources().getDrawable(R.drawable.shape_verify_unchecked));
                }
            }
        });
        etNumber4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A non-empty fourth box starts the login immediately. The code is the four texts
                // joined in order, so "1", "2", "3", "4" gives "1234". Clearing the box, for
                // example through the delete handler below, greys the next-step image instead.
                if (!StringUtil.isNullOrEmpty(s.toString())) {
                    ivNextStep.setImageResource(R.drawable.verify_code_next);
                    AndroidUtil.hideSoftInput(MobileLoginNextActivity.this);
                    String verifyCode = etNumber1.getText().toString() + etNumber2.getText().toString() +
                            etNumber3.getText().toString() + etNumber4.getText().toString();
                    login(mPhoneNumber, verifyCode);
                } else {
                    ivNextStep.setImageResource(R.drawable.verify_code_gray);
                }
            }
        });

        etNumber4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The first delete clears box 4 only. A delete on an already empty box 4 reopens
                // box 3, moves focus there and clears it.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
                    if (!StringUtil.isNullOrEmpty(etNumber4.getText().toString())) {
                        etNumber4.setText("");
                    } else {
                        etNumber3.setFocusableInTouchMode(true);
                        etNumber3.requestFocus();
                        etNumber3.setText("");
                    }
                }
                return false;
            }
        });

        tvRestTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopens the picture-code dialog on every tap. Nothing here checks whether the
                // countdown is still running.
                popDialog();
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard only when the input method is active and a focused view with
                // a window token exists. The screen then finishes without setting a result.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive() && getCurrentFocus() != null) {
                    if (getCurrentFocus().getWindowToken() != null) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }

                finish();
            }
        });
    }

    /**
     * Posts the number and code. onBefore shows the progress bar, and every outcome dismisses it.
     * A network failure shows a toast, and the plain status error only dismisses the bar. Errors
     * with response info go one of two ways: status 10000 opens a dialog whose OK button calls
     * loginC2B, and any other code writes the message into tvErrorMessage.
     */
    private void login(String mobile, String verifyCode) {
        HttpUtil.post(API.mobileLogin(mobile, verifyCode))
                .execute(new GsonCallback<User>() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        showBar();
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissBar();
                        ToastUtil.show("啊哦，网络出错喽");
                    }
                    @Override
                    public void onError(int id, int statusCode, String error) {
                        dismissBar();
                    }
                    @Override
                    public void onErrorWithInfo(int id, int statusCode, String error, Info responseInfo) {
                        dismissBar();
                        if(statusCode == 10000){
                            // The tsid is copied into a final local so the dialog's click listener
                            // can pass it to loginC2B later.
                            final String tsid = responseInfo.tsid;
                            NiftyDialog.newInstance(MobileLoginNextActivity.this)
                                    .withMessage(error)
                                    .withBtnOkClick(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            loginC2B(mPhoneNumber, tsid);
                                        }
                                    })
                                    .show();
                        } else {
                            tvErrorMessage.setText(error);
                        }
                    }
                    @Override
                    public void onResponse(User user) {
                        dismissBar();
                        // A null user only dismisses the bar, so the screen stays open with the
                        // entered code.
                        if (user != null) {
                            AccountManager.getInstance().saveUser(user);
                            AccountManager.getInstance().LoginAction();
                            ToastUtil.show("登录成功");
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });
    }

    /**
     * Posts the number with the server-provided tsid, and success is handled the same way as in
     * login. This path never calls showBar, and dismissBar is reached only on a non-null user.
     * Errors are shown as toasts.
     */
    public void loginC2B(String mobileNo, String tsId){
        HttpUtil.post(API.moveUserData(mobileNo, tsId))
                .execute(new GsonCallback<User>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.show("啊哦，网络出错喽");
                    }
                    @Override
                    public void onError(int id, int statusCode, String error) {
                        ToastUtil.show(error);
                    }
                    @Override
                    public void onResponse(User user) {
                        if(user != null){
                            AccountManager.getInstance().saveUser(user);
                            AccountManager.getInstance().LoginAction();
                            dismissBar();
                            ToastUtil.show("登录成功");
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });
    }

    private void popDialog() {
        // Builds a new dialog on every call and registers this activity, so each successful send
        // reaches sendSuccess.
        PicCodeDialog dialog = PicCodeDialog.newInstance(mPhoneNumber);
        dialog.setSendStatusListener(MobileLoginNextActivity.this);
        dialog.show(getFragmentManager(), "CodeDialog");
    }

    @Override
    public void sendSuccess() {
        // Restores the grey text colour that onFinish turned red, then restarts the countdown,
        // once per successful send.
        tvRestTime.setTextColor(getResources().getColor(R.color.grey_9B));
        mCountDownButtonHelper.start();
    }
}
