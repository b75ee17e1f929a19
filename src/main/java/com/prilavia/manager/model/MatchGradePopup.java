/*
 * Full-screen popup for rating a tenant match. Picking one to five stars fills three reason
 * labels, and tapping a reason posts a code from 1 to 15 with the service id. initUIandData must
 * be called before showWindow: it sets the id, restores any earlier feedback code and positions
 * the button panel. showWindow and hideWindow slide that panel in and out. A successful post
 * notifies the optional success listener and dismisses the popup.
 */
package com.prilavia.manager.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.view.weidgets.RatingBar;
import com.driver.http.callback.GsonCallback;
import com.driver.util.DisplayUtils;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow;

import okhttp3.Call;

/**
 * 租客匹配反馈
 */

public class MatchGradePopup extends RelativePopupWindow {

    private Activity mActivity;

    private RelativeLayout rlRootView;
    private LinearLayout llAllBtn;
    private RatingBar ratingbar;
    private LinearLayout llReason;
    private TextView tvReason1;
    private TextView tvReason2;
    private TextView tvReason3;

    private Animation mShowAnimation;
    private Animation mHideAnimation;

    /**
     * Optional; invoked after the server accepts feedback and before the popup closes.
     */
    private FeedSuccessListener successListener;

    /**
     * Service id sent with the feedback; when it is null or empty, no request is made and a toast
     * is shown instead.
     */
    private String mId;

    /**
     * Reason labels, indexed by star count minus one and then by position; setReasonUI tags row r,
     * column c with r*3+c+1, so the last reason under five stars is code 15.
     */
    private String[][] matchConditions = {
            {"信息不匹配", "联系不到用户", "对方已找好房子"},
            {"部分信息匹配", "对方未决定看房", "沟通过程感觉较差"},
            {"信息基本匹配", "对方未决定看房", "沟通过程感觉一般"},
            {"信息匹配", "沟通过程感觉不错", "对方已决定看房"},
            {"信息非常匹配", "已决定看房", "已成功签约"}
    };

    public MatchGradePopup(Activity activity) {
        super(activity);
        this.mActivity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_match_grade, null);
        rlRootView = (RelativeLayout) view.findViewById(R.id.rlRootView);
        llAllBtn = (LinearLayout) view.findViewById(R.id.llAllBtn);

        ratingbar = (RatingBar) view.findViewById(R.id.ratingbar);

        llReason = (LinearLayout) view.findViewById(R.id.llReason);
        // Stays hidden until a star is chosen or earlier feedback is restored, so no reason can be
        // tapped before setReasonUI has set its tag.
        llReason.setVisibility(View.GONE);
        tvReason1 = (TextView) view.findViewById(R.id.tvReason1);
        tvReason2 = (TextView) view.findViewById(R.id.tvReason2);
        tvReason3 = (TextView) view.findViewById(R.id.tvReason3);

