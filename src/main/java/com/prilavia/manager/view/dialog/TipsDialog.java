/*
 * Shows a tip dialog built from the dialog_collection layout and routes taps on its regions to
 * dismissal and to caller callbacks. The constructors inflate and bind every view through init, so
 * the chained with* setters can run straight after newInstance and before show. onCreate then
 * sizes the window to full width and content height. A tap on the content area dismisses and then
 * calls the OK listener. A tap on the backdrop or the close icon dismisses and then calls the
 * cancel listener. Every dismissal, whatever its cause, also calls the OnCancelListener through
 * the dismiss listener.
 */
package com.prilavia.manager.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.manager.R;

public class TipsDialog extends Dialog implements DialogInterface {

    private boolean isCancle = true;
    private LinearLayout llContent;
    private TextView tvTitle;
    private TextView tvMessage;
    private View mDialogView;
    private LinearLayout Layout;
    private ImageView ivClose,ivLine;
    /**
     * Set by withBtnCancelClick and run after dismissal when the backdrop Layout or the close icon
     * is tapped.
     */
    private View.OnClickListener cancelClickListener;
    /**
     * Set by withBtnOkClick and run after dismissal when the content area is tapped.
     */
    private View.OnClickListener onClickListener;
    /**
     * Called from the dismiss listener, so it fires on every dismissal, including content taps and
     * touches outside the window.
     */
    private OnCancelListener listener;

    /**
     * A no-argument callback of this class's own, separate from DialogInterface.OnCancelListener.
     */
    public interface OnCancelListener{
        void onCancel();
    }
    /**
     * Uses the R.style.dialog theme, while the one-argument constructor leaves the theme to
     * Dialog's default.
     */
    public static TipsDialog newInstance(Context context) {
        return new TipsDialog(context, R.style.dialog);
    }

    public TipsDialog(Context context) {
        super(context);
        init(context);
    }

    public TipsDialog(Context context, int style) {
        super(context, style);
        init(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs when the dialog is first created for showing, after init has set the content.
        // The MATCH_PARENT width and WRAP_CONTENT height therefore override the window size the
        // theme gives.
        final WindowManager.LayoutParams attrs = this.getWindow().getAttributes();

        attrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attrs.width = WindowManager.LayoutParams.MATCH_PARENT;

        getWindow().setAttributes(attrs);
    }

    private void init(Context context) {
        // The layout is inflated without a parent, and setContentView then attaches it to the
        // dialog window.
        mDialogView = View.inflate(context, R.layout.dialog_collection, null);
        setContentView(mDialogView);
        Layout = (LinearLayout) mDialogView.findViewById(R.id.Layout);
        ivClose = (ImageView) mDialogView.findViewById(R.id.ivClose);
        ivLine = (ImageView) mDialogView.findViewById(R.id.ivLine);
        llContent = (LinearLayout) mDialogView.findViewById(R.id.llContent);
        tvTitle = (TextView) mDialogView.findViewById(R.id.tvTitle);
        tvMessage = (TextView) mDialogView.findViewById(R.id.tvMessage);
        // Outside touches dismiss the dialog, which reaches listener through the dismiss listener
        // but never reaches cancelClickListener.
        setCanceledOnTouchOutside(true);
        // The empty handler makes the grey bar clickable, so a tap on it is consumed there and
        // doesn't fall through to a clickable ancestor that would dismiss.
        ivLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //灰色线块，点击不消失。
            }
        });
        //内容区
        llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog dismisses first, then the tapped view is handed to the OK callback.
                dismiss();
                if (onClickListener != null){
                    onClickListener.onClick(v);
                }
            }
        });
        // Layout is the backdrop behind the content, so a tap on the dimmed area is treated as a
        // cancel.
        Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击底层灰色黑色区域消失。
                dismiss();
                if (cancelClickListener != null){
                    cancelClickListener.onClick(v);
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击X。
                dismiss();
                if (cancelClickListener != null){
                    cancelClickListener.onClick(v);
                }
            }
        });

        // Dialog holds a single dismiss listener, so a later setOnDismissListener call from
        // outside would replace this one and stop onCancel.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null){
                    listener.onCancel();
                }
            }
        });
    }
    public TipsDialog withMessage(String message) {
        tvMessage.setText(message);
        return this;
    }
    /**
     * Forces the title view visible as well as setting its text.
     */
    public TipsDialog withTitle(String title) {
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(title);
        return this;
    }
    public TipsDialog withBtnCancelClick(View.OnClickListener onClickListener) {
        this.cancelClickListener = onClickListener;
        return this;
    }
    public TipsDialog withBtnOkClick(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }
    public TipsDialog withCancle(boolean isCancles) {
        this.isCancle = isCancles;
        return this;
    }

    public TipsDialog withCancelListener(OnCancelListener listener){
        this.listener = listener;
        return this;
    }

    /**
     * Outside-touch dismissal is already on after init, so this only matters if it was switched
     * off later.
     */
    public TipsDialog withCancleTouchOutside() {
        setCanceledOnTouchOutside(true);
        return this;
    }
}
