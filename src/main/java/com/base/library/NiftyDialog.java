/*
 * A confirmation dialog with a title row, a scrollable message, an optional custom view panel and
 * cancel and OK buttons, configured through chained with* methods that each return this. The
 * layout is inflated in the constructor, so the setters can reach their views before show is
 * called. In onCreate the window is resized to full width and content height. Each button click
 * runs its fixed steps, then the caller's listener, then clears the static instance that
 * newInstance stored.
 */
package com.base.library;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class NiftyDialog extends Dialog implements DialogInterface {

    private  View mDialogView;
    private FrameLayout mFrameLayoutCustomView;
    private RelativeLayout titleRl;
    private TextView tvTitle;
    public TextView tvMessage;
    private TextView txCancle;
    private ImageView ivLine;
    private TextView txOk;
    private boolean isCancle = true;
    /**
     * Set by newInstance and reset to null by either button's click handler; nothing in this class
     * reads it.
     */
    private static NiftyDialog instance = null;
    private View.OnClickListener cancelClickListener;
    private View.OnClickListener onClickListener;
    /**
     * Resolves to the nested NiftyDialog.OnCancelListener, which hides the interface of the same
     * name inherited from DialogInterface.
     */
    private OnCancelListener listener;

    public NiftyDialog(Context context) {
        super(context);
        init(context);
    }


    public NiftyDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    public static NiftyDialog newInstance(Context context) {
        // Uses the dialog_untran style, and each call overwrites the previously stored instance.
        instance = new NiftyDialog(context, R.style.dialog_untran);
        return instance;
    }

    @Override
    public void onBackPressed() {
        // The base class cancels the dialog here, and then the listener is told; this is the only
        // place the listener is called, so outside touches and the cancel button don't reach it.
        super.onBackPressed();
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after init has set the content view, and forces full width and content height
        // regardless of the theme's window size.
        WindowManager.LayoutParams w = getWindow().getAttributes();
        w.height = WindowManager.LayoutParams.WRAP_CONTENT;
        w.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(w);
    }

    private void init(Context context) {
        // Inflated here rather than in onCreate so every with* setter works on a dialog that
        // hasn't been shown yet.
        mDialogView = View.inflate(context, R.layout.lib_view_nifty_dialog, null);
        setContentView(mDialogView);
        mFrameLayoutCustomView = (FrameLayout) mDialogView.findViewById(R.id.customPanel);
        titleRl = (RelativeLayout) mDialogView.findViewById(R.id.dialog_title_rl);
        tvTitle = (TextView) mDialogView.findViewById(R.id.tvTitle);
        tvMessage = (TextView) mDialogView.findViewById(R.id.tvMessage);
        txCancle = (TextView) mDialogView.findViewById(R.id.TxCancle);
        ivLine = (ImageView) mDialogView.findViewById(R.id.ivLine);
        txOk = (TextView) mDialogView.findViewById(R.id.TxOk);
        // Lets a message longer than the visible area scroll inside the TextView.
        tvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        setCanceledOnTouchOutside(false);
        txCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button always dismisses first, so the caller's handler runs on an
                // already closed dialog.
                dismiss();
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(v);
                }
                instance = null;
            }
        });
        txOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After withCancle(false), OK leaves the dialog open, for example so input in a
                // custom view can be checked, and the handler must dismiss it itself.
                if (isCancle) {
                    dismiss();
                }
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
                instance = null;
            }
        });
    }

    public NiftyDialog withTitle(CharSequence title) {
        tvTitle.setText(title);
        return this;
    }


    public NiftyDialog withMessage(CharSequence msg) {
        tvMessage.setText(msg);
        return this;
    }

    public NiftyDialog withCancelColor(int color) {
        txCancle.setTextColor(color);
        return this;
    }

    public NiftyDialog withOkColor(int color) {
        txOk.setTextColor(color);
        return this;
    }

    /**
     * 无标题
     *
     * @param msg
     * @return
     */
    public NiftyDialog withMessageNoTitle(CharSequence msg) {
        tvMessage.setText(msg);
        // Hides the whole title row, not just its text.
        titleRl.setVisibility(View.GONE);
        return this;
    }

    /**
     * 只显示标题
     *
     * @param title
     * @return
     */
    public NiftyDialog withTitleNoMessage(CharSequence title) {
        tvTitle.setText(title);
        tvMessage.setVisibility(View.GONE);
        return this;
    }

    /**
     * 取消按钮名字
     *
     * @param text
     * @return
     */
    public NiftyDialog withBtnCancleText(CharSequence text) {
        txCancle.setText(text);
        return this;
    }


    /**
     * 确认按钮名字
     *
     * @param text
     * @return
     */
    public NiftyDialog withBtnOKText(CharSequence text) {
        txOk.setText(text);
        return this;
    }

    /**
     * 点击取消按钮
     *
     * @param click
     * @return
     */
    public NiftyDialog withBtnCancelClick(View.OnClickListener click) {
        this.cancelClickListener = click;
        return this;
    }

    /**
     * 点击确定按钮
     *
     * @param click
     * @return
     */
    public NiftyDialog withBtnOkClick(View.OnClickListener click) {
        this.onClickListener = click;
        return this;
    }

    /**
     * 自定义布局
     *
     * @param layoutId
     * @param context
     * @return
     */
    public NiftyDialog withCustomView(int layoutId, Context context) {
        // The view is inflated with the given context rather than the dialog's own.
        View view = View.inflate(context, layoutId, null);
        // Clears any earlier custom view, so the panel holds at most one child and repeated calls
        // replace rather than stack.
        if (mFrameLayoutCustomView.getChildCount() > 0) {
            mFrameLayoutCustomView.removeAllViews();
        }


        mFrameLayoutCustomView.addView(view);
        return this;
    }

    /**
     * 自定义布局
     *
     * @param customview
     * @param context
     * @return
     */
    public NiftyDialog withCustomView(View customview, Context context) {

        if (mFrameLayoutCustomView.getChildCount() > 0) {
            mFrameLayoutCustomView.removeAllViews();
        }

        mFrameLayoutCustomView.addView(customview);
        return this;
    }

    /**
     * 设置是否可以点击确定按钮取消对话框
     *
     * @param isCancle
     * @return
     */
    public NiftyDialog withCancle(boolean isCancle) {
        this.isCancle = isCancle;
        return this;
    }

    /**
     * 设置去掉取消按钮
     *
     * @return
     */
    public NiftyDialog withCancleGone() {
        txCancle.setVisibility(View.GONE);
        // The shared divider is hidden when either button is removed.
        ivLine.setVisibility(View.GONE);
        return this;
    }

    /**
     * 设置去掉确定按钮
     *
     * @return
     */
    public NiftyDialog withOkGone() {
        txOk.setVisibility(View.GONE);
        ivLine.setVisibility(View.GONE);
        return this;
    }

    public NiftyDialog withCancelListener(OnCancelListener listener) {
        this.listener = listener;
        return this;
    }


    /**
     * 触摸屏幕消失
     *
     * @return
     */
    public NiftyDialog withCancleTouchOutside() {
        // Lets a touch outside the window cancel the dialog, overriding the false set in init.
        setCanceledOnTouchOutside(true);
        return this;
    }

    public interface OnCancelListener {
        void onCancel();
    }


}
