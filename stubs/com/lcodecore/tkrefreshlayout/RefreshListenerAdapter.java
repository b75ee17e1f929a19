// Stand-in for TwinklingRefreshLayout 1.0x (com.lcodecore.tkrefreshlayout): the listener of a TwinklingRefreshLayout.
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {

    /** Pulled down past the header height, or startRefresh(): end it with finishRefreshing(). */
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    /** Pulled up at the bottom with load more enabled: end it with finishLoadmore(). */
    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
