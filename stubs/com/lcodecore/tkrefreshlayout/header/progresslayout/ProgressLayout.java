// Stand-in for TwinklingRefreshLayout 1.0x (com.lcodecore.tkrefreshlayout): the header with a material circular progress.
package com.lcodecore.tkrefreshlayout.header.progresslayout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CircularProgressDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lcodecore.tkrefreshlayout.IHeaderView;

/**
 * The library shows its own material progress drawable inside a filled circle view; this stub puts
 * the support library's CircularProgressDrawable in a plain ImageView, with no circle drawn behind
 * it.
 */
public class ProgressLayout extends FrameLayout implements IHeaderView {

    private final CircularProgressDrawable mProgress;

    public ProgressLayout(Context context) {
        this(context, null);
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgress = new CircularProgressDrawable(context);
        mProgress.setStyle(CircularProgressDrawable.DEFAULT);
        mProgress.setArrowEnabled(true);
        ImageView circle = new ImageView(context);
        circle.setImageDrawable(mProgress);
        addView(circle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setColorSchemeResources(int... colorResIds) {
        int[] colors = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            colors[i] = ContextCompat.getColor(getContext(), colorResIds[i]);
        }
        mProgress.setColorSchemeColors(colors);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingDown(float fraction) {
        float f = Math.min(1f, fraction);
        mProgress.setAlpha((int) (255 * f));
        mProgress.setStartEndTrim(0f, 0.8f * f);
        mProgress.setArrowScale(f);
        mProgress.setProgressRotation(0.5f * fraction);
    }

    @Override
    public void startAnim() {
        mProgress.setAlpha(255);
        mProgress.setArrowEnabled(false);
        mProgress.start();
    }

    @Override
    public void reset() {
        mProgress.stop();
        mProgress.setArrowEnabled(true);
        mProgress.setStartEndTrim(0f, 0f);
    }
}
