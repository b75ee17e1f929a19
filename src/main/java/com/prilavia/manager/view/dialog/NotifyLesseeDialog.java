/*
 * Shows a content message with one OK button from dialog_notify_lessee; OK runs the listener given
 * to setOnOkClick, if any, and then dismisses. The views are looked up in onCreate, so setContent
 * works only after show() has created the dialog.
 */
package com.prilavia.manager.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.prilavia.manager.R;

public class NotifyLesseeDialog extends Dialog {

    private TextView tvContent;
    private TextView tvOk;
    private View.OnClickListener mListener;
    public NotifyLesseeDialog(@NonNull Context context) {
        super(context);
    }

    public NotifyLesseeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected NotifyLesseeDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_notify_lessee);
        initView();
        initListener();
        setCanceledOnTouchOutside(true);
    }

    private void initListener() {
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismiss, while the dialog is still showing.
                if(mListener!=null){
                    mListener.onClick(view);
                }
                dismiss();
            }
        });
    }

    private void initView() {
        tvContent = findViewById(R.id.tvContent);
        tvOk = findViewById(R.id.tvOk);
    }

    public void setContent(String content){
        tvContent.setText(content);
    }

    /**
     * The click handler reads this field at tap time, so the listener can be set before or after
     * show().
     */
    public void setOnOkClick(View.OnClickListener listener){
        this.mListener = listener;
    }
}
