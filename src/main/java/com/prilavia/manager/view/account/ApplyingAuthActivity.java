/*
 * Shows the status screen for a pending authentication application. It fills the company and brand
 * lines from an Apartment passed in the launching Intent, or, if there is none, from the logged-in
 * User. It then picks one of two reward panels from the global app config. onCreate runs
 * initWidget, initData and initListener in that order, because initData writes into the views
 * initWidget binds and the listener needs ivBack bound.
 */
package com.prilavia.manager.view.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.manager.PieApp;
import com.prilavia.manager.R;
import com.prilavia.manager.manager.AccountManager;
import com.prilavia.manager.model.Apartment;
import com.prilavia.manager.model.User;
import com.prilavia.manager.utils.HtmlTagHandler;
import com.base.library.BaseActivity;
import com.driver.util.StringUtil;

public class ApplyingAuthActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvCompanyName;
    private TextView tvApartmentBrand;
    private TextView tvAdminName;
    private TextView tvPhone;
    private LinearLayout llPullAdministrator;
    private LinearLayout llNoActivityView;
    private TextView tvMoney1;
    private TextView tvMoney2;
    private TextView tvMoney3;
    private TextView tvMoney ;


    /**
     * Read in initData from the "apartment" extra that start writes; null when the screen is
     * opened without an apartment.
     */
    private Apartment apartment;

    /**
     * The Apartment travels as a Serializable extra under the same "apartment" key that initData
     * reads, so the two keys must stay in step.
     */
    public static void start(Context context, Apartment apartment) {
        Intent intent = new Intent(context, ApplyingAuthActivity.class);
        intent.putExtra("apartment", apartment);
        context.startActivity(intent);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applying_auth);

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
        llPullAdministrator = (LinearLayout) findViewById(R.id.llPullAdministrator);
        llNoActivityView = (LinearLayout) findViewById(R.id.llNoActivityView);
        tvMoney1 = (TextView) findViewById(R.id.tvMoney1);
        tvMoney2 = (TextView) findViewById(R.id.tvMoney2);
        tvMoney3 = (TextView) findViewById(R.id.tvMoney3);
        tvMoney = (TextView) findViewById(R.id.tvMoney);
    }

    private void initData() {
        apartment = (Apartment) getIntent().getSerializableExtra("apartment");
        // With an apartment, only company and brand are known, so the name and phone rows are
        // hidden rather than left showing layout text. Without one, the logged-in user fills all
        // four rows; if there is no user, the rows keep the layout's text.
        if (apartment != null) {
            tvAdminName.setVisibility(View.GONE);
            tvPhone.setVisibility(View.GONE);
            tvCompanyName.setText("所在公司：" + apartment.name);
            tvApartmentBrand.setText("公寓品牌：" + apartment.brand);
        } else {
            User user = AccountManager.getInstance().getUser();
            if (user != null) {
                tvCompanyName.setText("所在公司：" + user.apartmentName);
                tvApartmentBrand.setText("公寓品牌：" + user.brand);
                tvAdminName.setText("您的姓名：" + user.realName);
                tvPhone.setText("手机号码：" + user.mobileNumber);
            }
        }
        // Exactly one of the administrator campaign panel and the no-activity panel is made
        // visible here. A missing config counts as campaign disabled and shows the fallback panel.
        if ( PieApp.getConfig()!=null&&PieApp.getConfig().administratorActivityEnabled ) {
            llPullAdministrator.setVisibility(View.VISIBLE);
            llNoActivityView.setVisibility(View.GONE);
            // Each of the three reward lines is filled only when its amount is non-empty and not
            // the literal string "0"; otherwise the view keeps its layout text. For an amount of
            // "50" the markup becomes ...<myfont ...>50元</myfont>.... Html.fromHtml passes unknown
            // tags to the supplied TagHandler, so HtmlTagHandler, given the tag name myfont,
            // styles that span.
            if ( ! StringUtil.isNullOrEmpty(PieApp.getConfig().administratorActivityAuthenticationReward) && !"0".equals(PieApp.getConfig().administratorActivityAuthenticationReward) ) {
                Spanned spanned = Html.fromHtml("1. 审核通过后，<myfont size=20 color='#F06E5E'>"+PieApp.getConfig().administratorActivityAuthenticationReward+"元</myfont>奖励立即到账",
                        null, new HtmlTagHandler(mContext, "myfont"));
                tvMoney1.setText(spanned);
            }
            if ( ! StringUtil.isNullOrEmpty(PieApp.getConfig().administratorActivityHouseReward) && !"0".equals(PieApp.getConfig().administratorActivityHouseReward) ) {
                Spanned spanned = Html.fromHtml("2. 免费发房源，达10条可得<myfont size=20 color='#F06E5E'>"+PieApp.getConfig().administratorActivityHouseReward+"元</myfont>奖励",
                        null, new HtmlTagHandler(mContext, "myfont"));
                tvMoney2.setText(spanned);
            }
            if ( ! StringUtil.isNullOrEmpty(PieApp.getConfig().administratorActivityInviteRewardTotal) && !"0".equals(PieApp.getConfig().administratorActivityInviteRewardTotal) ) {
                Spanned spanned = Html.fromHtml("3. 邀请其他房管员最高可得<myfont size=20 color='#F06E5E'>"+PieApp.getConfig().administratorActivityInviteRewardTotal+"元</myfont>奖励",
                        null, new HtmlTagHandler(mContext, "myfont"));
                tvMoney3.setText(spanned);
            }

        } else {
            llPullAdministrator.setVisibility(View.GONE);
            llNoActivityView.setVisibility(View.VISIBLE);
            // Here the amount is compared only against "0", with no empty check, and the text is
            // built from the raw config value.
            if ( PieApp.getConfig()!=null && ! "0".equals(PieApp.getConfig().rewardSwitchByHousekeeperMin) ) {
                tvMoney.setText("本月产生的交易，报备可得" + PieApp.getConfig().rewardSwitchByHousekeeperMin + "元现金奖励！");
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
    }
}
