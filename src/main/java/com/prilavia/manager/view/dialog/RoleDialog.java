/*
 * Simple message dialog: onCreate inflates the layout and wires the commit button to dismiss, and
 * setContent fills in the message text.
 */
package com.prilavia.manager.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.manager.R;

public class RoleDialog extends Dialog {

    private Context mContext;

    private TextView tvTextContent;
    private TextView tvCommit;
    private LinearLayout llRootView;

    /**
     * Only this constructor applies the MyDialog style; the others use the theme or cancel
     * settings passed in.
     */
    public RoleDialog(Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
    }

    public RoleDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected RoleDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_role);
        initView();
        // Lets a tap outside the dialog close it, as well as the button.
        setCanceledOnTouchOutside(true);
    }

    private void initView() {
        tvTextContent = (TextView) findViewById(R.id.tvTextContent);
        tvCommit = (TextView) findViewById(R.id.tvCommit);
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * tvTextContent is assigned in onCreate, so call this after show(); before that the field is
     * null and setText throws NullPointerException.
     */
    public void setContent(String content) {
        tvTextContent.setText(content);
    }

}
