/*
 * Adapts a content view for load-more: it attaches and detaches the footer and reports when
 * scrolling reaches the bottom.
 */
package com.base.library.loadmore;

import android.view.View;

public interface LoadMoreHandler {


    boolean handleSetAdapter(View contentView, ILoadMoreViewFactory.ILoadMoreView loadMoreView, View.OnClickListener onClickLoadMoreListener);

    void addFooter();


    void removeFooter();

    void setOnScrollBottomListener(View contentView, OnScrollBottomListener onscrollbottomlistener);

}
