/*
 * Sends page and event log records through HttpUtil.postLog, firing each request asynchronously
 * and discarding the result.
 */
package com.prilavia.manager.utils;

import com.prilavia.manager.manager.API;

import java.util.HashMap;

public class QuTrackUtils {

    /**
     * A page view is logged as the action "show" for the page.
     */
    public static void trackPageView(String page) {
        HttpUtil.postLog(API.appLog(page, "show")).asyncExecuteNoResult();
    }

    public static void trackEvent(String page, String action) {
        HttpUtil.postLog(API.appLog(page, action)).asyncExecuteNoResult();
    }

    public static void trackEvent(String page, String action, String... params) {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", page);
        map.put("action", action);
        // Extra values become the keys p1, p2, … in order. For example, trackEvent("home", "tap",
        // "a", "b") sends page=home, action=tap, p1=a, p2=b.
        for(int i = 0; i < params.length; ++i) {
            map.put("p" + (i + 1), params[i]);
        }
        HttpUtil.postLog(API.appLog(map)).asyncExecuteNoResult();
    }

    public static void trackEventWithParam(HashMap<String, String> params) {
        HttpUtil.postLog(API.appLog(params)).asyncExecuteNoResult();
    }
}
