/*
 * Builds a one-button message dialog from dialog_joint_renter, whose title, message, button text
 * and handlers are set through chained with* calls that each return the dialog. Both constructors
 * inflate and bind the views in init, so the with* setters work before show(), and onCreate then
 * stretches the window to full width. Tapping OK dismisses the dialog and runs the OK handler.
 * Every dismissal, whether from OK or from a cancel, also calls the OnCancelListener if one was
 * set.
 */
package com.prilavia.manager.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.manager.R;

/**
 * 合租人
 */
public class JointRenterDialog extends Dialog implements android.content.DialogInterface {

    private View mDialogView;
    private TextView tvTitle;
    private TextView tvMessage;
    private TextView tvOk;
    private View.OnClickListener cancelClickListener;
    private View.OnClickListener onClickListener;
    private LinearLayout Layout;
    private LinearLayout llContent;
    private boolean isCancle = true;

    public JointRenterDialog(Context context) {
        super(context);
        init(context);
    }

    public JointRenterDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    public static JointRenterDialog newInstance(Context context) {
        // Uses the R.style.dialog theme, whereas the one-argument constructor keeps the default
        // dialog theme.
        JointRenterDialog mRemoveTopicNotifyDialog = new JointRenterDialog(context, R.style.dialog);
        return mRemoveTopicNotifyDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on the first show, after the content view exists. Width MATCH_PARENT and height
        // WRAP_CONTENT make the dialog span the available width and fit its content's height.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
    }

    private void init(Context context) {
        mDialogView = View.inflate(context, R.layout.dialog_joint_renter, null);
        setContentView(mDialogView);
        Layout = (LinearLayout) findViewById(R.id.Layout);
        llContent = (LinearLayout) findViewById(R.id.llContent);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvMessage = (TextView) findViewById(R.id.tvMessage);
        tvOk = (TextView) findViewById(R.id.tvOk);
        setCanceledOnTouchOutside(true);

        // These empty listeners make the containers clickable, so taps landing on them are
        // consumed and do nothing.
        Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both dismiss and the OK handler run on an OK tap; with no handler set, the tap
                // only closes the dialog.
                dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
            }
        });
        // This fires on every dismissal, so listener.onCancel also runs after an OK tap, not only
        // after a cancel.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (null != listener) {
                    listener.onCancel();
                }
            }
        });
    }

    public JointRenterDialog withOkButtonText(String text) {
        tvOk.setText(text);
        return this;
    }

    public JointRenterDialog withMessage(String message) {
        tvMessage.setText(message);
        return this;
    }

    public JointRenterDialog withTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    public JointRenterDialog withBtnCancelClick(View.OnClickListener clickListener) {
        this.cancelClickListener = clickListener;
        return this;
    }

    public JointRenterDialog withBtnOkClick(View.OnClickListener clickListener) {
        this.onClickListener = clickListener;
        return this;
    }

    /**
     * The value goes straight to setCancelable; false stops back presses from closing the dialog.
     */
    public JointRenterDialog withCancle(boolean isCancle) {
        this.setCancelable(isCancle);
        return this;
    }

    public interface OnCancelListener {
        void onCancel();
    }

    /**
     * Set through withCancelListener; while it is null, dismissals notify no one.
     */
    private JointRenterDialog.OnCancelListener listener;

    public JointRenterDialog withCancelListener(JointRenterDialog.OnCancelListener listener) {
        this.listener = listener;
        return this;
    }

    public JointRenterDialog withCancleTouchOutside() {
        this.setCanceledOnTouchOutside(true);
        return this;
    }

}
