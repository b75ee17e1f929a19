/*
 * Obtains one device location fix and resolves it to a service city. startLocate registers the
 * listener and starts the client set up in the constructor. The first callback stores the
 * coordinates and city name in fields and PrefCache, then unregisters and stops, so each
 * startLocate call yields at most one result. A valid fix triggers getLocatedCity, whose
 * asynchronous response stores the chosen city in PrefCache and sets the flag returned by
 * isCityHasOpen.
 */
package com.prilavia.manager.manager;

import android.text.TextUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.prilavia.manager.PieApp;
import com.prilavia.manager.model.City;
import com.prilavia.manager.utils.HttpUtil;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;

import java.util.List;

import okhttp3.Call;

public class LocationManager {

    private static LocationManager mLocationManager;
    private LocationClient mLocClient = null;
    public BDLocateListener mLocationListener;
    private String longitude,latitude,locationCity;

    private boolean hasInitCity = false;
    /**
     * Stays -1 until a city lookup succeeds; set to 1 when the fallback city was stored and 0 when
     * the server marked the located city as open.
     */
    private int cityHasOpen = -1;

    private List<City> cities;

    /**
     * Uses high-accuracy mode with GPS, "bd09ll" latitude/longitude coordinates and address
     * lookup, so that location.getCity() is filled in.
     */
    private LocationManager() {
        mLocClient = new LocationClient(PieApp.getSelf());
        mLocationListener = new BDLocateListener();
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
    }

    /**
     * Creates the single instance lazily on the first call; there is no synchronization, so
     * callers must come from one thread.
     */
    public static LocationManager getInstance() {
        if (mLocationManager == null) {
            mLocationManager = new LocationManager();
        }
        return mLocationManager;
    }

    public boolean hasInitCity() {
        return hasInitCity;
    }

    public int isCityHasOpen() {
        return cityHasOpen;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    /**
     * Returns "latitude,longitude", for example "39.9,116.4", only when both values are non-empty;
     * otherwise it returns "".
     */
    public String getLocation() {
        if(!TextUtils.isEmpty(latitude)&&!TextUtils.isEmpty(longitude)){
            return latitude+","+longitude;
        }
        return "";
    }

    public String getLocationCity() {
        return locationCity;
    }

    public void startLocate() {
        mLocClient.registerLocationListener(mLocationListener);
        mLocClient.start();
    }

    public class BDLocateListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null result or a longitude equal to Double.MIN_VALUE counts as no fix; the cached
            // prefs are cleared, but the fields keep any earlier values.
            if (location == null || location.getLongitude() == Double.MIN_VALUE ) {
                PrefCache.setLat("");
                PrefCache.setLon("");
                PrefCache.setLocateCity("");
            } else {
                locationCity = location.getCity();
                longitude = String.valueOf(location.getLongitude());
                latitude = String.valueOf(location.getLatitude());
                PrefCache.setLat(latitude);
                PrefCache.setLon(longitude);
                PrefCache.setLocateCity(locationCity);
                getLocatedCity(latitude, longitude);
            }
            // one-shot location: stop listening after the first result
            mLocClient.unRegisterLocationListener(mLocationListener);
            mLocClient.stop();
        }

    }


    /**
     * The lookup is asynchronous. Both error callbacks only show a toast and leave cityHasOpen and
     * the stored city unchanged.
     */
    public void getLocatedCity(final String lat, final String lon) {
        HttpUtil.get(API.getLocationCity(lat, lon)).execute(new GsonCallback<City>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show("啊哦，网络出错喽");
            }

            @Override
            public void onError(int code, int errorCode, String message) {
                ToastUtil.show(message);
            }

            @Override
            public void onResponse(City city) {
                // A missing city, or an open value other than "1", stores the fixed fallback city
                // with id "1" instead of the located one.
                if (city == null || !"1".equals(city.open)) {
                    PrefCache.setCity("1", "北京");
                    cityHasOpen = 1;
                } else {
                    PrefCache.setCity(city.id, city.name);
                    cityHasOpen = 0;
                }
            }
        });
    }
}
