/*
 * Arranges TextView tags in rows of four: the list constructor adds one grey-outlined 60×24 dp
 * TextView per string, onMeasure sets the height from the row count and stores the child width in
 * tvwidth, and onLayout uses that width to space four columns across the view, so layout relies on
 * a prior measure pass.
 */
package com.prilavia.manager.view.weidgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.driver.util.DisplayUtils;

import java.util.ArrayList;

public class MyFavoriteTag extends ViewGroup {
    private ArrayList<String> mArrayList;
    private Context mContext;

    /**
     * Pixel width of the last measured child, -1 until onMeasure sees a child; onLayout derives
     * the column gap from it.
     */
    int tvwidth=-1;
    int tvWidth=60;
    int tvHeight=24;

    int betweenH=10;

    public MyFavoriteTag(Context context) {
        super(context);
        this.mContext = context;
    }

    public MyFavoriteTag(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public MyFavoriteTag(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    public MyFavoriteTag(Context context, ArrayList<String> arrayList) {
        super(context);
        this.mContext = context;
        this.mArrayList = arrayList;
        init();
    }

    private void init() {
        for (int i = 0; i < mArrayList.size(); i++) {
            TextView tv = new TextView(mContext);
            tv.setTextSize(13);//13sp
            tv.setTextColor(Color.parseColor("#979797"));
            tv.setBackgroundResource(R.drawable.shape_radio_grey_stroke);
            tv.setText(mArrayList.get(i));
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(new RelativeLayout.LayoutParams(DisplayUtils.dip2px(mContext, tvWidth), DisplayUtils.dip2px(mContext, tvHeight)));//60×24
            // The tag holds the string's index in the list.
            tv.setTag(i);
            this.addView(tv);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count=this.getChildCount();
        // Row count is count/4 rounded up, each row taking tag height plus betweenH: 5 tags give 2
        // rows, and no tags give height 0.
        setMeasuredDimension(getMeasuredWidth(), (count%4==0?count/4:count/4+1)
                * (DisplayUtils.dip2px(mContext, tvHeight)+DisplayUtils.dip2px(mContext, betweenH)));
        for (int i=0;i<count;i++){
            View childView=this.getChildAt(i);
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            int childHeightSpec=MeasureSpec.makeMeasureSpec(childView.getMeasuredHeight(), MeasureSpec.EXACTLY);
            int childWidthSpec=MeasureSpec.makeMeasureSpec(childView.getMeasuredWidth(), MeasureSpec.EXACTLY);
            tvwidth = MeasureSpec.getSize(childWidthSpec);
            childView.measure(childWidthSpec, childHeightSpec);
        }
    }


    /**
     *
     changed - 是否做了改变
     l - 当前view的左边距的相对位置
     t - 当前view的上边距
     r - 当前view的右边距
     b - 当前view的底边距
     *
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count=this.getChildCount();

        int childLeft = 0;
        int childTop = 0;

        int horizontalSpacing;

        //水平方向的间隙
        horizontalSpacing = (this.getMeasuredWidth()-tvwidth*4)/3;

        for (int i=0;i<count;i++){
            View childView=this.getChildAt(i);
            // i%4 is the column index, so every fourth child starts a new row.
            int row=i%4;

            if (row == 0) {
                childLeft = 0;
            } else {
                // Moves right by one tag width plus the gap: with 180 px tags and 120 px gaps,
                // columns start at 0, 300, 600 and 900.
                childLeft += childView.getMeasuredWidth() + horizontalSpacing;

            }
            if (i > 0&&row == 0) {
                // Each new row moves down one tag height plus betweenH in px, and the first row
                // stays at top 0.
                childTop += childView.getMeasuredHeight() + DisplayUtils.dip2px(mContext,betweenH);
            }

            childView.layout(childLeft, childTop, childLeft + childView.getMeasuredWidth(), childTop + childView.getMeasuredHeight());
        }
    }
}
