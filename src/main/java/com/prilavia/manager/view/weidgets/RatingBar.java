/*
 * Row of five tappable star glyphs. Tapping star n colours the first n stars and reports n to the
 * listener, while setStar lets code set the shown rating without notifying the listener.
 */
package com.prilavia.manager.view.weidgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 星级评分：点第几颗星即评几分
 */
public class RatingBar extends LinearLayout {

    private static final int STAR_COUNT = 5;
    private OnRatingChangeListener mListener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            TextView star = new TextView(context);
            star.setText("★");
            star.setTextSize(28);
            star.setGravity(Gravity.CENTER);
            star.setPadding(8, 0, 8, 0);
            // Captured per star, so tapping the third star rates 3.
            final int count = i + 1;
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setStar(count);
                    if (mListener != null) {
                        mListener.onRatingChange(count);
                    }
                }
            });
            addView(star);
        }
        // Starts with every star in the second colour.
        setStar(0);
    }

    /**
     * Star i takes the first colour when i < starCount, so a fraction rounds up, e.g. 2.5 colours
     * stars 0, 1 and 2.
     */
    public void setStar(float starCount) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i < starCount ? Color.parseColor("#FF7A23") : Color.parseColor("#D8D8D8"));
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mListener = listener;
    }

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }
}
