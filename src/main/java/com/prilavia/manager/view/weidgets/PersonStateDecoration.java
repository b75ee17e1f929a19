/*
 * Draws a 6 px vertical line in 0xfff06e5e over each visible row whose adapter position is below
 * the count from setStateCount, running from the row's ivPoint image down to the row's bottom.
 */
package com.prilavia.manager.view.weidgets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.prilavia.manager.R;

/*
*  标记状态辅助线
* */

public class PersonStateDecoration extends RecyclerView.ItemDecoration {
    /**
     * Starts at 0, so nothing is drawn until setStateCount is called.
     */
    private int count;
    Paint mPaint = new Paint();

    public PersonStateDecoration() {
        mPaint.setColor(0xfff06e5e);
        mPaint.setStrokeWidth(6);
    }

    public void setStateCount(int count){
        this.count = count;
    }
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int count = parent.getChildCount();
        for(int i = 0; i < count; i++){
            View view = parent.getChildAt(i);
            int position =  parent.getChildAdapterPosition(view);

            ImageView imageView = (ImageView)view.findViewById(R.id.ivPoint);
            if(imageView!=null&&position<this.count){
                // The line's x is the image's horizontal centre, and its top sits 2 px above the
                // image's bottom, shifted down by the row's top.
                int width = imageView.getWidth()/2;
                int left = imageView.getLeft() + width;
                int right = left;
                int top = view.getTop() + imageView.getBottom() - 2;
                int buttom = view.getBottom();
                c.drawLine(left,top,right,buttom,mPaint);
            }

        }
    }
}
