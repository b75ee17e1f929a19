/*
 * Drives a SwipeRefreshLayout's pull-to-refresh and adds load-more to the first RecyclerView found
 * inside it. onScorllBootom starts loadMore only when load-more is enabled, no load is in flight,
 * no refresh spinner shows and a listener is set. isLoadingMore stays set until loadMoreComplete.
 * Callers must call refreshComplete after each refresh and loadMoreComplete after each load, or
 * the spinner stays and further loads are blocked. setOnLoadMoreListener searches the hierarchy at
 * call time, so the RecyclerView must already be inside the layout.
 */
package com.base.library.loadmore;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * SwipeRefreshLayout 的下拉刷新，及其中 RecyclerView 滑到底部时的加载更多
 */
public class SwipeRefreshHelper implements OnScrollBottomListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private OnSwipeRefreshListener onSwipeRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Also overwritten by loadMoreComplete(hasMore). A last page with hasMore false stops loads
     * until setLoadMoreEnable(true).
     */
    private boolean loadMoreEnable = true;
    private boolean isLoadingMore;

    public SwipeRefreshHelper(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (onSwipeRefreshListener != null) {
                    onSwipeRefreshListener.onRefresh();
                } else {
                    // With no refresh listener the spinner is stopped at once, so it never hangs.
                    refreshComplete();
                }
            }
        });
    }

    public void setOnSwipeRefreshListener(OnSwipeRefreshListener listener) {
        this.onSwipeRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
        // Each call adds a new scroll listener to the list it finds.
        final RecyclerView recyclerView = findRecyclerView(swipeRefreshLayout);
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    // dy > 0 means scrolling down; canScrollVertically(1) false means the list is
                    // at its bottom.
                    if (dy > 0 && !rv.canScrollVertically(1)) {
                        onScorllBootom();
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView rv, int newState) {
                    // Also fires when scrolling settles at the bottom without a later downward
                    // onScrolled event.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !rv.canScrollVertically(1)) {
                        onScorllBootom();
                    }
                }
            });
        }
    }

    @Override
    public void onScorllBootom() {
        if (loadMoreEnable && !isLoadingMore && !swipeRefreshLayout.isRefreshing() && onLoadMoreListener != null) {
            isLoadingMore = true;
            onLoadMoreListener.loadMore();
        }
    }

    public void setLoadMoreEnable(boolean enable) {
        this.loadMoreEnable = enable;
    }

    public void refreshComplete() {
        swipeRefreshLayout.setRefreshing(false);
    }

    public void loadMoreComplete(boolean hasMore) {
        isLoadingMore = false;
        loadMoreEnable = hasMore;
    }

    /**
     * 显示刷新状态并触发刷新
     */
    public void autoRefresh() {
        // Unlike the pull gesture, this leaves the spinner showing when no listener is set, until
        // refreshComplete is called.
        swipeRefreshLayout.setRefreshing(true);
        if (onSwipeRefreshListener != null) {
            onSwipeRefreshListener.onRefresh();
        }
    }

    /**
     * Depth-first search in child order that returns the first RecyclerView, or null, in which
     * case load-more is never wired.
     */
    private static RecyclerView findRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView rv = findRecyclerView(group.getChildAt(i));
                if (rv != null) {
                    return rv;
                }
            }
        }
        return null;
    }

    public interface OnSwipeRefreshListener {
        void onRefresh();
    }
}
