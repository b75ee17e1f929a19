/*
 * Shows the screen reached after authentication succeeds. It echoes the logged-in user's company,
 * brand, name and phone, and shows the cash-reward line from the global config. Two buttons open
 * the house-publishing screen and the offline-transaction screen. onCreate binds the views, fills
 * them, then wires the listeners, and each step relies on the views bound before it.
 */
package com.prilavia.manager.view.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.manager.PieApp;
import com.prilavia.manager.R;
import com.prilavia.manager.manager.AccountManager;
import com.prilavia.manager.model.User;
import com.prilavia.manager.view.publish.HasHousePublishActivity;
import com.prilavia.manager.view.trans.UnderLineTransactionActivityV2;
import com.base.library.BaseActivity;

public class AuthSuccessActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvCompanyName;
    private TextView tvApartmentBrand;
    private TextView tvAdminName;
    private TextView tvPhone;
    private Button btnPublish;
    private Button btnReport;
    private TextView tvMoney;

    /**
     * Takes no extras. Everything shown is read from AccountManager and PieApp when the screen is
     * created, so later changes appear only when it is created again.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, AuthSuccessActivity.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_success);

        initWidget();
        initData();
        initListener();
    }

    private void initWidget() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvCompanyName = (TextView) findViewById(R.id.tvCompanyName);
        tvApartmentBrand = (TextView) findViewById(R.id.tvApartmentBrand);
        tvAdminName = (TextView) findViewById(R.id.tvAdminName);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        btnPublish = (Button) findViewById(R.id.btnPublish);
        btnReport = (Button) findViewById(R.id.btnReport);
        tvMoney = (TextView) findViewById(R.id.tvMoney);
    }

    private void initData() {
        User user = AccountManager.getInstance().getUser();
        // If no user is logged in, the four info rows keep their layout text.
        if (user != null) {
            tvCompanyName.setText("所在公司：" + user.apartmentName);
            tvApartmentBrand.setText("公寓品牌：" + user.brand);
            tvAdminName.setText("您的姓名：" + user.realName);
            tvPhone.setText("手机号码：" + user.mobileNumber);
        }
        if (PieApp.getConfig() != null) {
            // This check skips only null or empty amounts, so a value of "0" is still shown, as a
            // 0元 reward.
            if (!TextUtils.isEmpty(PieApp.getConfig().rewardSwitchByHousekeeperMin)) {
                tvMoney.setText("本月产生的交易，报备可得"+PieApp.getConfig().rewardSwitchByHousekeeperMin+"元现金奖励！");
            }

        }

    }

    private void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The publish and report screens open on top of this one, which is not finished
                // and stays beneath them. The fixed arguments 11, "5" and 12 are passed through
                // unchanged.
                HasHousePublishActivity.startForPublish(AuthSuccessActivity.this, 11, "5");
            }
        });
        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnderLineTransactionActivityV2.start(AuthSuccessActivity.this, 12);
            }
        });
    }
}
