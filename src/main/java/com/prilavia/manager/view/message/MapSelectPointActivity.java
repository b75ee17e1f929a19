/*
 * Lets the user pick a place on a map and returns it to the caller. start opens this screen for a
 * result, and onCreate requests one device location fix; the fix, or fixed fallback coordinates,
 * centres the map at level 15 and starts a reverse geocode. Each time the map stops moving, the
 * new centre is reverse geocoded; the nearby POI list fills the RecyclerView and its first entry
 * becomes mCurrentPoiInfo, which a tapped row replaces. The header's right button returns
 * mCurrentPoiInfo under "INFO" with RESULT_OK, and mIsDestroyed makes the map and geocoder
 * callbacks return early once onDestroy has begun.
 */
package com.prilavia.manager.view.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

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
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.prilavia.manager.PieApp;
import com.prilavia.manager.R;
import com.prilavia.manager.view.adapter.MapAddressAdapter;
import com.base.library.BaseActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.driver.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图选点
 */
public class MapSelectPointActivity extends BaseActivity {
    public MapSelectPointActivity() {

    }

    private MapView mMapView;
    private ImageView ivMoveLocation;
    private RecyclerView rvAddressList;
    private BaiduMap mBaiduMap;
    //自定义定位图标
    private BitmapDescriptor mCurrentMarker;
    private LocationClient mLocClient;
    private BDLocateListener locationListener;
    private MyLocationConfiguration.LocationMode mLocationMode;
    private MyLocationData myLocationData;
    private MapAddressAdapter mAdapter;
    //移动位置的图标动画
    private Animation mAnimation;
    //地图级别
    private final int MAP_LEVEL = 15;
    //百度地图检索监听
    private GeoCoder mSearch;
    /**
     * Coordinates of the last fix, kept as text; each use turns them back into numbers with
     * Double.valueOf.
     */
    private String mLat;
    private String mLon;
    /**
     * The place the send button returns. It is set from the first reverse-geocode POI or from a
     * tapped row, and is null when the last search found no POIs.
     */
    private PoiInfo mCurrentPoiInfo;

    /**
     * Raised at the start of onDestroy so that map-status and geocoder callbacks arriving later do
     * nothing.
     */
    private boolean mIsDestroyed = false;

    /**
     * The caller receives the picked PoiInfo in onActivityResult under the extras key "INFO" for
     * this requestId.
     */
    public static void start(Activity activity, int requestId) {
        Intent intent = new Intent();
        intent.setClass(activity, MapSelectPointActivity.class);
        activity.startActivityForResult(intent, requestId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_map_select_point, 0);
        setTitle("地图");
        setRightText("发送");
        mLocClient = new LocationClient(PieApp.getSelf());
        locationListener = new BDLocateListener();
        // One geocoder serves both the first fix and every later camera stop; all results reach
        // gcrListener.
        mSearch = GeoCoder.newInstance();
        mAdapter = new MapAddressAdapter();
        // Moves the pin image 50 pixels up over 500 ms. Since fillAfter is not set, the view
        // returns to its place when the animation ends.
        mAnimation = new TranslateAnimation(0f, 0f, 0, -50);
        mAnimation.setDuration(500);
        // initView must come before initListener, which attaches to the mBaiduMap that initView
        // assigns; initData then starts locating once the listeners are in place.
        initView();
        initListener();
        initData();
    }

    private void initData() {
        startLocate();
    }

