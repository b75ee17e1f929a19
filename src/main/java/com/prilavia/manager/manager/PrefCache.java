package com.prilavia.manager.manager;

import com.prilavia.manager.model.City;
import com.prilavia.manager.model.FindRoom1;
import com.driver.util.App;
import com.driver.util.SharePreUtils;
import com.driver.util.StringUtil;
import com.google.gson.Gson;

import java.util.UUID;

/**
 * Static accessors over shared preferences, all using App.getContext(). Keys are the constants
 * below, plus a few inline literals.
 */
public class PrefCache {
    public static final String CITY_ID_PREF = "city_id_pref";
    public static final String CITY_NAME_PREF = "city_name_pref";
    public static final String MARRY_TIPS_PREF = "marry_tips_pref";
    public static final String IS_FIRST_PUBLISH = "is_first_publish_1";
    public static final String LOCATE_LON = "LOCATE_longitude";
    public static final String LOCATE_LAT = "LOCATE_latitude";
    public static final String LOCATE_CITY = "LOCATE_city";
    public static final String IS_HOUSE_REAL = "is_house_real";
    public static final String MEMBER_TYPE = "member_type";
    public static final String QIANG_DAN_HINT = "QIANG_DAN_HINT";
    public static final String PUSH_DIALOG_SHOW_TIMES = "PUSH_DIALOG_SHOW_TIMES";
    public static final String HOUSE_PUBLISH_DIALOG_IS_FIRST = "HOUSE_PUBLISH_DIALOG_IS_FIRST";
    public static final String LOCAL_UUID = "LOCAL_UUID";
    public static final String CUSTOMER_SHOW_COUNT = "CUSTOMER_SHOW_COUNT";
    public static final String CUSTOMER_CHUFANG_NO = "CUSTOMER_CHUFANG_NO";
    public static final String HOUSE_CHUFANG_NO = "HOUSE_CHUFANG_NO";
    public static final String HOUSE_CHUFANG_NO_PUBLISH_COUNT = "HOUSE_CHUFANG_NO_PUBLISH_COUNT";
    public static final String MAX_COMMENT_TIME = "MAX_COMMENT_TIME";
    public static final String MAX_COLLECTION_TIME = "MAX_COLLECTION_TIME";
    /**
     * In-memory copy of the selected city. getCity reads preferences only while this is null, so
     * afterwards only setCity changes what it returns.
     */
    public static City city;

    public static City getCity() {
        if (city == null) {
            city = new City();
            String city_id = SharePreUtils.getString(App.getContext(), CITY_ID_PREF);
            String city_name = SharePreUtils.getString(App.getContext(), CITY_NAME_PREF);
            // The stored id and name are used only as a pair. If either is missing, both default
            // to id "1".
            if (StringUtil.isNullOrEmpty(city_id) || StringUtil.isNullOrEmpty(city_name)) {
                city.id = "1";
                city.name = "北京";
            } else {
                city.id = city_id;
                city.name = city_name;
            }
        }
        return city;
    }

    public static void setCity(String city_id, String city_name) {
        // The cache is replaced before the values are persisted, so getCity returns the new city
        // immediately.
        city = new City();
        city.id = city_id;
        city.name = city_name;
        SharePreUtils.putString(App.getContext(), CITY_ID_PREF, city_id);
        SharePreUtils.putString(App.getContext(), CITY_NAME_PREF, city_name);
    }

    public static void setFirstPublish() {
        SharePreUtils.putBoolean(App.getContext(), IS_FIRST_PUBLISH, false);
    }

    /**
     * Defaults to true. The only write shown here stores false.
     */
    public static boolean getFirstPublish() {
        return SharePreUtils.getBoolean(App.getContext(), IS_FIRST_PUBLISH, true);
    }

    /**
     * The key is per kefu; kefu "7" reads "VOICE_PATH_7".
     */
    public static String getVoicePath(String kefu) {
        return SharePreUtils.getString(App.getContext(), "VOICE_PATH_" + kefu);
    }

    public static void setVoicePath(String kefu, String path) {
        SharePreUtils.putString(App.getContext(), "VOICE_PATH_" + kefu, path);
    }

    public static void setMarryTipHasShow() {
        SharePreUtils.putBoolean(App.getContext(), MARRY_TIPS_PREF, true);
    }

    public static boolean getMarryTipHasShow() {
        return SharePreUtils.getBoolean(App.getContext(), MARRY_TIPS_PREF, false);
    }

    public static void setChatTipHasSet() {
        SharePreUtils.putBoolean(App.getContext(), "ChatTip", true);
    }

    public static boolean getChatTipHasSet() {
        return SharePreUtils.getBoolean(App.getContext(), "ChatTip", false);
    }

    public static void setLon(String lon) {
        SharePreUtils.putString(App.getContext(), LOCATE_LON, lon);
    }

    public static void setLat(String lat) {
        SharePreUtils.putString(App.getContext(), LOCATE_LAT, lat);
    }

    public static void setLocateCity(String locateCity) {
        SharePreUtils.putString(App.getContext(), LOCATE_CITY, locateCity);
    }

    public static String getLocateCity() {
        return SharePreUtils.getString(App.getContext(), LOCATE_CITY);
    }

    public static void setIsHouseRealPop() {
        SharePreUtils.putBoolean(App.getContext(), IS_HOUSE_REAL, false);
    }

