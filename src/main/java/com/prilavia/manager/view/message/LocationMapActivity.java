/*
 * Shows one received location on a map. The launching intent supplies latitude, longitude and a
 * description; onCreate splits the description into a title and a detail line, centres the map on
 * the point at zoom 15 with a marker, and asks for one device location fix, which is drawn as the
 * user's own position. The Go button passes the coordinates to an outside navigation app, trying
 * two package-specific intents before a generic geo: view intent. The LocationClient and its
 * listener are created in onCreate and the listener is unregistered in onDestroy, while the map
 * view follows the activity's resume, pause and destroy calls.
 */
package com.prilavia.manager.view.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.prilavia.manager.PieApp;
import com.prilavia.manager.R;
import com.base.library.BaseActivity;
import com.driver.util.AndroidUtil;
import com.driver.util.ToastUtil;

import java.net.URISyntaxException;

/**
 * 位置页面
 */

public class LocationMapActivity extends BaseActivity {

    private MapView mMapView;
    private TextView tvLocation;
    private TextView tvDesc;
    private TextView tvGo;
    /**
     * Read back from the intent extras with 0 as the default, then fed straight into LatLng and
     * the navigation URIs.
     */
    private Double mLat; //纬度
    private Double mLon; //经度
    private String desc;
    /**
     * The part of desc before "@@@@", or all of desc, used as the title and as the navigation
     * destination name.
     */
    private String name;
    private BaiduMap mBaiduMap;
    private LocationClient mLocClient;
    private BDLocateListener locationListener;

    /**
     * Stores the values under the keys "lon", "lat" and "desc" that onCreate reads back; desc may
     * join a name and a detail line with "@@@@".
     */
    public static void start(Context context, double lon, double lat, String desc) {
        Intent intent = new Intent(context, LocationMapActivity.class);
        intent.putExtra("lon", lon);
        intent.putExtra("lat", lat);
        intent.putExtra("desc", desc);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_location_map, 0);
        Intent intent = getIntent();
        desc = intent.getStringExtra("desc");
        // A missing extra gives 0, so the map would centre on latitude 0, longitude 0.
        mLat = intent.getDoubleExtra("lat", 0d);
        mLon = intent.getDoubleExtra("lon", 0d);
        mLocClient = new LocationClient(PieApp.getSelf());
        locationListener = new BDLocateListener();
        // initView must run first, because initData, initListener and initBDMap all use the views
        // and mBaiduMap that it assigns.
        initView();
        initData();
        initListener();
        initBDMap();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // After this, a fix that arrives late is no longer delivered to this activity's listener.
        mLocClient.unRegisterLocationListener(locationListener);
    }

    private void initView() {
        mMapView = (MapView) findViewById(R.id.mvBaiduMap);
        tvLocation = (TextView) findViewById(R.id.tvLocation);
        tvDesc = (TextView) findViewById(R.id.tvDesc);
        tvGo = (TextView) findViewById(R.id.tvGo);
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
        mBaiduMap = mMapView.getMap();
    }

    private void initData() {
        // With limit -1, "Shop@@@@Street 5" splits into ["Shop", "Street 5"]: the first part
        // becomes the title, name and headline, the second the detail line. Without the separator
        // the whole text fills all three, and tvDesc keeps its layout text.
        if (desc.contains("@@@@")) {
            String[] split = desc.split("@@@@", -1);
            setTitle(split[0]);
            name = split[0];
            tvLocation.setText(split[0]);
            tvDesc.setText(split[1]);
        } else {
            setTitle(desc);
            name = desc;
            tvLocation.setText(desc);
        }
    }

    private void initListener() {
        tvGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks navigation apps in a fixed order: this package's bdapp intent URI first,
                // then the second package's androidamap URI, and the generic geo: intent only when
                // neither is installed.
                if (AndroidUtil.isAppInstalled(LocationMapActivity.this, "com.baidu.BaiduMap")) {//传入指定应用包名
                    try {
                        // Intent.getIntent parses the intent: URI, whose #Intent;...;end suffix
                        // sets the scheme and package so the intent targets that app. The
                        // destination is given as lat,lon plus name, with driving mode and a fixed
                        // region.
                        Intent intent = Intent.getIntent("intent://map/direction?" +
                                "destination=latlng:" + mLat + "," + mLon + "|name:" + name +
                                "&mode=driving&" +
                                "region=" +
                                "北京" +
                                "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                        startActivity(intent); //启动调用
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                } else if(AndroidUtil.isAppInstalled(LocationMapActivity.this, "com.autonavi.minimap")) {//如果安装了高德地图
                    try {
                        // name is sent both as the source application and as the POI name; a
                        // malformed URI only prints the stack trace.
                        Intent intent = Intent.getIntent("androidamap://navi?sourceApplication="+name+"&poiname="+name+"&lat="+mLat+"&lon="+mLon+"&dev=0");
                        startActivity(intent);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                } else{
                    // 不存在引用百度地图的包名
                    try {
                        // Any app that handles ACTION_VIEW for geo:lat,lon?q=desc can open the
                        // point; if none can, startActivity throws and the catch shows the toast.
                        Uri mUri = Uri.parse("geo:" + mLat + "," + mLon + "?q=" + desc);
                        Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
                        startActivity(mIntent);
                    } catch (Exception e) {
                        //如果报错说明没有安装百度地图或高德地图应用
                        ToastUtil.show("本手机未检测到可以支持导航的软件");
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * startLocate runs first, so the device fix is requested before the target is drawn and
     * arrives later through BDLocateListener. The camera then animates to the target at zoom 15,
     * and the icon_marka marker is added at the same point.
     */
    private void initBDMap() {
        startLocate();
        LatLng cenpt = new LatLng(mLat, mLon);
        //定义地图状态
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(cenpt)
                .zoom(15)
                .build();
        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        //改变地图状态
        mBaiduMap.animateMapStatus(mMapStatusUpdate);


        LatLng point = new LatLng(mLat, mLon);
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_marka);
        //构建MarkerOption，用于在地图上添加Marker
        MarkerOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmap);
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);
    }

    /**
     * The listener is registered before start so the first callback reaches it; the fix uses
     * high-accuracy mode with GPS, bd09ll coordinates and address lookup.
     */
    private void startLocate() {
        //注册监听函数
        mLocClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //打开gps
        option.setOpenGps(true);
        //设置坐标类型
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * A null location, or a longitude equal to Double.MIN_VALUE, counts as a failed fix and fixed
     * fallback coordinates are used instead. Either way the point is drawn through setLocation and
     * the client is stopped after this callback.
     */
    public class BDLocateListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            Double lat;
            Double lon;
            if (location == null || location.getLongitude() == Double.MIN_VALUE) {
                //定位失败
                lat = 39.913607781;
                lon = 116.405994038;
            } else {
                lat = location.getLatitude();
                lon = location.getLongitude();
            }
            setLocation(lat, lon);
            mLocClient.stop();
        }
    }

    /**
     * Turns on the map's my-location layer in NORMAL mode with the my_map_location icon and sets
     * it to the given point. The camera is not moved, so the view stays on the target.
     */
    private void setLocation(Double lat, Double lon) {
        MyLocationConfiguration.LocationMode mLocationMode= MyLocationConfiguration.LocationMode.NORMAL;
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
                .fromResource(R.drawable.my_map_location);
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(mLocationMode, true, mCurrentMarker));
        MyLocationData myLocationData = new MyLocationData.Builder()
                .latitude(lat)
                .longitude(lon)
                .build();
        mBaiduMap.setMyLocationData(myLocationData);
    }
}
