/*
 * Full-screen dimmed popup with two share icons on a button panel that slides up from the bottom.
 * show() sets the panel's bottom margin from the gap between the screen height and the activity
 * content, shows the window and staggers a bounce on both icons. One click listener checks that
 * the WEIXIN app is installed before passing an icon tap to the OnIconClickListener, and a tap on
 * the background plays the hide animation before dismissing.
 */
package com.prilavia.manager.view.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavia.manager.R;
import com.prilavia.manager.utils.SpringScaleInterpolator;
import com.driver.util.DisplayUtils;
import com.driver.util.ToastUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareHouseWindow extends PopupWindow {

    private Activity mActivity;

    private View view;
    private RelativeLayout rlAllButton;
    private TextView ivWXFriend, ivWXCircle;
    private String mId = "";
    private RelativeLayout rlBackground;
    private String url, content, title, wxCircleContent, sinaContent;
    private Object thumb;

    private Animation mShowAnimation;
    private Animation mHideAnimation;


    public ShareHouseWindow(Activity context) {
        super(context);
        this.mActivity = context;
        this.view = LayoutInflater.from(mActivity).inflate(R.layout.popup_window_share_house, null);
        rlAllButton = (RelativeLayout) view.findViewById(R.id.rlAllButton);
        ivWXFriend = (TextView) view.findViewById(R.id.ivWXFriend);
        ivWXCircle = (TextView) view.findViewById(R.id.ivWXCircle);
        rlBackground= (RelativeLayout) view.findViewById(R.id.rlBackground);

        mShowAnimation = AnimationUtils.loadAnimation(mActivity,
                R.anim.push_bottom_in);
        mHideAnimation = AnimationUtils.loadAnimation(mActivity,
                R.anim.push_bottom_out);

        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置PopupWindow弹出窗体的背景
        this.setBackgroundDrawable(new ColorDrawable(0x50000000));
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // Focusable with a background drawable set, so the Back key also dismisses the popup.
        this.setOutsideTouchable(true);
        // Clipping is off so the match-parent window may cover the system bar areas; show() then
        // sets a margin to keep the buttons in view.
        this.setClippingEnabled(false);
        this.setTouchable(true);
        // All three views share one listener that switches on the view id.
        ivWXFriend.setOnClickListener(listener);
        ivWXCircle.setOnClickListener(listener);
        rlBackground.setOnClickListener(listener);

    }

    /**
     * Stores the share title, thumbnail, link and per-platform texts in fields; this call shares
     * nothing.
     */
    public void setUmWeb(String title, Object thumb, String url, String content, String wxCircleContent, String sinaContent) {
        this.title = title;
        this.thumb = thumb;
        this.url = url;
        this.content = content;
        this.wxCircleContent = wxCircleContent;
        this.sinaContent = sinaContent;
    }

    private void setParentGone() {
        rlBackground.setVisibility(View.GONE);


    }

    private OnIconClickListener mListener;

    /**
     * realView is the activity's own root inside the content frame; its height is what the margin
     * calculation compares with the screen height.
     */
    public void show() {
        View decorView = mActivity.getWindow().getDecorView();
        ViewGroup viewGroup = (ViewGroup) decorView.findViewById(android.R.id.content);
        View realView = viewGroup.getChildAt(0);
        rlAllButton.startAnimation(mShowAnimation);

        // 根据内容区域高度调整按钮区域的底部边距，避免被底部导航栏遮挡
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Masks out the layout-fullscreen bit of the decor's UI flags to tell whether content
            // is laid out behind the status bar.
            int flag = decorView.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            boolean isImmersive = flag == View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

            int height = DisplayUtils.getHeightPixel(mActivity);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rlAllButton.getLayoutParams();
            int bottomMargin = 0;
            // Margin is the screen height not covered by the content: when immersive, 1920 - 1776
            // = 144; otherwise the status bar also comes off, 1920 - 1776 - 72 = 72.
            if (isImmersive) {
                bottomMargin = height - realView.getHeight();
            } else {
                int statusBarHeight = DisplayUtils.getStatusBarHeight(mActivity);
                bottomMargin = height - realView.getHeight()-statusBarHeight;
            }
            // Sets only a bottom margin; left, top and right become 0. Below Jelly Bean MR1 the
            // layout's own margins stay.
            layoutParams.setMargins(0, 0, 0, bottomMargin);
            rlAllButton.setLayoutParams(layoutParams);
        }
        this.showAtLocation(realView, Gravity.BOTTOM,
                0, 0);
        // The friend icon starts after 50ms and the circle icon after 100ms, so the two bounces
        // are staggered.
        showShakeAnimation(ivWXFriend, 1);
        showShakeAnimation(ivWXCircle, 2);
    }

    /**
     * Moves the view from 0 to 20px down over 2000ms through SpringScaleInterpolator, after a
     * start offset of 50ms per times; fillAfter is not set, so the view returns to its place when
     * the animation ends.
     */
    private void showShakeAnimation(View view, int times) {
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 20);
        translateAnimation.setInterpolator(new SpringScaleInterpolator(0.1f));
        translateAnimation.setDuration(2000);
        translateAnimation.setStartOffset(50 * times);
        view.startAnimation(translateAnimation);
    }

    public void setOnIconClickListener(OnIconClickListener listener) {
        this.mListener = listener;
    }

    public interface OnIconClickListener {
        void onWxFriendClickListener();

        void onWxCircleClickListener();
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivWXFriend:
                    // Without the WEIXIN app installed, the tap shows a toast and closes the
                    // popup; the icon listener is not called.
                    if (!UMShareAPI.get(mActivity).isInstall(mActivity, SHARE_MEDIA.WEIXIN)) {
                        ToastUtil.show("您还未安装微信");
                        dismiss();
                        return;
                    }
                    // The caller does the actual share; the popup closes right after, whether or
                    // not mListener is set.
                    if (mListener != null) {
                        mListener.onWxFriendClickListener();
                    }
                    dismiss();
                    break;
                case R.id.rlBackground:
                    // The end listener is attached right after starting; the animation runs on
                    // later frames, so onAnimationEnd still fires and dismisses. Each background
                    // tap replaces the listener rather than adding another.
                    rlAllButton.startAnimation(mHideAnimation);
                    mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            dismiss();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    break;
                case R.id.ivWXCircle:
                    // Same install check as the friend icon, before the circle callback.
                    if (!UMShareAPI.get(mActivity).isInstall(mActivity, SHARE_MEDIA.WEIXIN)) {
                        ToastUtil.show("您还未安装微信");
                        dismiss();
                        return;
                    }
                    if (mListener != null) {
                        mListener.onWxCircleClickListener();
                    }
                    dismiss();
                    break;
            }


        }
    };

    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Each share outcome shows a long toast and closes the popup.
            Toast.makeText(mActivity,"分享成功", Toast.LENGTH_LONG).show();
            dismiss();
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // If the throwable has no message, the toast text ends in null from string
            // concatenation.
            Toast.makeText(mActivity,"分享失败"+t.getMessage(),Toast.LENGTH_LONG).show();
            dismiss();
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mActivity,"分享取消", Toast.LENGTH_LONG).show();
            dismiss();
        }
    };
}
