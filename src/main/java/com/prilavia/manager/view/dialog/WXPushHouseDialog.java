/*
 * Shows a one-off notice from the dialog_wx_push_house layout, which closes when its ivKnowThis
 * image is tapped or when the user touches outside. initView first makes the window full width
 * with content height and clears the decor padding. It then inflates and sets the layout and wires
 * the image's tap to dismiss.
 */
package com.prilavia.manager.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.prilavia.manager.R;

public class WXPushHouseDialog extends Dialog {
    private ImageView ivKnowThis;
    private View mDialogView;

    /**
     * Uses the R.style.MyDialog theme, while the one-argument constructor keeps Dialog's default.
     */
    public static WXPushHouseDialog newInstance(Context context) {
        return new WXPushHouseDialog(context, R.style.MyDialog);
    }

    public WXPushHouseDialog(Context context) {
        super(context);
        initView();
    }

    public WXPushHouseDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    protected WXPushHouseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void initView(){
        Window win = getWindow();
        // Clearing the decor view's padding lets the MATCH_PARENT width span the whole screen.
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);

        mDialogView = View.inflate(getContext(), R.layout.dialog_wx_push_house, null);
        // The image is looked up on the inflated view, so this works even before setContentView,
        // unlike Dialog.findViewById.
        ivKnowThis = (ImageView) mDialogView.findViewById(R.id.ivKnowThis);
        setContentView(mDialogView);
        // Touches outside the window dismiss as well, so the image tap is not the only way to
        // close.
        setCanceledOnTouchOutside(true);
        ivKnowThis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
