/*
 * Thin static wrappers over SpFileUtil preferences.
 */
package com.driver.util;

import android.content.Context;

import com.prilavia.manager.utils.SpFileUtil;

/**
 * 默认偏好文件的读写，同 SpFileUtil
 */
public class SharePreUtils {

    public static String getString(Context context, String key) {
        // A missing key reads as an empty string.
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        // String calls use SpFileUtil overloads without a file name, while boolean and int calls
        // pass FILE_PARAMS_DATA. Whether these share one file depends on SpFileUtil.
        return SpFileUtil.getString(context, key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        SpFileUtil.saveString(context, key, value);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return SpFileUtil.getBoolean(context, SpFileUtil.FILE_PARAMS_DATA, key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SpFileUtil.saveBoolean(context, SpFileUtil.FILE_PARAMS_DATA, key, value);
    }

    public static int getInt(Context context, String key) {
        // A missing key reads as 0.
        return SpFileUtil.getInt(context, SpFileUtil.FILE_PARAMS_DATA, key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        SpFileUtil.saveInt(context, SpFileUtil.FILE_PARAMS_DATA, key, value);
    }
}
