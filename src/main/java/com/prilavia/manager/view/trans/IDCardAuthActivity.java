/*
 * Shows reward information for a transaction and offers three actions toward the lessee: notify by
 * SMS, call by phone, or mark the deal as not notified. start passes the transaction id and phone
 * number; reward amounts from the app-wide Config fill the title and texts only when present. The
 * SMS action posts notifyLessee and, on success, shows a dialog whose button closes the screen.
 * The underlined link posts offLineSign and closes the screen directly on success; both requests
 * show the progress bar and toast on failure.
 */
package com.prilavia.manager.view.trans;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.prilavia.manager.PieApp;
import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.model.Config;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.view.dialog.TipsDialogV2;
import com.base.library.BaseActivity;
import com.driver.http.callback.GsonCallback;
import com.driver.util.AndroidUtil;
import com.driver.util.ToastUtil;

import okhttp3.Call;

public class IDCardAuthActivity extends BaseActivity {

    private TextView tvGetMoney;

    private TextView tvStep4;

    private TextView tvSMS;

    private TextView tvPhone;

    /**
     * Transaction id from the extras, used by both requests.
     */
    private String id;
    /**
     * Number dialed by the phone action.
     */
    private String phone;
    private TextView tvNotNotice;

    public static void start(Activity activity, String id,String phone) {
        Intent intent = new Intent(activity, IDCardAuthActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("phone", phone);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_idcard_auth, 0);
        // The title is set only when a config exists and its maximum reward is non-empty;
        // otherwise no title is set here.
        Config config = PieApp.getConfig();
        if (config != null) {
            if (!TextUtils.isEmpty(config.rewardSwitchByHousekeeperMax)) {
                setTitle("成交有礼，单单都奖" + config.rewardSwitchByHousekeeperMax + "元");
            }
        }
        initView();

        // initData must follow initView because it writes into the looked-up views; the listeners
        // read id and phone only when clicked.
        initData();

        initListener();
    }

    private void initView() {
        tvGetMoney = (TextView) findViewById(R.id.tvGetMoney);
        tvStep4 = (TextView) findViewById(R.id.tvStep4);
        tvSMS = (TextView) findViewById(R.id.tvSMS);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvNotNotice = (TextView) findViewById(R.id.tvNotNotice);
        // setFlags replaces the paint's whole flag set with the underline flag.
        tvNotNotice.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
    }

    private void initData() {
        id = getIntent().getStringExtra("id");
        phone = getIntent().getStringExtra("phone");

        // With a null config, or empty reward values, the three texts keep whatever the layout
        // gives them.
        Config config = PieApp.getConfig();
        if (config != null) {
            if (!TextUtils.isEmpty(config.rewardSwitchByHousekeeperMax)) {
                tvGetMoney.setText(config.rewardSwitchByHousekeeperMax + "元现金奖励已到手！");
            }

            if (!TextUtils.isEmpty(config.rewardSwitchByHousekeeperMax)) {
                tvStep4.setText("您将获得" + config.rewardSwitchByHousekeeperMax + "元现金奖励。");
            }

            // The minimum reward labels the underlined link, while the maximum fills the other two
            // texts.
            if (!TextUtils.isEmpty(config.rewardSwitchByHousekeeperMin)) {
                tvNotNotice.setText("领取" + config.rewardSwitchByHousekeeperMin + "元现金奖励");
            }
        }
    }

    private void initListener() {
        tvSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBar();
                // The literal "false" is passed as the second argument to notifyLessee.
                HttpUtil.post(API.notifyLessee(id,"false")).execute(new GsonCallback<Object>() {
                    @Override
                    public void onResponse(Object info) {
                        dismissBar();
                        // Only this dialog's button closes the activity; the user stays on the
                        // screen until it is pressed.
                        TipsDialogV2.newInstance(IDCardAuthActivity.this)
                                .withMessage("通知短信已经发送,您也可以电话联系租户").withButtonText("返回交易列表")
                                .withBtnOkClick(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                }).show();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissBar();
                        ToastUtil.show("啊哦，网络出错喽");
                    }

                    @Override
                    public void onError(int result, int errorCode, String errorString) {
                        dismissBar();
                        ToastUtil.show(errorString);
                    }

                });
            }
        });

        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.dial(IDCardAuthActivity.this, phone);
            }
        });

        tvNotNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBar();
                // The literal "2" is passed to offLineSign; on success the screen closes without
                // any message.
                HttpUtil.post(API.offLineSign(id, "2")).execute(new GsonCallback<Object>() {
                    @Override
                    public void onResponse(Object info) {
                        dismissBar();
                        finish();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissBar();
                        ToastUtil.show("啊哦，网络出错喽");
                    }

                    @Override
                    public void onError(int result, int errorCode, String errorString) {
                        dismissBar();
                        ToastUtil.show(errorString);
                    }

                });
            }
        });
    }
}