    private void initListener() {
        mBaiduMap.setOnMapStatusChangeListener(onMapStatusChangeListener);
        mSearch.setOnGetGeoCodeResultListener(gcrListener);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap picks that POI, recentres the map on it without animation and marks the
                // row as highlighted in the adapter.
                PoiInfo poiInfo = (PoiInfo) adapter.getItem(position);
                mCurrentPoiInfo = poiInfo;
                LatLng latLng = poiInfo.location;
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
                mAdapter.setPosition(position);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void handleHeaderRightBtn() {
        super.handleHeaderRightBtn();
        // Nothing can be sent until a reverse geocode has returned POIs, or when the latest one
        // returned none.
        if (mCurrentPoiInfo == null) {
            ToastUtil.show("无法获取当前选中的位置");
            return;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("INFO", mCurrentPoiInfo);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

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
        // On top of the address, this also asks for the POI list around the fix.
        option.setIsNeedLocationPoiList(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    private void initView() {
        mMapView = (MapView) findViewById(R.id.mvBdMap);
        ivMoveLocation = (ImageView) findViewById(R.id.ivMoveLocation);
        rvAddressList = (RecyclerView) findViewById(R.id.rvAddressList);
        rvAddressList.setLayoutManager(new LinearLayoutManager(mContext));
        rvAddressList.setAdapter(mAdapter);
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
        mBaiduMap = mMapView.getMap();
        mCurrentMarker = BitmapDescriptorFactory
                .fromResource(R.drawable.my_map_location);
    }

    @Override
    protected void onDestroy() {
        // Set before the map view is destroyed, so any callback that runs afterwards sees it and
        // returns.
        mIsDestroyed = true;
        mMapView.onDestroy();
        mLocClient.unRegisterLocationListener(locationListener);
        super.onDestroy();
    }

    public class BDLocateListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Failure test and fallback coordinates are the same as in LocationMapActivity; the
            // values are stored as strings.
            if (location == null || location.getLongitude() == Double.MIN_VALUE) {
                //定位失败
                mLat = "39.913607781";
                mLon = "116.405994038";
            } else {
                mLat = String.valueOf(location.getLatitude());
                mLon = String.valueOf(location.getLongitude());
            }
            //当前位置的经纬度
            LatLng mCurrentLatLng = new LatLng(
                    Double.valueOf(mLat),
                    Double.valueOf(mLon));
            // Reverse geocoding the fix fills the list before the user moves the map; setLocation
            // then centres the map on the same point.
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mCurrentLatLng));
            setLocation();
            mLocClient.stop();
        }
    }

    /**
     * Turns the stored strings back into doubles (for example "39.9" becomes 39.9), draws the
     * my-location icon there, and animates the camera to it at MAP_LEVEL 15.
     */
    private void setLocation() {
        mLocationMode = MyLocationConfiguration.LocationMode.NORMAL;
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(mLocationMode, true, mCurrentMarker));
        myLocationData = new MyLocationData.Builder()
                .latitude(Double.valueOf(mLat))
                .longitude(Double.valueOf(mLon))
                .build();
        mBaiduMap.setMyLocationData(myLocationData);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(mLat), Double.valueOf(mLon)), MAP_LEVEL);
        mBaiduMap.animateMapStatus(u);
    }

    /**
     * 百度地图地图状态改变监听，移动中不请求地理位置，移动结束后按地图中心查询地址
     */
    private BaiduMap.OnMapStatusChangeListener onMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }

        // Only the end of a move is handled, so a drag sends one reverse geocode for the whole
        // gesture rather than one per frame. The pin bounces and the new map centre is looked up.
        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            if (mIsDestroyed) {
                return;
            }
            ivMoveLocation.startAnimation(mAnimation);
            LatLng mapCenterLatLng = mBaiduMap.getMapStatus().target;
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mapCenterLatLng));
        }
    };

    /**
     * 百度地图地址查询监听 暂时没有用到按地址信息搜索位置的功能
     */
    private OnGetGeoCoderResultListener gcrListener = new OnGetGeoCoderResultListener() {

        // The shown code only requests reverse geocodes; on a forward result this pans to the
        // found point and shows its address.
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            if (mIsDestroyed) {
                return;
            }
            if (geoCodeResult != null && geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                //地址转换为经纬度
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(geoCodeResult.getLocation());
                mBaiduMap.animateMapStatus(u);
                ToastUtil.show(geoCodeResult.getAddress());
            } else {
                ToastUtil.show("没有结果");
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            if (mIsDestroyed) {
                return;
            }
            if (result != null
                    && result.error == SearchResult.ERRORNO.NO_ERROR) {
                // A null POI list leaves the list and the selection unchanged. An empty list
                // clears the selection and shows a toast; otherwise the first POI becomes the
                // selection.
                List<PoiInfo> mapAddressBeanList = result.getPoiList();
                if (mapAddressBeanList == null) {
                    return;
                }
                if (mapAddressBeanList.size() == 0) {
                    ToastUtil.show("附近没有地址");
                    mCurrentPoiInfo = null;
                } else {
                    mCurrentPoiInfo = mapAddressBeanList.get(0);
                }
                //每次要把position重置为0
                mAdapter.setPosition(0);
                // The list scrolls back to the top and its data is replaced, so highlighted row 0
                // is the same place as mCurrentPoiInfo.
                if (mapAddressBeanList != null) {
                    //每次要把position重置为0
                    mAdapter.setPosition(0);
                    rvAddressList.smoothScrollToPosition(0);
                    mAdapter.replaceData(mapAddressBeanList);
                } else {
                    mAdapter.replaceData(new ArrayList<PoiInfo>());
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                // On a failed search the previous list and selection stay as they were.
                ToastUtil.show("没有查询到地址");
            }

        }

    };
}
