/*
 * Wraps SharedPreferences for reading and writing typed values in private preference files.
 * Writers return silently on a null context and save with apply, so the new value is visible in
 * memory at once while the disk write runs in the background and any failure goes unreported.
 * Readers catch every exception and fall back to the default, which covers both a null context and
 * a value stored under another type. Overloads without a filename use FILE_PARAMS_DATA.
 */
package com.prilavia.manager.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 数据存储工具类
 *
 */
public class SpFileUtil {
    /**
     * Default file for the removeKey, saveString and getString overloads that take no filename.
     */
    public static final String FILE_PARAMS_DATA = "file_params_data";
    public static final String KEY_VIDEO_FILE_KEY = "video_file_key";
    public static final String KEY_VIDEO_TOKEN = "video_token";

    /**
     * Removing a key that is not present leaves the file unchanged.
     */
    public static void removeKey(Context context, String filename, String key) {
        if (null == context) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(filename,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.remove(key);
        edit.apply();
    }

    public static void removeKey(Context context, String key) {
        if (null == context) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(FILE_PARAMS_DATA,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.remove(key);
        edit.apply();
    }

    /**
     * Passing a null value to putString removes the key instead of storing null.
     */
    public static void saveString(Context context, String filename,
                                  String key, String value) {
        if (null == context) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(filename,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, value);
        edit.apply();
    }

    public static void saveString(Context context, String key, String value) {
        if (null == context) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(FILE_PARAMS_DATA,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, value);
        edit.apply();
    }

    /**
     * A null context throws inside the try, and the default comes back. So does a key holding
     * another type: for example, a value saved by saveInt and read here raises ClassCastException
     * and returns defValue.
     */
    public static String getString(Context context, String filename,
                                   String key, String defValue) {
        SharedPreferences prefs = null;
        String value = defValue;
        try {
            prefs = context.getSharedPreferences(filename,
                    Context.MODE_PRIVATE);
            value = prefs.getString(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Performs the same read as the overload above, against FILE_PARAMS_DATA.
     */
    public static String getString(Context context, String key, String defValue) {
        SharedPreferences prefs = null;
        String value = defValue;
        try {
            prefs = context.getSharedPreferences(FILE_PARAMS_DATA,
                    Context.MODE_PRIVATE);
            value = prefs.getString(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Saves a long, which should be read back only with getlong, since getInt or getFloat on this
     * key fall back to their defaults.
     */
    public static void savelong(Context context, String filename, String key,
                                long value) {
        if (null == context) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(filename,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong(key, value);
        edit.apply();
    }

    /**
     * Returns defValue unchanged when the key is missing, the context is null or the value is not
     * a long. For example, getlong(ctx, "f", "k", -1L) on an absent key gives -1.
     */
    public static long getlong(Context context, String filename, String key,
                               long defValue) {
        SharedPreferences prefs = null;
        long value = defValue;
        try {
            prefs = context.getSharedPreferences(filename,
                    Context.MODE_PRIVATE);

            value = prefs.getLong(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Stores an int; getInt is the matching reader, and the other typed readers on this key return
     * their defaults.
     */
    public static void saveInt(Context context, String filename, String key,
                               int value) {
        if (null == context) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(filename,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(key, value);
        edit.apply();
    }

    public static int getInt(Context context, String filename, String key, int defValue) {
        SharedPreferences prefs = null;
        int value = defValue;
        try {
            prefs = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
            value = prefs.getInt(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static void saveFloat(Context context, String filename,
                                 String key, float value) {
        if (null == context) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(filename,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putFloat(key, value);
        edit.apply();
    }

    /**
     * Returns defValue when the key is missing or the read fails. A key saved with saveInt is not
     * widened to float and also returns defValue.
     */
    public static float getFloat(Context context, String filename,
                                 String key, float defValue) {
        SharedPreferences prefs = null;
        float value = defValue;
        try {
            prefs = context.getSharedPreferences(filename,
                    Context.MODE_PRIVATE);
            value = prefs.getFloat(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static void saveBoolean(Context context, String filename, String key,
                                   boolean b) {
        if (null == context) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(filename,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(key, b);
        edit.apply();
    }

    /**
     * Returns defValue when the key is missing, the context is null or the stored value is not a
     * boolean.
     */
    public static boolean getBoolean(Context context, String filename, String key,
                                     boolean defValue) {
        SharedPreferences prefs = null;
        boolean value = defValue;
        try {
            prefs = context.getSharedPreferences(filename,
                    Context.MODE_PRIVATE);
            value = prefs.getBoolean(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Returns every entry in the file as a map, or null rather than an empty map when the read
     * fails, so callers must check for null. The returned map must not be modified.
     */
    public static Map<String, ?> getFile(Context context, String filename) {
        SharedPreferences prefs = null;
        Map<String, ?> value = null;
        try {
            prefs = context.getSharedPreferences(filename,
                    Context.MODE_PRIVATE);
            value = prefs.getAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Removes every key in the file with apply. A null context is caught and printed, and nothing
     * changes.
     */
    public static void clearFile(Context context, String filename) {
        try {
            SharedPreferences.Editor prefs = context.getSharedPreferences(filename, Context.MODE_PRIVATE).edit();
            prefs.clear().apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
