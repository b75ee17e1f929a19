/*
 * Shows a fixed-width prompt dialog whose text comes from the app config and whose button closes
 * the dialog, posts a tracking event and, if a phone number is configured, opens the dialer.
 * onCreate inflates the layout, then initView sizes the root and fills the text, then initListener
 * wires the close icon and the commit button. Both read PieApp.getConfig() at the time they run
 * and keep the layout's defaults when the config or the field is null or empty.
 */
package com.prilavia.manager.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.manager.PieApp;
import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.utils.HttpUtil;
import com.driver.http.callback.GsonCallback;
import com.driver.util.AndroidUtil;
import com.driver.util.DisplayUtils;
import com.driver.util.StringUtil;

import okhttp3.Call;

/**
 * 尽快联系弹窗
 */

public class QuicklyLinkDialogV3 extends Dialog {

    private Context mContext;
    private ImageView iv_close_dialog;
    private TextView tvCommit;
    private TextView tvWeiXinPhone;
    private SignCommitDialog.OnCommitClickListener listener;
    private LinearLayout llRootView;


    /**
     * Delegates to the two-argument constructor with the MyDialog style.
     */
    public QuicklyLinkDialogV3(Context context) {
        this(context, R.style.MyDialog);
        mContext = context;
    }

    public QuicklyLinkDialogV3(Context context, int themeResId) {
        super(context, R.style.MyDialog);
        mContext = context;
    }

    protected QuicklyLinkDialogV3(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    /**
     * 提交点击事件
     */
    public void setOnCommitClickListener(SignCommitDialog.OnCommitClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initView and initListener, since both look up views
        // by id.
        setContentView(R.layout.dialog_quickly_link);
        initView();
        initListener();
        setCanceledOnTouchOutside(true);
    }

    /**
     * Makes the card the screen width minus 46dp on each side, e.g. a 1080px screen at density 3
     * gives 1080 - 2*138 = 804px, with wrapped height.
     */
    private void initView() {
        int screenWidth = DisplayUtils.getScreenWidth(mContext);
        int margin = DisplayUtils.dip2px(mContext, 46);
        int width = screenWidth - margin * 2;
        llRootView = (LinearLayout) findViewById(R.id.llRootView);
        ViewGroup.LayoutParams layoutParams = llRootView.getLayoutParams();
        // New FrameLayout params replace the root's existing ones rather than editing them, so any
        // width or margins from the layout file are dropped.
        llRootView.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        tvCommit = (TextView) findViewById(R.id.tvCommit);
        tvWeiXinPhone = (TextView) findViewById(R.id.tvWeiXinPhone);
        tvCommit.setText("抢先咨询");
        iv_close_dialog = (ImageView) findViewById(R.id.iv_close_dialog);
        // When the config or its contactSalesMsg2 is null or empty, the text defined in the layout
        // stays.
        if (PieApp.getConfig() != null && !StringUtil.isNullOrEmpty(PieApp.getConfig().contactSalesMsg2)) {
            tvWeiXinPhone.setText(PieApp.getConfig().contactSalesMsg2);
        }
    }

    private void initListener() {
        iv_close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuicklyLinkDialogV3.this.dismiss();
            }
        });

        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, so the dialog closes whether or not the request or the dial
                // succeeds.
                QuicklyLinkDialogV3.this.dismiss();
                // Fire-and-forget tracking request: every callback is empty, so failures are
                // ignored and nothing waits on the result.
                HttpUtil.post(API.appTongJi("bapp_dkmatch_call", "蛋壳线索弹窗抢先咨询点击")).execute(new GsonCallback<Object>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(Object response) {

                    }

                    @Override
                    public void onError(int errCode, int errMsgId, String errMsg) {

                    }
                });
                // Dials only when an adviser number is configured; otherwise the tap just closes
                // the dialog.
                if (PieApp.getConfig() != null && !StringUtil.isNullOrEmpty(PieApp.getConfig().adviserMobile)) {
                    AndroidUtil.dial(mContext, PieApp.getConfig().adviserMobile);
                }
            }
        });
    }

    public interface OnCommitClickListener {
        void onCommitClick();
    }
}
