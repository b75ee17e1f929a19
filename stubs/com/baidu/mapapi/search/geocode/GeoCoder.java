// Stand-in for the Baidu search SDK's GeoCoder: reverse geocoding answers, after the call, with the places
// of a small table shipped here (central Beijing and Shanghai) that lie within RADIUS of the asked
// position, nearest first.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GeoCoder {
    private static final double RADIUS = 3000; // metres
    // name, address, latitude, longitude (bd09ll)
    private static final String[][] PLACES = {
            {"天安门", "北京市东城区东长安街", "39.915168", "116.403875"},
            {"天安门广场", "北京市东城区广场东侧路", "39.909230", "116.404140"},
            {"故宫博物院", "北京市东城区景山前街4号", "39.924116", "116.403400"},
            {"国家大剧院", "北京市西城区西长安街2号", "39.910450", "116.396500"},
            {"王府井步行街", "北京市东城区王府井大街", "39.918750", "116.417150"},
            {"前门大街", "北京市东城区前门大街", "39.899440", "116.404530"},
            {"北京站", "北京市东城区毛家湾胡同甲13号", "39.909670", "116.433670"},
            {"人民广场", "上海市黄浦区人民大道", "31.238060", "121.481180"},
            {"南京路步行街", "上海市黄浦区南京东路", "31.241530", "121.488640"},
            {"外滩", "上海市黄浦区中山东一路", "31.245300", "121.497070"},
            {"东方明珠广播电视塔", "上海市浦东新区世纪大道1号", "31.245400", "121.506400"},
            {"豫园", "上海市黄浦区福佑路168号", "31.232960", "121.498870"},
    };

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener mListener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    /**
     * Looks only in PLACES and sends no network request in this stub, so a position more than
     * RADIUS from all of them gets an empty list; the SDK asks Baidu's server instead and can
     * answer for any position.
     */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng here = option.location;
        List<PoiInfo> near = new ArrayList<>();
        for (String[] place : PLACES) {
            PoiInfo info = new PoiInfo();
            info.name = place[0];
            info.address = place[1];
            info.location = new LatLng(Double.parseDouble(place[2]), Double.parseDouble(place[3]));
            if (distance(here, info.location) <= RADIUS) {
                near.add(info);
            }
        }
        Collections.sort(near, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(distance(here, a.location), distance(here, b.location));
            }
        });
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(near);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    /** Great-circle distance in metres. */
    private static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLon = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
