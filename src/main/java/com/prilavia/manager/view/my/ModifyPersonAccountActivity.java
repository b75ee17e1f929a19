/*
 * A screen with bank ID and bank name inputs, the user's mobile number, a code input, and get-code
 * and commit buttons. Tapping get-code requests a verification code for the logged-in user's
 * mobile number. A successful reply starts the countdown helper on the get-code view. The user is
 * read once when the views are set up.
 */
package com.prilavia.manager.view.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.manager.AccountManager;
import com.prilavia.manager.model.User;
import com.prilavia.manager.utils.HttpUtil;
import com.base.library.BaseActivity;
import com.base.library.CountDownButtonHelper;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;

import okhttp3.Call;

/**
 * 提现账号修改（个人）
 */

public class ModifyPersonAccountActivity extends BaseActivity {
    private EditText etBandID;
    private EditText etBankName;
    private TextView tvMobileNumber;
    private EditText etInputCode;
    private TextView tvGetCode;
    private TextView tvCommit;
    private CountDownButtonHelper mCountDownButtonHelper;
    private User mUser;
    /**
     * Shared by both buttons and dispatched by view id. Only the get-code id sends a request; any
     * other id, the commit button included, falls to the empty default branch.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tvGetCode:
                    // Requires a logged-in user, since mUser is read once in initView and
                    // dereferenced here.
                    getCode(mUser.mobileNumber);
                    break;
                default:
                    break;
            }
        }
    };
    public static void start(Activity context){
        Intent intent=new Intent();
        intent.setClass(context,ModifyPersonAccountActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_modify_personal_account, 0);
        setTitle("提现账号");
        initView();
        initListener();
    }

    private void initView() {
        etBandID = (EditText) findViewById(R.id.etBandID);
        etBankName = (EditText) findViewById(R.id.etBankName);
        tvMobileNumber = (TextView) findViewById(R.id.tvMobileNumber);
        etInputCode = (EditText) findViewById(R.id.etInputCode);
        tvGetCode = (TextView) findViewById(R.id.tvGetCode);
        tvCommit = (TextView) findViewById(R.id.tvCommit);
        // Bound to the get-code view with the numbers 60 and 1. It is started only in getCode's
        // success path, so a failed request starts no countdown.
        mCountDownButtonHelper = new CountDownButtonHelper(tvGetCode,"","秒后重发","再次发送",60,1);
        // Read once here, so a login change while this screen is open is not picked up.
        mUser = AccountManager.getInstance().getUser();
    }
    private void initListener() {
        tvGetCode.setOnClickListener(listener);
        tvCommit.setOnClickListener(listener);
    }

    /**
     * 获取验证码
     * @param mobileNumber
     */
    private void getCode(String mobileNumber) {
        // The bar is dismissed in each of the three callbacks, so every outcome closes it.
        showBar();
        // The response body is ignored; any successful reply counts as a sent code.
        HttpUtil.get(API.getLoginVefiyCode(mobileNumber)).execute(new GsonCallback<Object>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissBar();
                ToastUtil.show("啊哦，网络出错喽");
            }

            @Override
            public void onError(int errorCode, int errno, String error) {
                dismissBar();
                ToastUtil.show(error);
            }

            @Override
            public void onResponse(Object response) {
                dismissBar();
                mCountDownButtonHelper.start();
            }
        });
    }
}
