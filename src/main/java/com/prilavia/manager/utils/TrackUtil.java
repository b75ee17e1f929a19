/*
 * Reports Umeng analytics events through MobclickAgent using the application context from App; the
 * three-argument overload attaches one key/value attribute to the event.
 */
package com.prilavia.manager.utils;

import com.driver.util.App;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class TrackUtil {
    public static void track(String eventId) {
        MobclickAgent.onEvent(App.getContext(), eventId);
    }

    public static void track(String eventId, String key, String value) {
        HashMap<String, String> params = new HashMap<>();
        params.put(key, value);
        MobclickAgent.onEvent(App.getContext(), eventId, params);
    }
}
