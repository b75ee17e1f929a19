/*
 * ViewPager that works with a looping CBPageAdapter but shows callers only real data positions. An
 * internal listener registered at construction converts each page position through the adapter
 * before passing it to one outer listener. setCurrentItem and getRealItem apply the same mapping
 * in the other direction. Until setAdapter is called with the loop flag, positions pass through
 * unchanged.
 */
package com.prilavia.manager.view.weidgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.bigkoo.convenientbanner.adapter.CBPageAdapter;

/**
 * 可循环翻页的ViewPager：页码对外都是数据的真实位置
 */
public class LoopViewPager extends ViewPager {

    private CBPageAdapter mAdapter;
    private OnPageChangeListener mOuterPageChangeListener;

    public LoopViewPager(Context context) {
        super(context);
        init();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mOuterPageChangeListener != null) {
                    mOuterPageChangeListener.onPageScrolled(toReal(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mOuterPageChangeListener != null) {
                    mOuterPageChangeListener.onPageSelected(toReal(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mOuterPageChangeListener != null) {
                    mOuterPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    private int toReal(int position) {
        return mAdapter == null ? position : mAdapter.toRealPosition(position);
    }

    /**
     * The loop flag is set before the adapter is attached. The pager then jumps without animation
     * to the adapter's start page, the same page that setCurrentItem(0) selects.
     */
    public void setAdapter(CBPageAdapter adapter, boolean canLoop) {
        mAdapter = adapter;
        mAdapter.setCanLoop(canLoop);
        super.setAdapter(adapter);
        super.setCurrentItem(adapter.getStartPosition(), false);
    }

    /**
     * @param item 数据的真实位置
     */
    @Override
    public void setCurrentItem(int item) {
        if (mAdapter == null) {
            super.setCurrentItem(item);
            return;
        }
        // Offsets from the start page without animation, e.g. with start page S, setCurrentItem(2)
        // moves to page S+2.
        super.setCurrentItem(mAdapter.getStartPosition() + item, false);
    }

    public int getRealItem() {
        return toReal(getCurrentItem());
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOuterPageChangeListener = listener;
    }
}
