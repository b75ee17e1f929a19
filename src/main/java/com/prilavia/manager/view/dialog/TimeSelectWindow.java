/*
 * Shows a bottom sheet of alarm times over a dimmed, full-screen popup. setContent appends one row
 * per AlarmTime, and setUserId and setOnViewClickListener supply what the callbacks report. show
 * pads the sheet above the navigation bar and slides it in. Tapping above the sheet, pressing
 * cancel or picking a row plays the hide animation, whose end listener dismisses the window.
 */
package com.prilavia.manager.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.model.AlarmTime;
import com.driver.util.DisplayUtils;

import java.util.List;

public class TimeSelectWindow extends PopupWindow {
    private Activity mActivity;
    private View mMenuView;
    private TextView btnCancelTime;
    private LinearLayout llTimeContent;
    private LinearLayout popLayout;
    private Animation mShowAnimation, mHideAnimation;
    /**
     * This id is passed back unchanged in every listener callback. It stays null until setUserId
     * is called.
     */
    private String userId;

    @SuppressWarnings("deprecation")
    public TimeSelectWindow(Activity context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mActivity = context;
        mMenuView = inflater.inflate(R.layout.window_time_select, null);
        popLayout = ((LinearLayout) mMenuView.findViewById(R.id.pop_layout));
        llTimeContent = (LinearLayout) mMenuView.findViewById(R.id.llTimeContent);
        btnCancelTime = (TextView) mMenuView.findViewById(R.id.btnCancelTime);
        mShowAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.push_bottom_in);
        mHideAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.push_bottom_out);
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new ColorDrawable(0x50000000));
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.FILL_PARENT);
        this.setFocusable(true);
        this.setTouchable(true);
        this.setClippingEnabled(false);
        // The touch listener compares the release point with the top edge of pop_layout, both
        // measured in the root view's coordinates. With the sheet's top at 1200, releasing at y =
        // 800 starts the hide animation, while releasing at 1500 does not. Returning true consumes
        // every touch the root receives.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                int popWndHeight = mMenuView
                        .findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < popWndHeight) {
                        popLayout.startAnimation(mHideAnimation);
                    }
                }
                return true;
            }
        });

        // This listener is attached once here, so every run of mHideAnimation, whatever triggered
        // it, ends by dismissing the window.
        mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                TimeSelectWindow.this.dismiss();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        btnCancelTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel callback fires right away while the hide animation is still running,
                // before the window is dismissed.
                popLayout.startAnimation(mHideAnimation);
                if (mListener != null) {
                    mListener.onCancelClick(userId);
                }
            }
        });
    }

    public void show() {
        // setPadding replaces the earlier padding rather than adding to it, so repeated show calls
        // do not stack up the navigation bar height.
        if (DisplayUtils.isNavigationBarExist(mActivity)) {
            int bottomMargin = DisplayUtils.getNavigationBarHeight(mActivity);
            popLayout.setPadding(0, 0, 0, bottomMargin);
        }
        View rootView = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        this.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        popLayout.startAnimation(mShowAnimation);
    }

    /**
     * Rows are appended and llTimeContent is never cleared, so calling this twice lists each time
     * twice. A null or empty list adds nothing.
     */
    public void setContent(List<AlarmTime> list) {
        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (list != null && list.size() > 0) {
            for (final AlarmTime bean : list) {
                View view = inflater.inflate(R.layout.item_alarm_time_select, null);
                TextView tvTimeAlarm = (TextView) view.findViewById(R.id.tvTimeAlarm);
                tvTimeAlarm.setText(bean.time);
                tvTimeAlarm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With no listener set, tapping a row does nothing: no animation plays and
                        // the window stays open.
                        if (mListener != null) {
                            popLayout.startAnimation(mHideAnimation);
                            // The AlarmTime id is reported as viewId, together with the stored
                            // userId.
                            mListener.onViewClick(userId, bean.id);
                        }
                    }
                });
                llTimeContent.addView(view);
            }
        }
    }

    public void setUserId(String id) {
        this.userId = id;
    }

    public interface OnClickListener {
        void onViewClick(String userId, String viewId);

        void onCancelClick(String userId);
    }

    private OnClickListener mListener;

    public void setOnViewClickListener(OnClickListener listener) {
        mListener = listener;
    }
}
