/*
 * Shows a single image that, when tapped, closes the dialog and opens
 * CouponActivityDetailActivity. The two public constructors both pass R.style.MyDialog to the
 * DialDialog superclass, then inflate dialog_to_coupon_activity and wire the tap in initView.
 * Touches outside the window also dismiss it.
 */
package com.prilavia.manager.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.prilavia.manager.R;
import com.prilavia.manager.view.my.CouponActivityDetailActivity;

public class ToCouponActivityDialog extends DialDialog {
    public ToCouponActivityDialog(Context context) {
        super(context, R.style.MyDialog);
        initView();
    }

    /**
     * themeResId is not passed to the superclass, so MyDialog is used whatever value is given.
     */
    public ToCouponActivityDialog(Context context, int themeResId) {
        super(context, R.style.MyDialog);
        initView();
    }

    protected ToCouponActivityDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void initView(){
        View view = View.inflate(getContext(), R.layout.dialog_to_coupon_activity, null);
        setContentView(view);
        // This lookup is done on the inflated view itself, not through the dialog.
        ImageView ivToActivity = (ImageView) view.findViewById(R.id.ivToActivity);
        setCanceledOnTouchOutside(true);
        ivToActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before startActivity, so it is already closing when the
                // detail screen opens.
                dismiss();
                Intent intent = new Intent();
                intent.setClass(getContext(),CouponActivityDetailActivity.class);
                getContext().startActivity(intent);
            }
        });
    }
}
