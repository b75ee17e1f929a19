/*
 * Shows a success dialog with a hint and a price, plus a button that only closes it. Tapping
 * outside also closes it. The views are looked up in onCreate, so the text setters only work once
 * the dialog has been created, for example after show().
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

public class SignSuccessDialog extends Dialog {
    private LinearLayout llRootView;
    private TextView tvHint;
    private TextView tvPrice;
    private TextView tvGetHongBao;

    public SignSuccessDialog(Context context) {
        super(context);
    }

    public SignSuccessDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected SignSuccessDialog(Context context, boolean cancelable,
                                DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The content view has to be in place before initView and initListener, because both rely
        // on findViewById returning views from this layout.
        this.setContentView(R.layout.dialog_lessor_sign_success);
        initView();
        initListener();
        setCanceledOnTouchOutside(true);
    }

    private void initListener() {
        tvGetHongBao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void initView() {
        this.llRootView = (LinearLayout) this.findViewById(R.id.llRootView);
        tvHint = (TextView) this.findViewById(R.id.tvHint);
        tvPrice = (TextView) this.findViewById(R.id.tvPrice);
        tvGetHongBao = (TextView) this.findViewById(R.id.tvGetHongBao);
    }

    /**
     * tvHint is only assigned in onCreate. Calling this before the dialog is created hits a null
     * field and throws a NullPointerException. setPrice has the same rule.
     */
    public void setHint(String hint) {
        tvHint.setText(hint);
    }

    public void setPrice(String price) {
        tvPrice.setText(price);
    }
}
