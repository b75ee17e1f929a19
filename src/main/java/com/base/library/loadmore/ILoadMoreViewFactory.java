/*
 * Creates the footer view of a load-more list; the produced ILoadMoreView attaches its footer
 * through a FootViewAdder and then switches between normal, loading, failed and no-more states.
 */
package com.base.library.loadmore;

import android.view.View;

/**
 * 加载添加更多
 * Adds the IloadMoreview
 */
public interface ILoadMoreViewFactory {

    /**
     * 生产更多View
     * madeLoadMoreView
     */
     ILoadMoreView madeLoadMoreView();

    interface FootViewAdder {

        View addFootView(View footView);

        View addFootView(int layoutId);

    }

    interface ILoadMoreView {

        /**
         * Receives the adder used to attach its footer and the click listener the footer uses to
         * request loading.
         */
        void init(FootViewAdder footViewAdder, View.OnClickListener onClickLoadMoreListener);

        void showNormal();

        void showLoading();

        void showFail(Exception e);

        void showNomore();

        void showNomore(String msg);

        void setFooterVisibility(boolean v);
    }


}
