/*
 * Shows a one-button notice from the dialog_tips_v2 layout, where the tvGo button is the only view
 * that closes it. The constructors bind the views right away, so the chained with* setters can run
 * before show. onCreate stretches the window to full width and content height. Outside touches
 * don't dismiss by default. The content and backdrop both swallow taps. The button dismisses and
 * then runs the OK listener.
 */
package com.prilavia.manager.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.manager.R;

public class TipsDialogV2 extends Dialog implements DialogInterface {

    private boolean isCancle = true;
    private LinearLayout llContent;
    private TextView tvMessage,tvGo;
    private View mDialogView;
    private LinearLayout Layout;
    private View.OnClickListener cancelClickListener;
    /**
     * Set by withBtnOkClick and run after tvGo dismisses the dialog.
     */
    private View.OnClickListener onClickListener;
    private OnCancelListener listener;

    public interface OnCancelListener{
        void onCancel();
    }
    /**
     * Uses the R.style.dialog theme, while the one-argument constructor keeps Dialog's default
     * theme.
     */
    public static TipsDialogV2 newInstance(Context context) {
        return new TipsDialogV2(context, R.style.dialog);
    }

    public TipsDialogV2(Context context) {
        super(context);
        init(context);
    }

    public TipsDialogV2(Context context, int style) {
        super(context, style);
        init(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This overrides the theme's window size once the dialog is created for showing: full
        // screen width, with height fitted to the layout.
        final WindowManager.LayoutParams attrs = this.getWindow().getAttributes();

        attrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attrs.width = WindowManager.LayoutParams.MATCH_PARENT;

        getWindow().setAttributes(attrs);
    }

    private void init(Context context) {
        mDialogView = View.inflate(context, R.layout.dialog_tips_v2, null);
        setContentView(mDialogView);
        Layout = (LinearLayout) mDialogView.findViewById(R.id.Layout);
        llContent = (LinearLayout) mDialogView.findViewById(R.id.llContent);
        tvGo = (TextView) mDialogView.findViewById(R.id.tvGo);
        tvMessage = (TextView) mDialogView.findViewById(R.id.tvMessage);
        // Outside touches are off here, so the dialog stays open until the button is pressed
        // unless withCancleTouchOutside turns them on.
        setCanceledOnTouchOutside(false);
        // The empty handler makes the content clickable, so taps inside it are consumed and don't
        // reach the backdrop.
        llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //内容区，点击不消失。
            }
        });
        // The backdrop also gets an empty handler, so taps on the dimmed area do nothing.
        Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击底层区域不消失。

            }
        });
        tvGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击按钮。
                dismiss();
                if (onClickListener != null){
                    onClickListener.onClick(v);
                }
            }
        });
    }
    public TipsDialogV2 withMessage(String message) {
        tvMessage.setText(message);
        return this;
    }
    /**
     * This replaces the button label that comes from the layout.
     */
    public TipsDialogV2 withButtonText(String message) {
        tvGo.setText(message);
        return this;
    }
    public TipsDialogV2 withBtnCancelClick(View.OnClickListener onClickListener) {
        this.cancelClickListener = onClickListener;
        return this;
    }
    public TipsDialogV2 withBtnOkClick(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }
    public TipsDialogV2 withCancle(boolean isCancles) {
        this.isCancle = isCancles;
        return this;
    }

    public TipsDialogV2 withCancelListener(OnCancelListener listener){
        this.listener = listener;
        return this;
    }

    /**
     * This undoes the false set in init and lets outside touches dismiss the dialog.
     */
    public TipsDialogV2 withCancleTouchOutside() {
        setCanceledOnTouchOutside(true);
        return this;
    }
}
