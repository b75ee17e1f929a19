/*
 * Full-screen transparent popup offering reply, report and cancel actions. Each choice dismisses
 * the popup first and then, if a listener is set, reports it as the string "reply" or "report";
 * cancel and taps on popLayout only dismiss.
 */
package com.prilavia.manager.view.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.driver.util.AndroidUtil;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow;

public class ReplyPopup extends RelativePopupWindow {

    private RelativeLayout popLayout;
    private TextView btnReply;
    private TextView btnReport;
    private TextView btnCancel;

    /**
     * Receives "reply" or "report"; never called for cancel or a tap on popLayout.
     */
    public interface OnSelectListener{
        void onSelect(String process);
    }

    private OnSelectListener listener;

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public ReplyPopup(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_reply, null);
        setContentView(contentView);

        // Covers the screen below the status bar, e.g. a 1920px screen height minus a 72px status
        // bar gives a 1848px popup.
        setWidth(context.getResources().getDisplayMetrics().widthPixels);
        setHeight(context.getResources().getDisplayMetrics().heightPixels - AndroidUtil.getStatusBarHeight(context));
        setFocusable(true);
        setOutsideTouchable(true);
        // A fully transparent background; PopupWindow needs a background drawable for outside
        // touches to dismiss it on older platform versions.
        setBackgroundDrawable(new ColorDrawable(0));
        // Turns off the window animation on Lollipop and newer; older versions keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setAnimationStyle(0);
        }

        popLayout = (RelativeLayout) contentView.findViewById(R.id.popLayout);
        btnReply = (TextView) contentView.findViewById(R.id.btnReply);
        btnReport = (TextView) contentView.findViewById(R.id.btnReport);
        btnCancel = (TextView) contentView.findViewById(R.id.btnCancel);

        btnReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onSelect("reply");
                }
            }
        });
        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onSelect("report");
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // A tap on popLayout itself, outside the buttons, only dismisses.
        popLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
