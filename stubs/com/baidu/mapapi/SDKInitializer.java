// Stand-in for the Baidu map SDK's SDKInitializer: keeps the application context the map classes need.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("SDKInitializer.initialize(Context) has not been called");
        }
        return sContext;
    }
}
