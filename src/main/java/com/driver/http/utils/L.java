/*
 * Error logging under the "OkHttp" tag that can be switched off.
 */
package com.driver.http.utils;

import android.util.Log;

public class L {
    /**
     * Starts false and this class offers no setter, so e() prints nothing unless debug is changed.
     */
    private static boolean debug = false;

    public static void e(String msg) {
        if (debug) {
            Log.e("OkHttp", msg);
        }
    }
}
