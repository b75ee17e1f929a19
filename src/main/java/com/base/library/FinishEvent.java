/*
 * Event carrying the class of the activity to close. BaseActivity finishes only when its runtime
 * class equals target.
 */
package com.base.library;

/**
 * 通知某个 Activity 关闭自己（BaseActivity 收到后按类比较）
 */
public class FinishEvent {
    private Class<?> target;

    public FinishEvent(Class<?> target) {
        this.target = target;
    }

    public Class<?> getTarget() {
        return target;
    }
}
