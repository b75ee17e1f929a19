package com.base.library.loadmore;

/**
 * Callback asked to load the next batch of data.
 */
public interface OnLoadMoreListener {

    void loadMore();

}
