/*
 * Draws a grid-style divider: a horizontal band under each attached child, as LineDecoration does,
 * plus a vertical bar along each child's right edge. The constructor sets lineWidth equal to
 * lineHeight, so both strokes have the same thickness. getItemOffsets reserves lineWidth on the
 * left and lineHeight at the bottom of each item, except in the last row when showLast is false;
 * getLastDividerOffset finds that row for a GridLayoutManager.
 */
package com.base.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LineDecorationV2 extends RecyclerView.ItemDecoration {

    private Paint linePaint = new Paint();
    /**
     * 是否显示最后一条分割线
     */
    private boolean showLast = false;
    /**
     * 分割线的宽度
     */
    private int lineHeight = 0;
    /**
     * 分割线的宽度
     */
    private int lineWidth = 5;
    /**
     * 加一个左边距的属性，以便设置分割线向右缩进
     */
    private int leftMargin = 0;
    /**
     * 加一个右边距的属性，以便设置分割线向左缩进
     */
    private int rightMargin = 0;


    /**
     * Sizes come from dimension resource ids, with -1 meaning zero. lineWidth is assigned last
     * because it copies the already resolved lineHeight, replacing its initial 5.
     */
    public LineDecorationV2(Context context, int lineColor, int lineHeightRes, boolean showLast, int leftMarginRes, int rightMarginRes) {
        this.lineHeight = lineHeightRes == -1 ? 0 : context.getResources().getDimensionPixelSize(lineHeightRes);
        this.showLast = showLast;
        this.leftMargin = leftMarginRes == -1 ? 0 : context.getResources().getDimensionPixelSize(leftMarginRes);
        this.rightMargin = rightMarginRes == -1 ? 0 : context.getResources().getDimensionPixelSize(rightMarginRes);
        linePaint.setColor(context.getResources().getColor(lineColor));
        lineWidth=lineHeight;

    }


    /**
     * 获取默认的分割线
     *
     * @param context
     * @param lineColor
     * @param lineHeight
     * @return
     */
    public static LineDecorationV2 getDefDecoration(Context context, int lineColor, int lineHeight) {
        return new LineDecorationV2(context, lineColor, lineHeight, false, -1, -1);
    }

    /**
     * 获取默认的分割线
     *
     * @param context
     * @param lineColor
     * @param lineHeightRes
     * @return
     */
    public static LineDecorationV2 getDefDecoration(Context context, int lineColor, int lineHeightRes, boolean showLast) {
        return new LineDecorationV2(context, lineColor, lineHeightRes, showLast, -1, -1);
    }

    /**
     * 获取默认的分割线
     *
     * @param context
     * @param lineColor
     * @param lineHeight
     * @return
     */
    public static LineDecorationV2 getDefDecoration(Context context, int lineColor, int lineHeight, boolean showLast, int leftMargin, int rightMargin) {
        return new LineDecorationV2(context, lineColor, lineHeight, showLast, leftMargin, rightMargin);
    }


    /**
     * The vertical bar spans the child's measured height up to the line's top; e.g. right 200,
     * bottom 300, no margin, measured height 100 and lineWidth 2 give the rect from 198,200 to
     * 200,300.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount =  parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView v = new RecyclerView(parent.getContext());
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + lineHeight;
            c.drawRect(child.getRight() - lineWidth, top -child.getMeasuredHeight(), child.getRight(), top, linePaint);
            // The break comes after the vertical bar, so with showLast false the last attached
            // child keeps its bar and loses only the horizontal band.
            if (!showLast && i == childCount -1 )break;
            c.drawRect(left + leftMargin, top, right-rightMargin,bottom, linePaint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemPosition = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();
        int lastCount = getLastDividerOffset(parent);
        // Returning here leaves the rect at zero on all sides, so last-row items get neither the
        // bottom offset nor the left offset; e.g. 7 items in 3 spans give lastCount 1, so only
        // position 6 is affected.
        if (!showLast && itemPosition >= itemCount - lastCount) {
            return;
        }
        outRect.set( lineWidth,0, 0,  lineHeight);
    }

    /**
     * Counts the items in the last grid row by scanning back to the last position with span index
     * 0; with one span per item, 9 items in 3 spans give 3. Non-grid managers and empty adapters
     * give 1.
     */
    private int getLastDividerOffset(RecyclerView parent) {
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
            GridLayoutManager.SpanSizeLookup lookup = gridLayoutManager.getSpanSizeLookup();
            int spanCount = gridLayoutManager.getSpanCount();
            int itemCount = parent.getAdapter().getItemCount();
            for (int i = itemCount - 1; i >= 0; i--) {
                if (lookup.getSpanIndex(i, spanCount) == 0) {
                    return itemCount - i;
                }
            }
        }
        return 1;
    }

}
