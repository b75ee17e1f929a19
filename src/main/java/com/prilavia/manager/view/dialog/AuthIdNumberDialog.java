/*
 * Shows a one-button notice dialog. Its title, message and button text are set through chained
 * with-methods, each of which returns the same instance. The layout is inflated and its views are
 * bound in the constructor, so the setters work before show(). Tapping the button dismisses the
 * dialog and then runs the listener from withBtnOkClick. Every dismissal, whether by button, back
 * key or outside tap, then reaches the listener from withCancelListener.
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

public class AuthIdNumberDialog extends Dialog implements DialogInterface {
    private View mDialogView;
    private LinearLayout Layout;    //内容界面
    private LinearLayout llContent;
    private TextView tvTitle, tvMessage, tvOk;
    private View.OnClickListener cancelClickListener;
    private View.OnClickListener onClickListener;
    /**
     * Called from the dismiss listener, so it fires on every dismissal, including right after the
     * OK button, and not only on a real cancel.
     */
    private OnCancelListener listener;
    private boolean isCancle = true;

    public AuthIdNumberDialog(Context context) {
        super(context);
        init(context);
    }


    public AuthIdNumberDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    public static AuthIdNumberDialog newInstance(Context context) {
        return new AuthIdNumberDialog(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on the first show(); it widens the window to the full screen width while the height
        // follows the content.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    private void init(final Context context) {
        mDialogView = View.inflate(context, R.layout.dialog_auth_id_number, null);
        setContentView(mDialogView);
        Layout = (LinearLayout) findViewById(R.id.Layout);
        llContent = (LinearLayout) findViewById(R.id.llContent);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvMessage = (TextView) findViewById(R.id.tvMessage);
        tvOk = (TextView) findViewById(R.id.tvOk);

        // Outside taps do not close the dialog unless withCancleTouchOutside is called later.
        setCanceledOnTouchOutside(false);
        // The empty listeners make both containers clickable, so taps on them are consumed and do
        // nothing.
        Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the caller's OK handler runs; the handler is optional
                // and skipped when null.
                dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public AuthIdNumberDialog withOkButtonText(String ok) {
        tvOk.setText(ok);
        return this;
    }

    public AuthIdNumberDialog withMessage(String message) {
        tvMessage.setText(message);
        return this;
    }

    public AuthIdNumberDialog withTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    public AuthIdNumberDialog withBtnCancelClick(View.OnClickListener onClickListener) {
        this.cancelClickListener = onClickListener;
        return this;
    }

    public AuthIdNumberDialog withBtnOkClick(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    /**
     * Passing false stops the back key and outside taps from closing the dialog.
     */
    public AuthIdNumberDialog withCancle(boolean isCancle) {
        this.setCancelable(isCancle);
        return this;
    }

    public AuthIdNumberDialog withCancelListener(OnCancelListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The platform call also turns cancelable back on, so this undoes an earlier
     * withCancle(false).
     */
    public AuthIdNumberDialog withCancleTouchOutside() {
        setCanceledOnTouchOutside(true);
        return this;
    }


    /**
     * Callback for withCancelListener; it takes no arguments, so callers cannot tell how the
     * dialog was closed.
     */
    public interface OnCancelListener {
        void onCancel();
    }
}
