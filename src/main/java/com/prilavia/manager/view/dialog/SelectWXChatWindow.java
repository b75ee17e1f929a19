/*
 * Bottom sheet popup that lists canned phrases and shares the tapped one through
 * ShareUtils.shareTextToWX. The constructor builds a full-screen, dimmed, unclipped window and
 * loads slide-in and slide-out animations; show() places it at the bottom of the activity content
 * and plays the slide-in, and setContent adds one row per phrase. Every way of closing, whether
 * the cancel button, a tap above the sheet or choosing a phrase, plays the hide animation, and
 * only its end listener calls dismiss().
 */
package com.prilavia.manager.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.model.WxChatDesc;
import com.prilavia.manager.utils.QuTrackUtils;
import com.prilavia.manager.utils.ShareUtils;
import com.driver.util.DisplayUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 谁看过我的微信对话框
 */
public class SelectWXChatWindow extends PopupWindow {

    private View mMenuView;
    private LinearLayout popLayout;
    private LinearLayout llChatContent;
    private TextView btnCancel;

    private Animation mShowAnimation;
    private Animation mHideAnimation;
    private Activity mActivity;

    public SelectWXChatWindow(Activity context) {
        super(context);

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mActivity = context;
        mMenuView = mInflater.inflate(R.layout.window_select_wx_chat, null);
        popLayout = (LinearLayout) mMenuView.findViewById(R.id.pop_layout);
        llChatContent = (LinearLayout) mMenuView.findViewById(R.id.llChatContent);
        btnCancel = (TextView) mMenuView.findViewById(R.id.btnCancel);

        mShowAnimation = AnimationUtils.loadAnimation(mActivity,
                R.anim.push_bottom_in);
        mHideAnimation = AnimationUtils.loadAnimation(mActivity,
                R.anim.push_bottom_out);
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的背景，颜色为半透明
        this.setBackgroundDrawable(new ColorDrawable(0x50000000));
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);

        // 监听触屏事件
        this.setTouchable(true);
        // Clipping is off so the full-height window can extend under the system bars; show() pads
        // the sheet for the navigation bar.
        this.setClippingEnabled(false);
        // 点击内容区域上方时收起
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // pop_layout's top, in mMenuView coordinates, marks where the sheet begins; a
                // finger lifted above it starts the hide animation, e.g. top 900 and release at y
                // 400 closes. Returning true consumes every touch that reaches mMenuView.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        popLayout.startAnimation(mHideAnimation);
                    }
                }
                return true;
            }
        });

        mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The only dismiss() in this class, so the sheet always slides out before the
                // window closes.
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popLayout.startAnimation(mHideAnimation);
            }
        });

    }


    public void show() {

        // With a navigation bar present, bottom padding equal to its height keeps the last rows
        // and the cancel button above it in the unclipped window.
        if (DisplayUtils.isNavigationBarExist(mActivity)) {
            int navigationBarHeight = DisplayUtils.getNavigationBarHeight(mActivity);
            popLayout.setPadding(0, 0, 0, navigationBarHeight);
        }
        this.showAtLocation((View) mActivity.getWindow().getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM,
                0, 0);

        // Started after showAtLocation so the slide-in plays on the visible sheet.
        popLayout.startAnimation(mShowAnimation);
    }

    /**
     * Appends one inflated row per entry to llChatContent; earlier rows are kept, so calling twice
     * shows the list twice. A null or empty list adds nothing.
     */
    public void setContent(List<WxChatDesc> content) {
        LayoutInflater mInflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (content != null && content.size() > 0) {
            // bean is final so each row's click handler keeps its own entry.
            for (final WxChatDesc bean : content) {
                View item_wx_chat_content = mInflater.inflate(R.layout.item_wx_chat_content, null);
                TextView tvContent = (TextView) item_wx_chat_content.findViewById(R.id.tvContent);
                tvContent.setText(bean.desc);
                tvContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("page", "谁看过我页");
                        map.put("action", "capp_visiting_records_useful_expressions_click");
                        // Tracks the phrase as id#desc, e.g. id 7 with desc Hello gives 7#Hello.
                        map.put("usefulExpressionsItemDesc", bean.id + "#" + bean.desc);
                        QuTrackUtils.trackEventWithParam(map);
                        // The text is read back from the tapped TextView, which holds the
                        // bean.desc set above.
                        String text = ((TextView) v).getText().toString();
                        ShareUtils.shareTextToWX(text);
                        // Closes through the hide animation after sharing.
                        popLayout.startAnimation(mHideAnimation);

                    }
                });
                llChatContent.addView(item_wx_chat_content);
            }
        }


    }
}
