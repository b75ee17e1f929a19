/*
 * Static helpers for screen metrics and status bar styling. Unit conversions and bar heights read
 * the context's resources. setScreenFullStateBar and setStatusBarBlack change the activity window;
 * below API 23 the latter falls back to MIUISetStatusBarLightMode.
 */
package com.driver.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DisplayUtils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest value for positive inputs: 10 dp at
        // density 2.75 gives 27.5 + 0.5, so 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        // Same rounding in reverse: 28 px at density 2.75 gives 10.18 + 0.5, so 10 dp.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕真实高度（含导航栏）
     */
    public static int getHeightPixel(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics measures the whole display, system bars included, unlike getMetrics.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the system dimension by name and returns 0 when the platform does not define
        // it.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static int getNavigationBarHeight(Activity activity) {
        int resId = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static boolean isNavigationBarExist(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // A real height larger than the usable height means system UI takes up space. For example,
        // 2340 versus 2210 returns true.
        return getHeightPixel(activity) - dm.heightPixels > 0;
    }

    public static int getToolbarHeight(Context context) {
        TypedArray ta = context.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        int height = ta.getDimensionPixelSize(0, 0);
        // The TypedArray must be recycled after reading. The default of 0 is returned when the
        // theme has no action bar size.
        ta.recycle();
        return height;
    }

    /**
     * 全屏，状态栏透明
     */
    public static void setScreenFullStateBar(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flag must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, or
            // setStatusBarColor has no effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // This replaces all system UI flags, so a light status bar flag set earlier is lost.
            // Call setStatusBarBlack after this method.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 状态栏深色图标
     */
    public static void setStatusBarBlack(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // ORs the flag into the current value, so the layout flags from setScreenFullStateBar
            // are kept.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            MIUISetStatusBarLightMode(activity.getWindow(), true);
        }
    }

    /**
     * MIUI 状态栏深色图标（dark 为 true 时图标为深色）
     */
    public static boolean MIUISetStatusBarLightMode(Window window, boolean dark) {
        if (window == null) {
            return false;
        }
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The flag is read from a static field by reflection. A missing class, field or method
            // ends in the catch, which returns false.
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes a value and a mask. When dark is true the flag is passed to set
            // the bit; otherwise 0 clears it under the same mask.
            extraFlagField.invoke(window, dark ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
