/*
 * Shows the login-choice screen, from which the user can close the page, open mobile login, or
 * read the user agreement and privacy pages in a web view. Several static launchers start it
 * either as the root of a fresh task or for a result. All clicks go through one shared listener
 * that branches on view id. After a successful mobile login, onActivityResult returns RESULT_OK to
 * the caller, closes this screen and sends the user on by the account's administratorStatus.
 */
package com.prilavia.manager.view.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.AccountManager;
import com.prilavia.manager.model.User;
import com.prilavia.manager.utils.QuTrackUtils;
import com.prilavia.manager.utils.TrackUtil;
import com.prilavia.manager.view.TabActivity;
import com.prilavia.manager.view.WebActivity;
import com.base.library.BaseActivity;
import com.driver.util.DisplayUtils;

/**
 * 登录选择页
 */
public class MyLoginHomeActivity extends BaseActivity {

    /**
     * Request code for the mobile login screen; onActivityResult reacts only to results that carry
     * this code.
     */
    private final int MOBILE_LOGIN = 13;

    private ImageView ivLoginLogo, ivLoginBack, ivLoginBackground;

    private TextView tvMobileLogin, tvProtocol, tvPrivacyProtocol;

    /**
     * CLEAR_TASK together with NEW_TASK discards the activities already in the task, so this
     * screen becomes its only activity; NEW_TASK also lets a non-activity context start it.
     */
    public static void showActivity(Context context) {
        Intent intent = new Intent(context, MyLoginHomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Starts the screen without asking for a result, so the RESULT_OK set after login never
     * reaches this caller.
     */
    public static void start(Activity mActivity) {
        Intent intent = new Intent();
        intent.setClass(mActivity, MyLoginHomeActivity.class);
        mActivity.startActivity(intent);
    }

    /**
     * The result goes to the fragment's own onActivityResult; getActivity() is only non-null while
     * the fragment is attached.
     */
    public static void startForFragment(Fragment fragment, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), MyLoginHomeActivity.class);
        fragment.startActivityForResult(intent, requestCode);

    }

    /**
     * Same as startForFragment, but the RESULT_OK set after a successful login is delivered to the
     * given activity.
     */
    public static void startActivity(Activity activity, int requestCode) {
        Intent mIntent = new Intent();
        mIntent.setClass(activity, MyLoginHomeActivity.class);
        activity.startActivityForResult(mIntent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuTrackUtils.trackPageView("登录选择页");
        setView(R.layout.activity_my_login_home, 4);
        DisplayUtils.setScreenFullStateBar(this);
        DisplayUtils.setStatusBarBlack(this);
        // initListener must run after initView, because it registers the listener on the views
        // that initView looks up.
        initView();
        initListener();
        initData();
    }

    /**
     * Shared by all four clickable views; ids without a case are ignored.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivLoginBack://关闭此页面
                    finish();
                    break;
                case R.id.tvMobileLogin://进入到手机登录
                    QuTrackUtils.trackEvent("登录选择页",  "gjapp_login");
                    TrackUtil.track("gjapp_login");
                    MobileLoginActivity.startActivity(MyLoginHomeActivity.this, MOBILE_LOGIN);
                    break;
                case R.id.tvProtocol:
                    WebActivity.start(MyLoginHomeActivity.this, "https://portal.example/staticPage?name=useAgreement&pf=android");
                    break;
                case R.id.tvPrivacyProtocol:
                    WebActivity.start(MyLoginHomeActivity.this, "https://portal.example/staticPage?name=privacyTreatyB&pf=android");
                    break;
            }
        }
    };

    private void initView() {
        ivLoginLogo = findViewById(R.id.ivLoginLogo);
        tvMobileLogin = findViewById(R.id.tvMobileLogin);
        ivLoginBack = findViewById(R.id.ivLoginBack);
        ivLoginBackground = findViewById(R.id.ivLoginBackground);

        tvProtocol = findViewById(R.id.tvProtocol);
        tvPrivacyProtocol = findViewById(R.id.tvPrivacyProtocol);
    }

    private void initListener() {
        tvMobileLogin.setOnClickListener(listener);
        ivLoginBack.setOnClickListener(listener);
        tvProtocol.setOnClickListener(listener);
        tvPrivacyProtocol.setOnClickListener(listener);
    }

    private void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and a cancelled or failed login, leave this screen open.
        if (requestCode == MOBILE_LOGIN && resultCode == RESULT_OK) {
            // The result is set before finish so that a caller that used startForFragment or
            // startActivity sees the login succeed.
            setResult(RESULT_OK);
            finish();
            User user = AccountManager.getInstance().getUser();
            // A status of "0" or "3" leads to ApplyAuthActivity; any other value, null included,
            // leads to TabActivity at index 0.
            if ("0".equals(user.administratorStatus) || "3".equals(user.administratorStatus)) {
                ApplyAuthActivity.start(this);
            } else {
                TabActivity.start(this, 0);
            }
        }
    }

    /**
     * Routes the same way as onActivityResult, case by case, but a status other than "0" to "3"
     * starts no screen.
     */
    private void userStatus() {
        User user = AccountManager.getInstance().getUser();
        if ("0".equals(user.administratorStatus)) {
            ApplyAuthActivity.start(this);
        } else if ("1".equals(user.administratorStatus)) {
            TabActivity.start(this, 0);
        } else if ("2".equals(user.administratorStatus)) {
            TabActivity.start(this, 0);
        } else if ("3".equals(user.administratorStatus)) {
            ApplyAuthActivity.start(this);
        }
    }
}
