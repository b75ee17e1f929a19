/*
 * Interpolates progress with a sine damped by 2^(-10·input), so the value overshoots 1 and settles
 * back: input 0 gives sin(-π/2)+1 = 0, and input 1 gives about 1.
 */
package com.prilavia.manager.utils;

import android.view.animation.Interpolator;

/**
 * 弹簧效果：越过终点后衰减回弹
 */
public class SpringScaleInterpolator implements Interpolator {

    //弹性因子，越小弹得越快
    private float factor;

    public SpringScaleInterpolator(float factor) {
        this.factor = factor;
    }

    @Override
    public float getInterpolation(float input) {
        return (float) (Math.pow(2, -10 * input) * Math.sin((input - factor / 4) * (2 * Math.PI) / factor) + 1);
    }
}
