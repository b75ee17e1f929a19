/*
 * Shows a message that a grab-order attempt failed, with a single OK button that closes it.
 */
package com.prilavia.manager.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.prilavia.manager.R;

/**
 * 抢单失败（已被抢或次数用完）提示
 */
public class HasQiangDanDialog extends Dialog {

    private TextView tvContent;
    private TextView tvOk;

    public HasQiangDanDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views exist only after onCreate, which Dialog runs on the first show().
        setContentView(R.layout.dialog_has_qiang_dan);
        tvContent = findViewById(R.id.tvContent);
        tvOk = findViewById(R.id.tvOk);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setCanceledOnTouchOutside(true);
    }

    /**
     * Call this after show(), because tvContent is not bound until onCreate has run.
     */
    public void setContent(String content) {
        tvContent.setText(content);
    }
}
