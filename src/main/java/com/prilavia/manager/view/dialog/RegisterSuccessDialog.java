/*
 * Shows a dialog announcing a completed registration, with reward amounts taken from the app-wide
 * Config. onCreate sets the layout, then initView binds the text views, initListener wires the
 * button and setUI fills in the text. That order matters because the last two steps use the fields
 * that initView assigns. Tapping the button opens TabActivity with argument 2 and closes the
 * dialog.
 */
package com.prilavia.manager.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.prilavia.manager.PieApp;
import com.prilavia.manager.R;
import com.prilavia.manager.model.Config;
import com.prilavia.manager.view.TabActivity;
import com.driver.util.StringUtil;

/**
 * 注册成功
 */
public class RegisterSuccessDialog extends Dialog implements DialogInterface {

    /**
     * Context kept from construction so that the button's click listener can start TabActivity
     * from it.
     */
    private Context mContext;
    private TextView tvLine1;
    private TextView tvLine2;
    private TextView tvLine3;
    private TextView tvLine4;
    private TextView tvLine5;
    private TextView tvToGetMoney;

    public RegisterSuccessDialog(@NonNull Context context) {
        // The one-argument constructor applies the app's MyDialog theme; the other two take the
        // caller's theme or cancel settings instead.
        super(context, R.style.MyDialog);
        this.mContext = context;
    }

    public RegisterSuccessDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    protected RegisterSuccessDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_register_success);
        // A touch outside the dialog's window dismisses it, as the back key does.
        setCanceledOnTouchOutside(true);
        // Enter and exit animations are set through the window attributes before any content is
        // filled in.
        getWindow().getAttributes().windowAnimations = R.style.RewardDialogAnimation;

        initView();
        initListener();
        setUI();
    }

    private void initListener() {
        tvToGetMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TabActivity.start(mContext,2);
                // The dialog is dismissed after starting the activity so that it does not stay on
                // screen over the new tab.
                dismiss();
            }
        });
    }

    private void setUI() {
        Config config = PieApp.getConfig();
        // With no Config loaded, no line is changed and every TextView keeps the text from the
        // layout.
        if (config != null) {
            // Each line is overwritten only when its value is non-empty and not exactly "0". For
            // example, a reward of "20" fills in the first line with 20, while "" or "0" leaves
            // the layout's text in place.
            if (!StringUtil.isNullOrEmpty(config.administratorActivityAuthenticationReward)&&!"0".equals(config.administratorActivityAuthenticationReward)) {
                tvLine1.setText("恭喜！"+config.administratorActivityAuthenticationReward+"元认证奖励已到账！");
            }

            if (!StringUtil.isNullOrEmpty(config.administratorActivityTotal)&&!"0".equals(config.administratorActivityTotal)) {
                // Html.fromHtml turns the string into styled text; this line has no tags, so it
                // shows as plain text.
                tvLine2.setText(Html.fromHtml("今日最多可获得"+PieApp.getConfig().administratorActivityTotal+"元奖金"));
            }

            if (!StringUtil.isNullOrEmpty(config.administratorActivityHouseReward)&&!"0".equals(config.administratorActivityHouseReward)) {
                // The font tag colours only the currency sign, amount and unit, while the leading
                // label keeps the TextView's own colour.
                tvLine3.setText(Html.fromHtml("*发布房源得<font color='#F06E5E'>¥"+PieApp.getConfig().administratorActivityHouseReward+"元</font>"));
            }

            if (!StringUtil.isNullOrEmpty(config.administratorActivityInviteReward)&&!"0".equals(config.administratorActivityInviteReward)) {
                tvLine4.setText(Html.fromHtml("*邀请他人得<font color='#F06E5E'>¥"+PieApp.getConfig().administratorActivityInviteReward+"元</font>"));
            }

            if (!StringUtil.isNullOrEmpty(config.administratorActivityInviteHouseReward)&&!"0".equals(config.administratorActivityInviteHouseReward)) {
                tvLine5.setText(Html.fromHtml("*被邀请者发布房源得<font color='#F06E5E'>¥"+PieApp.getConfig().administratorActivityInviteHouseReward+"元</font>"));
            }
        }
    }

    private void initView() {
        // findViewById on a Dialog only finds views after setContentView, which onCreate runs
        // before initView.
        tvLine1 = (TextView) findViewById(R.id.tvLine1);
        tvLine2 = (TextView) findViewById(R.id.tvLine2);
        tvLine3 = (TextView) findViewById(R.id.tvLine3);
        tvLine4 = (TextView) findViewById(R.id.tvLine4);
        tvLine5 = (TextView) findViewById(R.id.tvLine5);
        tvToGetMoney = (TextView) findViewById(R.id.tvToGetMoney);
    }
}
