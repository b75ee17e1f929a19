/*
 * A LinearLayout whose height is always measured as the screen height, read from display metrics
 * at construction, whatever height the parent offers; its width is measured normally.
 */
package com.base.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class NoResizeLayout extends LinearLayout {
    int mScreenHeight;

    public NoResizeLayout(Context context) {
        super(context);
        init(context);
    }

    public NoResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NoResizeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){
        mScreenHeight = context.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // EXACTLY replaces the parent's height spec, so a shrinking parent does not shrink this
        // layout, and its children keep the same available height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.EXACTLY));
    }
}
