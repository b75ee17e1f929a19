/*
 * Shows a small dialog whose commit button closes it and then notifies an optional
 * OnCommitClickListener. Tapping outside cancels it without that callback.
 */
package com.prilavia.manager.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.manager.R;

public class SignCommitDialog extends Dialog {
    private LinearLayout llRootView;
    private TextView tvCommit;
    /**
     * This listener is optional. If it is null, the commit button only closes the dialog.
     */
    private OnCommitClickListener listener;

    public SignCommitDialog(Context context) {
        super(context);
    }

    public SignCommitDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected SignCommitDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public interface OnCommitClickListener {
        void onCommitClick();
    }

    public void setOnCommitClickListener(OnCommitClickListener listener) {
        this.listener = listener;
    }

    /**
     * The layout must be set before initView looks up its views. initView must also run before
     * initListener, which attaches to tvCommit.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.dialog_sign_commit);
        initView();
        initListener();
        this.setCanceledOnTouchOutside(true);
    }

    private void initView() {
        llRootView = (LinearLayout) findViewById(R.id.llRootView);
        tvCommit = (TextView) findViewById(R.id.tvCommit);
    }

    private void initListener() {
        tvCommit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Dismissal happens before the callback, so the listener runs with the dialog
                // already closing and may safely open another one.
                SignCommitDialog.this.dismiss();
                if (listener != null) {
                    listener.onCommitClick();
                }
            }
        });
    }
}
