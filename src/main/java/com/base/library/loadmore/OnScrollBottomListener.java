/*
 * Callback fired when the content view scrolls to its bottom.
 */
package com.base.library.loadmore;

/**
 * 滑动到底部监听
 */
public interface OnScrollBottomListener {

    void onScorllBootom();

}
