// Stand-in for TwinklingRefreshLayout 1.0x (com.lcodecore.tkrefreshlayout): the refresh header a TwinklingRefreshLayout shows.
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IHeaderView {

    View getView();

    /** The user pulls down; fraction is the pulled distance over the header height. */
    void onPullingDown(float fraction);

    /** Refreshing starts. */
    void startAnim();

    /** Refreshing is over or the pull was let go: back to the idle look. */
    void reset();
}
