/*
 * FrameLayout that owns its RecyclerView and forwards setup calls to it. Pull-to-zoom works only
 * after setHeaderContainer, and image scaling also needs setZoomView. Intercept takes the gesture
 * on a downward move while the list cannot scroll up, saving the header's resting height in
 * headerHeight. Each move sets the header to that height plus half the pull, scaling the image by
 * the same ratio, and release animates back over 200 ms. A new pull during the rebound cancels it
 * and keeps the earlier resting height.
 */
package com.base.library.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 包着一个 RecyclerView；列表在顶部时下拉会拉高头部（setHeaderContainer）并放大其中的图片（setZoomView），松手回弹
 */
public class PullZoomRecyclerView extends FrameLayout {
    private RecyclerView recyclerView;
    private ImageView zoomView;
    private ViewGroup headerContainer;
    private int headerHeight;
    private float downY;
    private boolean zooming;
    private ValueAnimator animator;

    public PullZoomRecyclerView(Context context) {
        this(context, null);
    }

    public PullZoomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        // Disables the overscroll glow.
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setZoomView(ImageView zoomView) {
        this.zoomView = zoomView;
    }

    public void setHeaderContainer(LinearLayout headerContainer) {
        this.headerContainer = headerContainer;
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (headerContainer == null) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                zooming = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // canScrollVertically(-1) false means the list is already at its top.
                if (ev.getY() > downY && !recyclerView.canScrollVertically(-1)) {
                    if (animator != null && animator.isRunning()) {
                        animator.cancel();
                    } else {
                        // Read only when no rebound is running, because mid-animation the header
                        // is still stretched.
                        headerHeight = headerContainer.getHeight();
                    }
                    zooming = true;
                }
                break;
        }
        return zooming;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When not zooming, touches get the default FrameLayout handling.
        if (!zooming) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Half the pull distance: dragging 300 px below downY adds 150 px. Dragging back
                // above downY clamps to the resting height.
                setHeaderHeight(headerHeight + (int) Math.max(0, (ev.getY() - downY) / 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                zooming = false;
                // Animates from the current stretched height back to the saved resting height.
                animator = ValueAnimator.ofInt(headerContainer.getHeight(), headerHeight);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        setHeaderHeight((Integer) animation.getAnimatedValue());
                    }
                });
                animator.setDuration(200).start();
                return true;
        }
        // While zooming, other actions are consumed as well.
        return true;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
        params.height = height;
        headerContainer.setLayoutParams(params);
        // The headerHeight > 0 guard avoids dividing by zero before the header has a height.
        // Example: 400 stretched to 550 gives scale 1.375.
        if (zoomView != null && headerHeight > 0) {
            float scale = height * 1f / headerHeight;
            zoomView.setScaleX(scale);
            zoomView.setScaleY(scale);
        }
    }
}
