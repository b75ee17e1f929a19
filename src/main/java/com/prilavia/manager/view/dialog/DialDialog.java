/*
 * Shows a tenant's phone number in a confirmation dialog and places the call through
 * AndroidUtil.dial when the user confirms. Only the one-argument constructor inflates the layout
 * and wires the Cancel and Dial buttons; setPhoneNumber then supplies the number that is shown and
 * later dialled.
 */
package com.prilavia.manager.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.driver.util.AndroidUtil;

/**
 * 拨打租客电话
 */
public class DialDialog extends Dialog {

    private TextView tvPhone;
    private String mPhoneNumber;

    public DialDialog(Context context) {
        super(context, R.style.MyDialog);
        View view = View.inflate(context, R.layout.dialog_dial, null);
        setContentView(view);
        // Tapping outside the dialog closes it, the same as pressing Cancel.
        setCanceledOnTouchOutside(true);
        tvPhone = (TextView) view.findViewById(R.id.tvPhone);
        view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tvDial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // mPhoneNumber is read when the button is tapped, so the number dialled is
                // whatever setPhoneNumber stored last.
                AndroidUtil.dial(getContext(), mPhoneNumber);
            }
        });
    }

    public DialDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected DialDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Stores the number for the Dial button and shows it; tvPhone is bound only by the
     * one-argument constructor.
     */
    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
        tvPhone.setText(phoneNumber);
    }
}
