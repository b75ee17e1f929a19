/*
 * Full-screen transparent popup listing report reasons. Tapping tvAd, tvNoFriendly or tvOther
 * dismisses it and then passes "ad", "noFriendly" or "other" to the listener if one is set; cancel
 * and a tap on popLayout just dismiss without a callback. Sizing and window setup match
 * ReplyPopup: screen width, and screen height minus the status bar.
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

public class ReportPopup extends RelativePopupWindow {
    private RelativeLayout popLayout;
    private TextView tvAd;
    private TextView tvNoFriendly;
    private TextView tvOther;
    private TextView tvCancel;

    /**
     * The string is one of "ad", "noFriendly" or "other", matching the tapped row.
     */
    public interface OnSelectListener{
        void onSelect(String process);
    }

    private OnSelectListener listener;

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public ReportPopup(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_report, null);
        setContentView(contentView);

        setWidth(context.getResources().getDisplayMetrics().widthPixels);
        // Height excludes the status bar so the popup fits beneath it, e.g. 2340 - 80 = 2260px.
        setHeight(context.getResources().getDisplayMetrics().heightPixels - AndroidUtil.getStatusBarHeight(context));
        setFocusable(true);
        setOutsideTouchable(true);
        // Transparent background so outside touches can close the popup on older platform versions
        // without drawing a visible frame.
        setBackgroundDrawable(new ColorDrawable(0));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setAnimationStyle(0);
        }

        popLayout = (RelativeLayout) contentView.findViewById(R.id.popLayout);
        tvAd = (TextView) contentView.findViewById(R.id.tvAd);
        tvNoFriendly = (TextView) contentView.findViewById(R.id.tvNoFriendly);
        tvOther = (TextView) contentView.findViewById(R.id.tvOther);
        tvCancel = (TextView) contentView.findViewById(R.id.tvCancel);

        tvAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before the callback, so the listener runs with the popup already
                // closed.
                dismiss();
                if (listener != null) {
                    listener.onSelect("ad");
                }
            }
        });
        tvNoFriendly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onSelect("noFriendly");
                }
            }
        });
        tvOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onSelect("other");
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Tapping the container outside the option rows closes without reporting anything.
        popLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