    /**
     * Defaults to true until setIsHouseRealPop stores false.
     */
    public static boolean getHouseRealPop() {
        return SharePreUtils.getBoolean(App.getContext(), IS_HOUSE_REAL, true);
    }

    public static void setMemberType(String type) {
        SharePreUtils.putString(App.getContext(), MEMBER_TYPE, type);
    }

    public static String getMemberType() {
        return SharePreUtils.getString(App.getContext(), MEMBER_TYPE);
    }

    public static void setQiangDanHint(boolean isFirst) {
        SharePreUtils.putBoolean(App.getContext(), QIANG_DAN_HINT, isFirst);
    }

    public static boolean getQiangDanHint() {
        return SharePreUtils.getBoolean(App.getContext(), QIANG_DAN_HINT, false);
    }


    public static boolean getHousePublishIsFirstInstalled() {
        return SharePreUtils.getBoolean(App.getContext(), HOUSE_PUBLISH_DIALOG_IS_FIRST, true);
    }

    public static void setHousePublishIsFirstInstalled(boolean isFirstInstalled) {
        SharePreUtils.putBoolean(App.getContext(), HOUSE_PUBLISH_DIALOG_IS_FIRST, isFirstInstalled);
    }

    public static int getPushDialogTimes() {
        return SharePreUtils.getInt(App.getContext(), PUSH_DIALOG_SHOW_TIMES);
    }

    public static void setPushDialogTimes(int times) {
        SharePreUtils.putInt(App.getContext(), PUSH_DIALOG_SHOW_TIMES, times);
    }

    /**
     * A random UUID is created and persisted on first use. Later calls return the same value
     * unless setLocalUUID overwrites it.
     */
    public static String getLocalUUID() {
        String uuid = SharePreUtils.getString(App.getContext(), LOCAL_UUID);
        if (StringUtil.isNullOrEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SharePreUtils.putString(App.getContext(), LOCAL_UUID, uuid);
        }
        return uuid;
    }

    public static void setLocalUUID(String uuid) {
        SharePreUtils.putString(App.getContext(), LOCAL_UUID, uuid);
    }

    public static void setPublishData(FindRoom1 outdata) {
        String data = new Gson().toJson(outdata);
        SharePreUtils.putString(App.getContext(), "PUBLISH_DATA", data);
    }

    /**
     * With nothing stored, the default is "", and Gson returns null for empty input, so callers
     * can receive null.
     */
    public static FindRoom1 getPublishData() {
        String data = SharePreUtils.getString(App.getContext(), "PUBLISH_DATA", "");
        Gson gson = new Gson();
        FindRoom1 publishData = gson.fromJson(data, FindRoom1.class);
        return publishData;
    }

    public static void setCustomerShowCount(int showcount) {
        SharePreUtils.putInt(App.getContext(), CUSTOMER_SHOW_COUNT, showcount);
    }

    /**
     * Static fields initialise in textual order when the class loads, so this holds the persisted
     * count as of that moment.
     */
    public static int SHOW_COUNT = getCustomerShowCount();

    /**
     * Only the in-memory counter grows. It is persisted only through setCustomerShowCount, and
     * getCustomerShowCount reloads it from preferences, dropping unsaved increments.
     */
    public static void addCustomerShowCount() {
        SHOW_COUNT++;
    }

    public static int getCustomerShowCount() {
        SHOW_COUNT = SharePreUtils.getInt(App.getContext(), CUSTOMER_SHOW_COUNT);
        return SHOW_COUNT;
    }

    /**
     * Snapshot taken at class load. setCustomerChuFangNo does not update it.
     */
    public static boolean isCustomerChuFangNOClick = getCustomerChuFangNo();

    public static void setCustomerChuFangNo(boolean isChuFangNO) {
        SharePreUtils.putBoolean(App.getContext(), CUSTOMER_CHUFANG_NO, isChuFangNO);
    }

    public static boolean getCustomerChuFangNo() {
        return SharePreUtils.getBoolean(App.getContext(), CUSTOMER_CHUFANG_NO, false);
    }

    /**
     * Snapshot taken at class load. setHouseChuFangNo does not update it.
     */
    public static boolean isHouseChuFangNOClick = getHouseChuFangNo();

    public static void setHouseChuFangNo(boolean isChuFangNO) {
        SharePreUtils.putBoolean(App.getContext(), HOUSE_CHUFANG_NO, isChuFangNO);
    }

    public static boolean getHouseChuFangNo() {
        return SharePreUtils.getBoolean(App.getContext(), HOUSE_CHUFANG_NO, false);
    }

    /**
     * Snapshot taken at class load. setHousePublishCount does not update it.
     */
    public static int HOUSE_PAGE_SHOW_COUNT = getHousePublishCount();

    public static void setHousePublishCount(int count) {
        SharePreUtils.putInt(App.getContext(), HOUSE_CHUFANG_NO_PUBLISH_COUNT, count);
    }

    public static int getHousePublishCount() {
        return SharePreUtils.getInt(App.getContext(), HOUSE_CHUFANG_NO_PUBLISH_COUNT);
    }

    /**
     * Timestamps are kept as decimal strings, so a reader must parse them back to long.
     */
    public static void setMaxCommentTime(long sentTime) {
        SharePreUtils.putString(App.getContext(), MAX_COMMENT_TIME, String.valueOf(sentTime));
    }

    public static void setMaxCollectionTime(long likeTime) {
        SharePreUtils.putString(App.getContext(), MAX_COLLECTION_TIME, String.valueOf(likeTime));
    }
}
