/*
 * Shows a result dialog from dialog_publish_success with a message and two actions. One action
 * hands control to the PublishListener. The other opens TabActivity with argument 2, using the
 * context kept from the constructor, and then closes the dialog. The views are bound in onCreate,
 * so setErrorMsg must be called after show().
 */
package com.prilavia.manager.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.view.TabActivity;

/**
 * 名称：发布成功
 */
public class PublishSuccessDialog extends Dialog implements android.content.DialogInterface {

    private LinearLayout llRootView;
    private TextView tvAlertMessage;
    private TextView tvPublish;
    private TextView tvSeeReward;
    private PublishListener mPublishListener;
    private int margin = 46;
    private Context mContext;

    public PublishSuccessDialog(@NonNull Context context) {
        // The one-argument constructor applies the MyDialog theme.
        super(context, R.style.MyDialog);
        this.mContext = context;
    }

    public PublishSuccessDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    protected PublishSuccessDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_publish_success);
        initView();
        initListener();
        setCanceledOnTouchOutside(true);
    }

    private void initListener() {
        tvPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This does not dismiss, so the dialog stays open unless the listener closes it;
                // with no listener set, the tap does nothing.
                if (mPublishListener != null) {
                    mPublishListener.publish();
                }
            }
        });
        tvSeeReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the tab screen first, then closes the dialog.
                TabActivity.start(mContext,2);
                dismiss();
            }
        });
    }

    private void initView() {
        tvAlertMessage = (TextView) findViewById(R.id.tvAlertMessage);
        tvPublish = (TextView) findViewById(R.id.tvPublish);
        tvSeeReward = (TextView) findViewById(R.id.tvSeeReward);
    }

    public void setErrorMsg(String errmsg) {
        tvAlertMessage.setText(errmsg);
    }

    public static interface PublishListener {
        void publish();
    }

    /**
     * Can be set at any time before the tap, because the click handler reads the field when
     * clicked.
     */
    public void setPublishListener(PublishListener publishListener) {
        this.mPublishListener = publishListener;
    }
}
