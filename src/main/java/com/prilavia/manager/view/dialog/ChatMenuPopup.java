/*
 * Shows a full-screen chat menu popup with two actions and a cancel button. Each action button
 * closes the popup and then reports its choice to the OnSelectListener as the string "defriend" or
 * "report". The cancel button and taps on the backdrop layout only close the popup, with no
 * callback.
 */
package com.prilavia.manager.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.driver.util.AndroidUtil;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow;

public class ChatMenuPopup extends RelativePopupWindow {

    private TextView btnDefriend, btnReport, btnCancel;
    private RelativeLayout popLayout;

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    private OnSelectListener listener;

    public ChatMenuPopup(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_chat_menu, null);
        setContentView(contentView);
        setWidth(context.getResources().getDisplayMetrics().widthPixels);
        // Covers the whole screen below the status bar: the height is the display height minus the
        // status bar height, so popLayout acts as a backdrop.
        setHeight(context.getResources().getDisplayMetrics().heightPixels - AndroidUtil.getStatusBarHeight(context));
        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background together with outside-touchable lets touches outside the window
        // dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // An animation style of 0 turns the popup's show and hide animations off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setAnimationStyle(0);
        }

        popLayout = contentView.findViewById(R.id.popLayout);
        btnDefriend = contentView.findViewById(R.id.btnDefriend);
        btnReport = contentView.findViewById(R.id.btnReport);
        btnCancel = contentView.findViewById(R.id.btnCancel);

        btnDefriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onSelect("defriend");
                }
            }
        });

        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onSelect("report");
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // A backdrop tap counts as cancel: it closes the popup without calling the listener.
        popLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Receives only the fixed type strings above; with a null listener, a selection just closes
     * the menu.
     */
    public interface OnSelectListener {
        void onSelect(String type);
    }
}
