// Stand-in for TwinklingRefreshLayout 1.0x (com.lcodecore.tkrefreshlayout): pull down to refresh (and pull up to load more) around one content view.
package com.lcodecore.tkrefreshlayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * Tracks a signed pull offset from drags the content can no longer scroll, moves the header and
 * content by it, and on release starts a refresh past the header height or a load-more past the
 * overscroll height.
 */
public class TwinklingRefreshLayout extends RelativeLayout {

    private IHeaderView mHeaderView;
    private RefreshListenerAdapter mListener;
    private float mHeadHeight;
    private float mMaxHeadHeight;
    private float mOverScrollHeight;
    private boolean mFloatRefresh;
    private boolean mOverScrollRefreshShow = true;
    private boolean mEnableLoadmore = true;

    private boolean mRefreshing;
    private boolean mLoadingMore;
    private final int mTouchSlop;
    private float mDownY;
    /** > 0: pulled down by that many pixels; < 0: pulled up. */
    private float mOffset;
    private ValueAnimator mAnimator;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Heights start from fixed dp defaults and attrs is never read, unlike the library, which
        // takes them from its tr_ XML attributes.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeadHeight = dp(80);
        mMaxHeadHeight = dp(120);
        mOverScrollHeight = dp(60);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setHeaderView(IHeaderView headerView) {
        if (mHeaderView != null) {
            removeView(mHeaderView.getView());
        }
        mHeaderView = headerView;
        addView(headerView.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, (int) mHeadHeight));
        applyOffset();
    }

    /** Whether the header floats over the content (true) or the content moves down with it. */
    public void setFloatRefresh(boolean floatRefresh) {
        mFloatRefresh = floatRefresh;
    }

    /**
     * The flag is stored but never read here, so it changes nothing, unlike in the library.
     */
    public void setOverScrollRefreshShow(boolean show) {
        mOverScrollRefreshShow = show;
    }

    /** In dp. */
    public void setHeaderHeight(float headHeightDp) {
        mHeadHeight = dp(headHeightDp);
        if (mHeaderView != null) {
            mHeaderView.getView().getLayoutParams().height = (int) mHeadHeight;
            mHeaderView.getView().requestLayout();
            applyOffset();
        }
    }

    /** In dp: how far the header can be pulled. */
    public void setMaxHeadHeight(float maxHeightDp) {
        mMaxHeadHeight = dp(maxHeightDp);
    }

    /** In dp. */
    public void setOverScrollHeight(float overScrollHeightDp) {
        mOverScrollHeight = dp(overScrollHeightDp);
    }

    public void setEnableLoadmore(boolean enable) {
        mEnableLoadmore = enable;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        mListener = listener;
    }

    /** Shows the header as refreshing and calls onRefresh. */
    public void startRefresh() {
        beginRefresh();
    }

    public void finishRefreshing() {
        if (!mRefreshing) {
            return;
        }
        // No onFinishRefresh callback is made here, though the library's listener gets one.
        mRefreshing = false;
        if (mHeaderView != null) {
            mHeaderView.reset();
        }
        animateOffsetTo(0);
    }

    public void finishLoadmore() {
        if (!mLoadingMore) {
            return;
        }
        mLoadingMore = false;
        animateOffsetTo(0);
    }

    private void beginRefresh() {
        if (mRefreshing || mLoadingMore) {
            return;
        }
        mRefreshing = true;
        animateOffsetTo(mHeadHeight);
        if (mHeaderView != null) {
            mHeaderView.startAnim();
        }
        if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    private void beginLoadMore() {
        mLoadingMore = true;
        animateOffsetTo(-mOverScrollHeight);
        if (mListener != null) {
            mListener.onLoadMore(this);
        }
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (mHeaderView == null || child != mHeaderView.getView()) {
                return child;
            }
        }
        return null;
    }

    private void applyOffset() {
        View content = content();
        if (content != null) {
            content.setTranslationY(mOffset < 0 || !mFloatRefresh ? mOffset : 0);
        }
        if (mHeaderView != null) {
            View header = mHeaderView.getView();
            header.setTranslationY(Math.max(mOffset, 0) - mHeadHeight);
            header.setVisibility(mOffset > 0 ? VISIBLE : INVISIBLE);
        }
    }

    private void animateOffsetTo(float target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (Float) animation.getAnimatedValue();
                applyOffset();
            }
        });
        mAnimator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRefreshing || mLoadingMore) {
            return super.onInterceptTouchEvent(ev);
        }
        View content = content();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && content != null && !content.canScrollVertically(-1)) {
                    return true;
                }
                if (dy < -mTouchSlop && mEnableLoadmore && content != null && !content.canScrollVertically(1)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshing || mLoadingMore) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > 0) {
                    // Only the header hears pulling progress here; the listener's onPullingDown
                    // and onPullingUp are never called, unlike in the library.
                    mOffset = Math.min(dy / 2, mMaxHeadHeight);
                    if (mHeaderView != null) {
                        mHeaderView.onPullingDown(mOffset / mHeadHeight);
                    }
                } else {
                    mOffset = mEnableLoadmore ? Math.max(dy / 2, -mOverScrollHeight * 2) : 0;
                }
                applyOffset();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mOffset >= mHeadHeight) {
                    beginRefresh();
                } else if (mEnableLoadmore && mOffset <= -mOverScrollHeight) {
                    beginLoadMore();
                } else {
                    if (mHeaderView != null) {
                        mHeaderView.reset();
                    }
                    animateOffsetTo(0);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
