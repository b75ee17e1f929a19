/*
 * Sets item offsets for a three-column image grid: every item gets the given space below it, and
 * the horizontal offsets split that space so the outer edges stay flush.
 */
package com.prilavia.manager.view.weidgets;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 发布动态时 图片间距控制
 */
public class PublishPicGridDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public PublishPicGridDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {

        rect.bottom = space;
        //由于每行都只有3个，所以第一个都是3的倍数，把左边距设为0
        if (parent.getChildLayoutPosition(view) %3  == 0) {
            rect.left = 0;
            rect.right = space * 2 / 3;
        } else if (parent.getChildLayoutPosition(view) %3  == 1) {
            rect.left = space / 3;
            rect.right = space / 3;
        } else if (parent.getChildLayoutPosition(view) %3  == 2) {
            rect.right = 0;
            rect.left = space * 2 / 3;
        }
    }
}
