/*
 * Shows a publish-failure message with a close icon and a "try later" button, and both of them
 * only dismiss the dialog. onCreate sets the panel width to the screen width minus a fixed margin
 * on each side. setErrorMsg must be called after the dialog is shown, because the message view is
 * assigned only in onCreate.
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

import com.prilavia.manager.R;
import com.driver.util.DisplayUtils;

public class PublishFailedDialog extends Dialog implements DialogInterface {

    private LinearLayout llRootView;

    private ImageView iv_close_dialog;
    private TextView tvErrorMessage;
    private TextView tvTryLate;
    private Context mContext;

    public PublishFailedDialog(Context context) {
        super(context, R.style.MyDialog);
        this.mContext = context;
    }

    public PublishFailedDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    protected PublishFailedDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_publish_failed);
        initView();
        setCanceledOnTouchOutside(true);

    }

    /**
     * Margin in dp applied to each side. For example, on a 1080 px screen where dip2px multiplies
     * by 3, 46 dp becomes 138 px, which gives a panel width of 1080 - 276 = 804 px.
     */
    private int margin = 46;

    private void initView() {

        int width = DisplayUtils.getScreenWidth(mContext) - DisplayUtils.dip2px(mContext, margin) * 2;

        llRootView = findViewById(R.id.llRootView);
        llRootView.getLayoutParams();
        // New FrameLayout params replace the layout's own params so the computed width takes
        // effect, while the height still wraps its content.
        llRootView.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        iv_close_dialog = findViewById(R.id.iv_close_dialog);
        tvErrorMessage = findViewById(R.id.tvErrorMessage);
        tvTryLate = findViewById(R.id.tvTryLate);
        iv_close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvTryLate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Throws if called before the dialog has been shown, because tvErrorMessage is still null
     * then.
     */
    public void setErrorMsg(String message) {
        tvErrorMessage.setText(message);
    }


}
