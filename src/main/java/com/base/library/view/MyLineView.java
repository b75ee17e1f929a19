/*
 * Draws a single diagonal line from the view's top-left corner to its bottom-right corner, over
 * whatever the base View draws.
 */
package com.base.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.driver.util.DisplayUtils;

/**
 * @描述 画斜线
 */
public class MyLineView extends View {
    Context mContext;
    Paint paint;


    public MyLineView(Context context) {
        super(context);
        mContext = context;
        paint = new Paint();

    }

    public MyLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        paint = new Paint();

    }

    public MyLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        paint = new Paint();
    }

    /**
     * The color and stroke width are set on every draw; the width is DisplayUtils.dip2px of 1.0
     * for the stored context. The line's ends follow the current width and height, so resizing the
     * view changes its slope.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 设置画笔
        paint.setColor(Color.parseColor("#EDEDED"));
        paint.setStrokeWidth(DisplayUtils.dip2px(mContext, 1.0F));
        // 绘制斜线
        canvas.drawLine(0,0, getWidth(), getHeight(), paint);
    }
}
