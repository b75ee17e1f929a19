/*
 * Offers a quick way to contact sales. The dialog shows a contact message from the app config, and
 * on commit it posts a stats event and dials the adviser number from the same config. The panel
 * width is computed the same way as in PublishFailedDialog: screen width minus 46 dp on each side.
 * Views are found in onCreate and the listeners are attached afterwards, so the dialog must be
 * shown before its views are used.
 */
package com.prilavia.manager.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class QuicklyLinkDialog extends Dialog {

    private LinearLayout llRootView;

    private TextView tvCommit;
    private TextView tvWeiXinPhone;
    private ImageView iv_close_dialog;

    private SignCommitDialog.OnCommitClickListener listener;

    public void setOnCommitClickListener(SignCommitDialog.OnCommitClickListener listener) {
        this.listener = listener;
    }

    private Context mContext;

    public QuicklyLinkDialog(Context context) {
        this(context, R.style.MyDialog);
        this.mContext = context;
    }

    public QuicklyLinkDialog(Context context, int themeResId) {
        super(context, R.style.MyDialog);
        this.mContext = context;
    }

    protected QuicklyLinkDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_quickly_link);
        initView();
        initListener();
        setCanceledOnTouchOutside(true);

    }

    public interface OnCommitClickListener {
        void onCommitClick();
    }

    private void initView() {

        // For example, with a 1080 px screen and dip2px multiplying by 3, the width comes out as
        // 1080 - 2 * 138 = 804 px.
        int width = DisplayUtils.getScreenWidth(mContext) - DisplayUtils.dip2px(mContext, 46) * 2;

        llRootView = findViewById(R.id.llRootView);
        llRootView.getLayoutParams();
        llRootView.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        tvCommit = findViewById(R.id.tvCommit);
        // The button label is set in code, which overrides the layout's text.
        tvCommit.setText("抢先沟通");
        tvWeiXinPhone = findViewById(R.id.tvWeiXinPhone);
        iv_close_dialog = findViewById(R.id.iv_close_dialog);

        // The message is replaced only when a config exists and its contactSalesMsg is non-empty;
        // otherwise the layout text stays.
        if (PieApp.getConfig() != null && !StringUtil.isNullOrEmpty(PieApp.getConfig().contactSalesMsg)) {
            tvWeiXinPhone.setText(PieApp.getConfig().contactSalesMsg);
        }

    }

    private void initListener() {
        iv_close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, then the stats request is fired. All three callbacks
                // are empty, so a failed request is ignored and dialling never waits for it.
                dismiss();
                HttpUtil.post(API.appTongJi("bapp_dkmatchcall_call", "滚轮电话弹窗抢先沟通点击")).execute(new GsonCallback<Object>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onError(int id, int code, String msg) {

                    }

                    @Override
                    public void onResponse(Object response) {

                    }
                });
                // The number is dialled only when the config holds a non-empty adviserMobile;
                // otherwise a tap just logs the event and closes the dialog.
                if (PieApp.getConfig() != null && !StringUtil.isNullOrEmpty(PieApp.getConfig().adviserMobile)) {
                    AndroidUtil.dial(mContext,PieApp.getConfig().adviserMobile);
                }

            }
        });

    }
}
