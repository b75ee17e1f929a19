/*
 * Collects request parameters and upload files for one endpoint path and adds the fields common to
 * every client request. Callers chain add or addMap, then read getParams or getLogParams for the
 * string fields, getFiles for the files and getUrl to join a base URL with the path. getParams and
 * getLogParams write device, version, account and network fields into the same map that holds the
 * caller's values and return that map itself. So a common key such as "pf" replaces a caller value
 * of the same name, and fields build up across calls. getWebParams builds a separate query string
 * and uses no instance state.
 */
package com.prilavia.manager.manager;

import android.os.Build;
import android.text.TextUtils;

import com.prilavia.manager.PieApp;
import com.driver.util.AndroidUtil;
import com.driver.util.App;
import com.driver.util.StringUtil;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class Protocol {

    private String url;
    /**
     * Keeps insertion order, so parameters come out in the order they were added; a repeated key
     * keeps its first position but takes the last value.
     */
    private LinkedHashMap<String, String> map = new LinkedHashMap<>();
    private LinkedHashMap<String, File> files = new LinkedHashMap<>();

    public Protocol(String url) {
        this.url = url;
    }

    public static Protocol create(String url) {
        return new Protocol(url);
    }

    /**
     * Null or empty keys are dropped without notice; the value itself may be null.
     */
    public Protocol add(String key, String value) {
        if(!TextUtils.isEmpty(key)){
            map.put(key, value);
        }
        return this;
    }

    public Protocol add(String key, File file) {
        if(!TextUtils.isEmpty(key)){
            files.put(key, file);
        }
        return this;
    }

    /**
     * Copies all entries without the empty-key check that the add methods apply.
     */
    public Protocol addMap(Map<String, String> maps) {
        map.putAll(maps);
        return this;
    }

    public Protocol add(String key, int value) {
        if(!TextUtils.isEmpty(key)){
            map.put(key,String.valueOf(value));
        }
        return this;
    }

    /**
     * Joins the strings directly, so base "x/" with url "y" gives "x/y"; the separator must come
     * from one of the two parts.
     */
    public String getUrl(String baseUrl) {
        return baseUrl+url;
    }

    /**
     * Produces "pf=android&ver=<version name>", adding "&cityId=…" only when a user with a
     * non-empty apartmentCityId exists; values are appended without URL encoding.
     */
    public static String getWebParams(){
        StringBuilder builder = new StringBuilder();
        builder.append("pf=").append("android");
        builder.append("&ver=").append(App.getVersionName());
        if (AccountManager.getInstance().getUser()!=null&&!StringUtil.isNullOrEmpty(AccountManager.getInstance().getUser().apartmentCityId)) {
            builder.append("&cityId=").append(AccountManager.getInstance().getUser().apartmentCityId);
        }
        return builder.toString();
    }

    public Map<String, String> getParams() {
        map.put("pf", "android");
        map.put("ver", App.getVersionName());
        map.put("h", App.getContext().getResources().getDisplayMetrics().heightPixels+"");
        map.put("w", App.getContext().getResources().getDisplayMetrics().widthPixels+"");
        map.put("token", AccountManager.getInstance().getToken());
        map.put("imei", AndroidUtil.getIMEI(App.getContext()));
        map.put("level", android.os.Build.VERSION.RELEASE);
        map.put("carrier", Build.MANUFACTURER);
        map.put("model",Build.MODEL);
        // When there is no user or the city id is empty, any cityId already in the map is left as
        // it is.
        if (AccountManager.getInstance().getUser()!=null&&!StringUtil.isNullOrEmpty(AccountManager.getInstance().getUser().apartmentCityId)) {
            map.put("cityId", AccountManager.getInstance().getUser().apartmentCityId);
        }
        map.put("source","2");
        return map;
    }

    public Map<String, File> getFiles() {
        return files;
    }

    public Map<String, String> getLogParams() {
        // Account fields are added only when logged in, and mobile is skipped when it is empty.
        if (AccountManager.getInstance().hasLogin()) {
            map.put("uid", AccountManager.getInstance().getUser().id);
            map.put("name", AccountManager.getInstance().getUser().nickname);
            if (!StringUtil.isNullOrEmpty(AccountManager.getInstance().getUser().mobileNumber)) {
                map.put("mobile", AccountManager.getInstance().getUser().mobileNumber);
            }
            map.put("region", AccountManager.getInstance().getUser().apartmentCityName);
        }
        // prefer the local network address, fall back to the mobile data address
        String ip_port = AndroidUtil.getLocalIpAddress(PieApp.getSelf());
        // The "ip" key is left out entirely when neither address is available.
        if (StringUtil.isNullOrEmpty(ip_port)) {
            String gprs = AndroidUtil.getGPRSIpAddress();
            if (!StringUtil.isNullOrEmpty(gprs)) {
                map.put("ip", gprs);
            }
        } else {
            map.put("ip", ip_port);
        }
        map.put("uuid", PrefCache.getLocalUUID());
        map.put("appName", "quzufang_b");
        map.put("pf","android");
        map.put("os", android.os.Build.VERSION.RELEASE);
        map.put("model",Build.MODEL);
        map.put("w", App.getContext().getResources().getDisplayMetrics().widthPixels+"");
        map.put("h", App.getContext().getResources().getDisplayMetrics().heightPixels+"");
        map.put("ver", App.getVersionName());
        // The timestamp is in milliseconds since the epoch and is taken at the moment of the call,
        // so each call gives a new value.
        map.put("time", String.valueOf(System.currentTimeMillis()));
        map.put("imei", AndroidUtil.getIMEI(App.getContext()));
        return map;
    }
}
