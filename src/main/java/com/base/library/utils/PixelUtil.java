package com.base.library.utils;

import android.content.Context;

import com.driver.util.DisplayUtils;

public class PixelUtil {

    public static int dpToPx(Context context, int dp) {
        return DisplayUtils.dip2px(context, dp);
    }
}
