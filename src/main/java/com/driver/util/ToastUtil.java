/*
 * Shows msg as a short toast through the app's shared toast manager.
 */
package com.driver.util;

import android.widget.Toast;

public class ToastUtil {

    public static void show(String msg) {
        App.toastMgr.builder.display(msg, Toast.LENGTH_SHORT);
    }
}
