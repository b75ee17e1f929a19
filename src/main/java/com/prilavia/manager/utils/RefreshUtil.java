/*
 * Holds one-shot refresh flags keyed by the action names below. resetRefresh arms a key, and the
 * next allowRefresh for that key returns true once and disarms it. All flags live in one static
 * map for the whole process.
 */
package com.prilavia.manager.utils;

import java.util.HashMap;

public class RefreshUtil {
    public static final String HOUSE_LOGIN_OR_OUT_ACTION = "HOUSE_LOGIN_OR_OUT_ACTION";
    public static final String RENTER_LOGIN_OR_OUT_ACTION = "RENTER_LOGIN_OR_OUT_ACTION";
    public static final String RENTER_HOME_CITY_CHANGE = "RENTER_HOME_CITY_CHANGE";
    public static final String HOUSE_HOME_CITY_CHANGE = "HOUSE_HOME_CITY_CHANGE";
    public static final String PUBLISH_RENT_ACTION = "PUBLISH_RENT_ACTION";
    public static final String PUBLISH_HOUSE_ACTION = "PUBLISH_HOUSE_ACTION";
    public static final String HOUSE_LIKE_STATUS_CHANGE = "HOUSE_LIKE_STATUS_CHANGE";
    public static final String RENTER_LIKE_STATUS_CHANGE = "RENTER_LIKE_STATUS_CHANGE";
    public static final String GO_PAY_ACTION = "go_pay_action";
    public static final String NEWS_CHANGE = "news_change";

    private static HashMap<String, Boolean> refreshMap = new HashMap<>();

    public static boolean allowRefresh(String key) {
        // containsKey guards the unboxing of get(key), which would throw on an absent key; the map
        // only ever holds true or false. After returning true the flag is cleared, so a second
        // call returns false.
        if(refreshMap.containsKey(key) && refreshMap.get(key) == true) {
            refreshMap.put(key, false);
            return true;
        }
        return false;
    }

    public static void resetRefresh(String key) {
        refreshMap.put(key, true);
    }

    public static void loseRefresh(String key) {
        refreshMap.put(key, false);
    }

    /**
     * After clear every key is unknown, so allowRefresh returns false for all keys until they are
     * armed again.
     */
    public static void resetAll() {
        refreshMap.clear();
    }
}
