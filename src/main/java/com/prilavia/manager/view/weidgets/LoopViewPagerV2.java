/*
 * Adds nothing to LoopViewPager: both constructors pass straight through, so it pages and maps
 * positions the same way.
 */
package com.prilavia.manager.view.weidgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 聊天表情页用的循环ViewPager，与LoopViewPager相同
 */
public class LoopViewPagerV2 extends LoopViewPager {

    public LoopViewPagerV2(Context context) {
        super(context);
    }

    public LoopViewPagerV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
