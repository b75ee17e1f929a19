/*
 * Click listener that forwards to onNoDoubleClick only when more than a second has passed since
 * the last forwarded click.
 */
package com.base.library.utils;

import android.view.View;

/**
 * 忽略间隔过短的重复点击
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // Dropped clicks do not move the clock. Clicks at t, t+600 and t+1001 ms forward the first
        // and third. The window belongs to each instance.
        if (now - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
