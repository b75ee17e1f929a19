package com.cytalin.face.livenessdetectorsdk.utilities.utils;

import android.util.Log;

/**
 * The SDK's logger (tag + message) on android.util.Log; camerasdk's LogUtil is this one under its own name.
 */
public class LogUtil {

  public static void e(String tag, String msg) {
    Log.e(tag, msg);
  }

  public static void e(String tag, String msg, Throwable tr) {
    Log.e(tag, msg, tr);
  }

  public static void i(String tag, String msg) {
    Log.i(tag, msg);
  }

  public static void w(String tag, String msg) {
    Log.w(tag, msg);
  }
}
