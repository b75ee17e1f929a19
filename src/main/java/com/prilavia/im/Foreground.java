/*
 * Tracks whether any activity is resumed by counting resume and pause callbacks. init must run
 * once with the Application before get returns non-null.
 */
package com.prilavia.im;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 应用是否在前台（有 Activity 处于 resumed）
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

    private static Foreground instance;
    /**
     * Resumes minus pauses. Moving between activities pauses the old one before resuming the new
     * one, so the count can briefly read 0.
     */
    private int resumed;

    public static void init(Application application) {
        instance = new Foreground();
        application.registerActivityLifecycleCallbacks(instance);
    }

    public static Foreground get() {
        return instance;
    }

    public boolean isForeground() {
        return resumed > 0;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed++;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        resumed--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