        mShowAnimation = AnimationUtils.loadAnimation(activity, R.anim.push_bottom_in);
        mHideAnimation = AnimationUtils.loadAnimation(activity, R.anim.push_bottom_out);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A translucent black fills the full-screen window and dims the activity behind the panel.
        setBackgroundDrawable(new ColorDrawable(0x50000000));
        setFocusable(true);
        setOutsideTouchable(true);
        // Lets the popup window extend past the screen edges instead of being clamped to them.
        setClippingEnabled(false);
        setTouchable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Style 0 turns off the window animation, leaving only the panel's own slide
            // animations.
            setAnimationStyle(0);
        }
        initListener();
    }

    /**
     * Sets the service id; a non-zero feedback code also restores the star count, reveals the
     * reasons and marks the chosen one.
     */
    public void initUIandData(String serviceId, int feedback) {
        mId = serviceId;
        mFeedback = feedback;
        if (mFeedback != 0) {
            // Dividing by 3.0 keeps the fraction. For example, code 8 gives ceil(2.67) = 3 stars
            // and 8 % 3 = 2, the second reason. Code 9 gives 3 stars and remainder 0, which maps
            // to the third reason.
            mCurrentStarSelected = (int) Math.ceil(mFeedback / 3.0);
            ratingbar.setStar(mCurrentStarSelected);
            llReason.setVisibility(View.VISIBLE);
            int imod = mFeedback % 3;
            mCurrentItemSelected = (imod == 0) ? 3 : imod;
            setReasonUI(mCurrentStarSelected);
        }

        // The margin is adjusted only on API 17 and above, and it needs the content view to be
        // laid out already, because an unmeasured view reports height 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Window window = mActivity.getWindow();
            View decorView = window.getDecorView();
            @SuppressLint("InlinedApi")
            boolean isFullScreen = (decorView.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) == View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            final View contentView = ((ViewGroup) window.findViewById(Window.ID_ANDROID_CONTENT)).getChildAt(0);
            int statusBarHeight = isFullScreen ? 0 : DisplayUtils.getStatusBarHeight(mActivity);
            int navBarHeight = DisplayUtils.getHeightPixel(mActivity);
            int contentViewHeight = contentView.getHeight();
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) llAllBtn.getLayoutParams();
            // Example: with getHeightPixel 1920, status bar 72 and content height 1728, bottom is
            // 1920 - (72 + 1728) = 120 px. In a full-screen layout only the content height is
            // subtracted.
            int bottom = navBarHeight - (isFullScreen ? contentViewHeight : (statusBarHeight + contentViewHeight));
            layoutParams.setMargins(0, 0, 0, bottom);
            llAllBtn.setLayoutParams(layoutParams);
        }
    }

    /**
     * Texts and tags are set only for stars 1 to 5; any other value leaves the previous labels and
     * tags in place.
     */
    private void setReasonUI(int star) {
        switch (star) {
            case 1:
                tvReason1.setText(matchConditions[0][0]);
                tvReason1.setTag(1);
                tvReason2.setText(matchConditions[0][1]);
                tvReason2.setTag(2);
                tvReason3.setText(matchConditions[0][2]);
                tvReason3.setTag(3);
                break;
            case 2:
                tvReason1.setText(matchConditions[1][0]);
                tvReason1.setTag(4);
                tvReason2.setText(matchConditions[1][1]);
                tvReason2.setTag(5);
                tvReason3.setText(matchConditions[1][2]);
                tvReason3.setTag(6);
                break;
            case 3:
                tvReason1.setText(matchConditions[2][0]);
                tvReason1.setTag(7);
                tvReason2.setText(matchConditions[2][1]);
                tvReason2.setTag(8);
                tvReason3.setText(matchConditions[2][2]);
                tvReason3.setTag(9);
                break;
            case 4:
                tvReason1.setText(matchConditions[3][0]);
                tvReason1.setTag(10);
                tvReason2.setText(matchConditions[3][1]);
                tvReason2.setTag(11);
                tvReason3.setText(matchConditions[3][2]);
                tvReason3.setTag(12);
                break;
            case 5:
                tvReason1.setText(matchConditions[4][0]);
                tvReason1.setTag(13);
                tvReason2.setText(matchConditions[4][1]);
                tvReason2.setTag(14);
                tvReason3.setText(matchConditions[4][2]);
                tvReason3.setTag(15);
                break;
        }

        // The highlight is restored only for the star count saved by initUIandData. Choosing any
        // other star shows all three reasons unhighlighted, because rating changes never update
        // mCurrentStarSelected.
        if (star != mCurrentStarSelected) {
            tvReason1.setTextColor(mActivity.getResources().getColor(R.color.black_4A));
            tvReason2.setTextColor(mActivity.getResources().getColor(R.color.black_4A));
            tvReason3.setTextColor(mActivity.getResources().getColor(R.color.black_4A));
        } else {
            switch (mCurrentItemSelected) {
                case 1:
                    tvReason1.setTextColor(mActivity.getResources().getColor(R.color.yellow_FC0));
                    tvReason2.setTextColor(mActivity.getResources().getColor(R.color.black_4A));
                    tvReason3.setTextColor(mActivity.getResources().getColor(R.color.black_4A));
                    break;
                case 2:
                    tvReason1.setTextColor(mActivity.getResources().getColor(R.color.black_4A));
                    tvReason2.setTextColor(mActivity.getResources().getColor(R.color.yellow_FC0));
                    tvReason3.setTextColor(mActivity.getResources().getColor(R.color.black_4A));
                    break;
                case 3:
                    tvReason1.setTextColor(mActivity.getResources().getColor(R.color.black_4A));
                    tvReason2.setTextColor(mActivity.getResources().getColor(R.color.black_4A));
                    tvReason3.setTextColor(mActivity.getResources().getColor(R.color.yellow_FC0));
                    break;
            }
        }

    }

    /**
     * Both selections stay -1 unless initUIandData restored a non-zero code, so no reason is
     * highlighted by default.
     */
    private int mFeedback = 0;
    private int mCurrentStarSelected = -1;
    private int mCurrentItemSelected = -1;
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                // The no-op handler makes the panel clickable, so taps on it are consumed instead
                // of falling through to a view behind it.
                case R.id.llAllBtn:
                    break;

                case R.id.rlRootView:
                    // Tapping the dimmed area closes the popup with the slide-out animation.
                    hideWindow();
                    break;

                case R.id.tvReason1:
                    // The tag is the code stored by setReasonUI and is sent as a string, for
                    // example "11" for the second reason under four stars.
                    String reason1 = "" + (int) tvReason1.getTag();
                    matchFeedback(reason1, mId);
                    break;

                case R.id.tvReason2:
                    String reason2 = "" + (int) tvReason2.getTag();
                    matchFeedback(reason2, mId);
                    break;

                case R.id.tvReason3:
                    String reason3 = "" + (int) tvReason3.getTag();
                    matchFeedback(reason3, mId);
                    break;
            }
        }
    };

    private void initListener() {
        rlRootView.setOnClickListener(listener);
        llAllBtn.setOnClickListener(listener);
        tvReason1.setOnClickListener(listener);
        tvReason2.setOnClickListener(listener);
        tvReason3.setOnClickListener(listener);

        // The float rating is truncated to whole stars, so 3.5 shows the three-star reasons.
        ratingbar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                llReason.setVisibility(View.VISIBLE);
                setReasonUI((int) ratingCount);
            }
        });
    }

    /**
     * Anchors to the first child of the activity's content frame and starts the slide-in as the
     * window is shown.
     */
    public void showWindow() {
        llAllBtn.startAnimation(mShowAnimation);
        Window window = mActivity.getWindow();
        final View contentView = ((ViewGroup) window.findViewById(Window.ID_ANDROID_CONTENT)).getChildAt(0);
        showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * The popup is dismissed only when the slide-out ends, so the panel stays visible while it
     * animates.
     */
    private void hideWindow() {
        llAllBtn.startAnimation(mHideAnimation);
        mHideAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }
        });
    }

    /**
     * ratingCount carries the 1–15 reason code, not a star count.
     */
    private void matchFeedback(String ratingCount, String id) {
        if (StringUtil.isNullOrEmpty(id)) {
            ToastUtil.show("暂时不能反馈");
            return;
        }
        // Both error callbacks only show a toast and leave the popup open, so the user can pick a
        // reason again.
        HttpUtil.post(API.matchFeedback(ratingCount, id)).execute(new GsonCallback<Object>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show("啊哦，网络出错喽");
            }

            @Override
            public void onError(int servcode, int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void onResponse(Object r) {
                if (successListener != null) {
                    successListener.success();
                }
                ToastUtil.show("反馈成功");
                // Closes directly, without the slide-out animation that hideWindow plays.
                dismiss();
            }
        });
    }

    public void setSuccessListener(FeedSuccessListener listener) {
        this.successListener = listener;
    }

    /**
     * Notified once for each feedback post the server accepts.
     */
    public interface FeedSuccessListener {
        void success();
    }
}
