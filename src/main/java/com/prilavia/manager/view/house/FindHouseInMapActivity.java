/*
 * Shows houses for rent as markers on a Baidu map around a center point, with a detail card for
 * the tapped or preselected house. The start method passes optional coordinates and a house id,
 * and onCreate wires views and listeners. initBDMap then either centers on the given coordinates
 * or runs a one-shot location fix whose listener centers the map. Every finished pan or zoom calls
 * getNearByHouses with the new map center; each call cancels the previous request, and a non-empty
 * reply clears the map and rebuilds markers through getMarkerList. Tapping a marker fills the card
 * through setViewData and shows a popup above the marker.
 */
package com.prilavia.manager.view.house;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.prilavia.manager.PieApp;
import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.model.MapHouse;
import com.prilavia.manager.model.User;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.utils.SpringScaleInterpolator;
import com.prilavia.manager.utils.TypeUtil;
import com.prilavia.manager.view.my.MerchantInfoActivity;
import com.prilavia.manager.view.my.PersonPageActivity;
import com.base.library.BaseActivity;
import com.base.library.view.LoadingView;
import com.base.library.view.RoundImageView;
import com.bumptech.glide.Glide;
import com.driver.http.callback.GsonCallback;
import com.driver.http.request.RequestCall;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 地图找房
 */

public class FindHouseInMapActivity extends BaseActivity {
    /**
     * Zoom level used by both centering paths, initBDMap for passed-in coordinates and setLocation
     * for a location fix.
     */
    private final int MAP_LEVEL = 15;
    private String mHouseId;//从 其他页面进入地图的房子
    /**
     * Cleared only by the first successful response; until then every response or error also
     * dismisses the progress bar shown at the end of onCreate.
     */
    private boolean isFirst = true;
    /**
     * Lets the house named by mHouseId open automatically once; after getMarkerList opens it,
     * later reloads never reopen it.
     */
    private boolean isPopFirst = true;
    /**
     * 定位相关
     */
    private String mLat, mLon;//所在地的经纬度
    private LocationClient mLocClient;
    private BDLocateListener locationListener;
    private MyLocationData myLocationData;
    private MyLocationConfiguration.LocationMode mLocationMode;
    /**
     * 地图相关
     */
    private MapView mMapView;
    /**
     * The in-flight request, kept so a newer request or onDestroy can cancel it.
     */
    private RequestCall mRequestCall;
    private TextView mPopText;
    private BaiduMap mBaiduMap;
    private BitmapDescriptor mCurrentMarker;
    private InfoWindow mInfoWindow;//地图底部弹出点击时的信息
    /**
     * Markers from the latest non-empty reply; recycleBitmap walks this list to free their icons.
     */
    private ArrayList<Marker> mMarkers;
    private LoadingView mLoadingView;
    /**
     * 展开房屋相关
     */
    private ImageView ivHouseImg;//房屋缩略图
    private TextView tvCommunityName;//小区名
    private TextView tvSecondLine;//几室，几厅，几卫，什么类型,面积
    private TextView tvPayType;//押一或者押三
    private TextView tvRentPrice;//租金
    private TextView tvHeadName;//头像下的名字
    private RoundImageView rivHeadPic;//头像
    private RelativeLayout rlToHouse;//点击进入房屋信息页面的view
    private RelativeLayout rlToPerson;//点击进入个人信息页面的view
    private MapHouse mShowedBean;//已经点击并弹出的对象数据
    private AnimatorSet animatorSet;//弹出放缩动效
    /**
     * marker点下的监听
     */
    private BaiduMap.OnMarkerClickListener onMarkerClickListener = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(final Marker marker) {
            // A reload may have hidden the card, so it is made visible again before the animation
            // runs on it.
            if (View.GONE == rlToHouse.getVisibility()) rlToHouse.setVisibility(View.VISIBLE);
            animatorSet.start();//弹出动效
            // The key must match the one written in getMarkerList, or the lookup yields null and
            // the cast fails on the next lines.
            MapHouse bean = (MapHouse) marker.getExtraInfo().getSerializable("UserInfo");//点击marker得到其携带的对象
            mShowedBean = bean;
            setViewData(bean);
            LatLng ll = marker.getPosition();
            mPopText.setText(bean.communityName);
            // The popup is anchored at the marker position, so a negative offset of the icon
            // height lifts it above the icon; a 60 px tall icon gives an offset of -60.
            int y_offSet = marker.getIcon().getBitmap().getHeight();//得到自定义marker图层的高度
            mInfoWindow = new InfoWindow(mPopText, ll, -y_offSet);
            mBaiduMap.showInfoWindow(mInfoWindow);//弹出infoWindow
            return false;
        }
    };
    /**
     * 地图变化的监听
     */
    private BaiduMap.OnMapStatusChangeListener onMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
        /**
         * 地图状态改变结束
         * @param status 地图状态的信息
         */
        @Override
        public void onMapStatusChangeFinish(MapStatus status) {
            // onDestroy sets mBaiduMap to null, so a callback arriving after that stops here.
            if (null == mBaiduMap || null == mBaiduMap.getMapStatus()) return;
            LatLng center = mBaiduMap.getMapStatus().target;//地图中心点经纬度信息
            String lon = String.valueOf(center.longitude);
            String lat = String.valueOf(center.latitude);
            // Each finished pan or zoom reloads houses around the new center; getNearByHouses
            // cancels any earlier request, so only the last gesture's reply is applied.
            getNearByHouses(lon, lat);
        }

        @Override
        public void onMapStatusChangeStart(MapStatus status) {
        }

        @Override
        public void onMapStatusChangeStart(MapStatus status, int reason) {

        }

        @Override
        public void onMapStatusChange(MapStatus status) {
        }
    };

    /**
     * @param context
     * @param lon     经度（不传即定位）
     * @param lat     纬度
     * @param id      指定的id（不传即不指定）
     */
    public static void start(Context context, double lon, double lat, String id) {
        Intent intent = new Intent(context, FindHouseInMapActivity.class);
        intent.putExtra("lon", lon);
        intent.putExtra("lat", lat);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The init order matters: initView sets mBaiduMap and rlToHouse, which initListener and
        // the animations in initData use, and initData sets mLat and mLon, which initBDMap reads.
        setView(R.layout.activity_find_house_in_map, 0);
        mLocClient = new LocationClient(PieApp.getSelf());
        locationListener = new BDLocateListener();
        setTitle("地图");
        initView();
        initListener();
        initData();
        initBDMap();
        showBar();
    }

    private void initData() {
        Intent intent = getIntent();
        mHouseId = intent.getStringExtra("id");
        // getDoubleExtra returns 0 for a missing extra, so if either coordinate is exactly 0 both
        // are discarded; lat 0.0 with lon 116.4 leads to a location fix.
        Double lat = intent.getDoubleExtra("lat", 0);
        Double lon = intent.getDoubleExtra("lon", 0);
        if (0 != lat && 0 != lon) {//有经纬度的传入，直接定位到该地方
            mLat = String.valueOf(lat);
            mLon = String.valueOf(lon);
        }
        // Both axes scale together from 1.0 to 0.7 over 1000 ms, with the fraction shaped by
        // SpringScaleInterpolator; the set is restarted on every marker tap and on the automatic
        // opening.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(rlToHouse, "scaleX", 1.0f, 0.7f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(rlToHouse, "scaleY", 1.0f, 0.7f);
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000);
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.setInterpolator(new SpringScaleInterpolator(0.4f));//弹簧放缩效果
    }

    /**
     * 初始化地图设置
     */
    private void initBDMap() {
        // mLat and mLon are non-empty only when initData received two non-zero coordinates.
        if (StringUtil.isNullOrEmpty(mLat) || StringUtil.isNullOrEmpty(mLon)) {//没有地图信息传入进行定位展示
            startLocate();
        } else {
            // The request goes out before the map moves; the map then animates to the point at
            // MAP_LEVEL.
            getNearByHouses(mLon, mLat);
            LatLng ll = new LatLng(Double.valueOf(mLat), Double.valueOf(mLon));
            MapStatusUpdate status = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(ll).zoom(MAP_LEVEL).build());
            mBaiduMap.animateMapStatus(status);//带有动效的设置地图状态信息
        }
    }

    /**
     * 启动实时定位，定位到自己的位置
     */
    private void setLocation() {
        // Only called from the location listener after mLat and mLon are filled, so both parse as
        // doubles here.
        mLocationMode = MyLocationConfiguration.LocationMode.NORMAL;
        mBaiduMap.setMyLocationEnabled(true);//定位到自己的位置
        // Shows the user's position with the custom icon loaded into mCurrentMarker in initView.
        mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(mLocationMode, true, mCurrentMarker));//设置自定义定位小蓝点图层
        //得到定位对象，注意经纬度都是Double，不能用string
        myLocationData = new MyLocationData.Builder().latitude(Double.valueOf(mLat)).longitude(Double.valueOf(mLon)).build();
        mBaiduMap.setMyLocationData(myLocationData);
        // Moves the camera to the fixed point at MAP_LEVEL, the same zoom the passed-in coordinate
        // path uses.
        MapStatusUpdate status = MapStatusUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(mLat), Double.valueOf(mLon)), MAP_LEVEL);
        mBaiduMap.animateMapStatus(status);
    }

    /**
     * 注册监听事件
     */
    private void initListener() {
        mBaiduMap.setOnMarkerClickListener(onMarkerClickListener);
        mBaiduMap.setOnMapStatusChangeListener(onMapStatusChangeListener);
    }

    private void initView() {
        //点击marker时的弹出窗口
        mPopText = new TextView(getApplicationContext());
        mPopText.setPadding(30, 20, 30, 50);
        mPopText.setBackgroundResource(R.drawable.map_popup);
        mPopText.setTextColor(Color.parseColor("#4A4A4A"));
        mMapView = (MapView) findViewById(R.id.mvBaiduMap);
        ivHouseImg = (ImageView) findViewById(R.id.ivHouseImg);
        rlToHouse = (RelativeLayout) findViewById(R.id.rlToHouse);
        rlToPerson = (RelativeLayout) findViewById(R.id.rlToPerson);
        tvCommunityName = (TextView) findViewById(R.id.tvCommunityName);
        tvSecondLine = (TextView) findViewById(R.id.tvSecondLine);
        tvPayType = (TextView) findViewById(R.id.tvPayType);
        tvRentPrice = (TextView) findViewById(R.id.tvRentPrice);
        tvHeadName = (TextView) findViewById(R.id.tvHeadName);
        rivHeadPic = (RoundImageView) findViewById(R.id.rivHeadPic);
        //设置地图初始化设置
        mMapView.showZoomControls(false);//是否显示缩放按钮
        mMapView.showScaleControl(false);//设置是否显示比例尺
        mBaiduMap = mMapView.getMap();//得到地图
        mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.my_map_location);//定位蓝色小点图片
        mLoadingView = new LoadingView(this, 44, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads around mLat and mLon, the initial or located point, not the current map
                // center.
                getNearByHouses(mLon, mLat);
            }
        });
    }

    /**
     * 获取某一位置周围的房屋
     *
     * @param lon
     * @param lat
     */
    public void getNearByHouses(String lon, String lat) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("lon", lon);
        params.put("lat", lat);
        // Cancelling first means a reply from a superseded position cannot be applied.
        if (mRequestCall != null) {//取消之前的网络请求
            mRequestCall.cancel();
        }
        mRequestCall = HttpUtil.get(API.getHousesNearBy(params));
        // The callback checks this captured request rather than the field, because the field may
        // already point to a newer call by the time a reply arrives.
        final RequestCall requestCall = mRequestCall;
        requestCall.execute(new GsonCallback<List<MapHouse>>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Requests cancelled by a newer one, seen here as the messages "Canceled" or
                // "Socket closed", end silently without a toast.
                if ("Canceled".equals(e.getMessage()) || "Socket closed".equals(e.getMessage())) {//取消的一定是不需要结果的
                } else {
                    ToastUtil.show("啊哦，网络出错嘞");
                    if (isFirst) {
                        dismissBar();
                    }
                }
            }

            @Override
            public void onError(int id, int errorCode, String message) {
                ToastUtil.show(message);
                if (isFirst) {
                    dismissBar();
                }
            }

            @Override
            public void onResponse(List<MapHouse> beans) {
                // The first reply dismisses the bar even when its request was cancelled, before
                // the cancel check below.
                if (isFirst) {
                    isFirst = false;
                    dismissBar();
                }
                // A reply that arrives after its request was replaced is dropped, so older results
                // cannot overwrite newer markers.
                if (requestCall.isCanceled()) {//被取消的请求不处理结果
                    return;
                }
                if (null != beans && beans.size() > 0) {
                    // The card is hidden on each reload; getMarkerList shows it again only for the
                    // automatic opening of mHouseId.
                    rlToHouse.setVisibility(View.GONE);//数据更新时先隐藏可能掉下的对象，对象存在的话会addMarker时弹出
                    if (mBaiduMap == null) return;
                    // Removes all overlays from the map before the list of old markers is emptied
                    // and replaced.
                    mBaiduMap.clear();
                    if (null != mMarkers) {
                        mMarkers.clear();
                    }
                    mMarkers = getMarkerList(beans);
                } else {
                    rlToHouse.setVisibility(View.GONE);//数据更新时先隐藏可能掉下的对象
                    ToastUtil.show("暂无数据");
                }
            }
        });
    }

    /**
     * 获得marker集并设置marker数据
     *
     * @param beans 完整房屋信息
     * @return
     */
    public ArrayList<Marker> getMarkerList(List<MapHouse> beans) {
        ArrayList<Marker> markers = new ArrayList<>();
        for (MapHouse bean : beans) {
            // LatLng takes latitude first, so bean.lat and bean.lon go in that order.
            LatLng point = new LatLng(bean.lat, bean.lon);
            BitmapDescriptor bitmap = null;
            /**
             *marker的自定义图层
             */
            if ("1".equals(bean.user.organizationType)) {
                bitmap = BitmapDescriptorFactory.fromResource(R.drawable.agency_location);//经纪人
            } else if ("2".equals(bean.user.organizationType)) {
                bitmap = BitmapDescriptorFactory.fromResource(R.drawable.admin_location);//商家
            } else if ("1".equals(bean.user.gender)) {
                bitmap = BitmapDescriptorFactory.fromResource(R.drawable.boy_location);//普通用户男
            } else if ("2".equals(bean.user.gender)) {
                bitmap = BitmapDescriptorFactory.fromResource(R.drawable.girl_location);//普通用户女
            } else {
                bitmap = BitmapDescriptorFactory.fromResource(R.drawable.no_gender_location);//普通用户性别未知
            }
            //在marker上的扩展信息，为了点击其上时可以得到对应的houseBean，进而得到数据
            Bundle bundle = new Bundle();
            // The house travels with its marker under this key, which onMarkerClick and the
            // automatic opening below read back.
            bundle.putSerializable("UserInfo", bean);
            MarkerOptions option = new MarkerOptions().position(point).title(bean.communityName).icon(bitmap).extraInfo(bundle);
            Marker mMarker = (Marker) mBaiduMap.addOverlay(option);
            markers.add(mMarker);
            if (isPopFirst) {
                // The id is compared as a string, so an mHouseId of "42" matches a bean whose id
                // is 42; once matched, isPopFirst turns false and no later marker is checked.
                if (!StringUtil.isNullOrEmpty(mHouseId) && mHouseId.equals(String.valueOf(bean.id))) {//传入参数的房屋有展示默认展开此房屋
                    rlToHouse.setVisibility(View.VISIBLE);
                    MapHouse houseBean = (MapHouse) mMarker.getExtraInfo().getSerializable("UserInfo");//得到marker携带的对象
                    mShowedBean = houseBean;
                    setViewData(houseBean);
                    LatLng ll = mMarker.getPosition();
                    mPopText.setText(houseBean.communityName);
                    // The same height offset as in onMarkerClick keeps the popup above the icon.
                    int y_offSet = mMarker.getIcon().getBitmap().getHeight();//得到自定义marker图层的高度
                    mInfoWindow = new InfoWindow(mPopText, ll, -y_offSet);
                    mBaiduMap.showInfoWindow(mInfoWindow);//弹出infoWindow
                    animatorSet.start();
                    isPopFirst = false;
                }
            }
        }
        return markers;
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
        if (null != mRequestCall) {
            mRequestCall.cancel();
        }
        mLocClient.unRegisterLocationListener(locationListener);//注销定位监听
        // Icons are freed while the markers still exist, before the map view is destroyed;
        // mBaiduMap is then nulled so late callbacks stop at their null checks.
        recycleBitmap();
        mMapView.onDestroy();
        mBaiduMap = null;
    }

    /**
     * 销毁图片资源
     */
    private void recycleBitmap() {
        // A null or empty list means no reply has produced markers yet, so there is nothing to
        // free.
        if (null == mMarkers || mMarkers.size() == 0) return;
        // 回收marker的图标资源
        for (Marker m : mMarkers) {
            if (m.getIcon() != null) {
                m.getIcon().recycle();
            }
        }
        // Emptying the list after recycling stops a second call from recycling the same icons
        // again.
        mMarkers.clear();
    }

    /**
     * Fills the card for one house; every text field is set or reset, so values from the
     * previously shown house do not remain.
     */
    public void setViewData(final MapHouse houseBean) {
        if (!StringUtil.isNullOrEmpty(houseBean.listImageUrl)) {
            Glide.with(this).load(houseBean.listImageUrl).into(ivHouseImg);
        }
        if (!StringUtil.isNullOrEmpty(houseBean.communityName)) {
            tvCommunityName.setText(houseBean.communityName);
        } else {
            tvCommunityName.setText("");
        }
        tvSecondLine.setText("");
        // One room, no living room and one bathroom is shown as the studio label; otherwise 2, 1
        // and 1 give "2室1厅1卫-", followed by the TypeUtil rent type and, for a buildArea of "85",
        // "85㎡".
        if (1 == houseBean.room && 0 == houseBean.parlor && 1 == houseBean.toiletCount) {//开间
            tvSecondLine.append("开间-");
        } else {
            tvSecondLine.append(houseBean.room + "室");
            tvSecondLine.append(houseBean.parlor + "厅");
            tvSecondLine.append(houseBean.toiletCount + "卫-");
        }
        tvSecondLine.append(TypeUtil.getRentType(houseBean.rentType));//出租类型
        if (!StringUtil.isNullOrEmpty(houseBean.buildArea)) {
            tvSecondLine.append(houseBean.buildArea + "㎡");
        }
        tvPayType.setText("");
        if (!StringUtil.isNullOrEmpty(houseBean.payment)) {
            tvPayType.setText(StringUtil.checkPayState(houseBean.payment));
        }
        if (!StringUtil.isNullOrEmpty(houseBean.rent)) {
            // A rent of "1500" displays as "¥1500/月".
            tvRentPrice.setText("¥" + houseBean.rent + "/月");
        } else {
            tvRentPrice.setText("");
        }
        final User user = houseBean.user;
        if (!StringUtil.isNullOrEmpty(user.avatar)) {
            Glide.with(this).load(user.avatar).into(rivHeadPic);
        } else {//无头像
            rivHeadPic.setImageResource(R.drawable.default_head_pic);
            rivHeadPic.setBorderInsideColor(Color.parseColor("#9B9B9B"));
        }
        // The same precedence as the map icons: organizationType first, then gender, then the grey
        // default, so the card's colors match the marker's category.
        if ("1".equals(user.organizationType)) {//经纪人
            rivHeadPic.setBorderInsideColor(Color.parseColor("#46B39A"));
            tvHeadName.setBackgroundColor(Color.parseColor("#46B39A"));
        } else if ("2".equals(user.organizationType)) {//商家
            rivHeadPic.setBorderInsideColor(Color.parseColor("#F1D031"));
            tvHeadName.setBackgroundColor(Color.parseColor("#F1D031"));
        } else if ("1".equals(user.gender)) {
            rivHeadPic.setBorderInsideColor(Color.parseColor("#4A90E2"));
            tvHeadName.setBackgroundColor(Color.parseColor("#4A90E2"));
        } else if ("2".equals(user.gender)) {
            rivHeadPic.setBorderInsideColor(Color.parseColor("#F06E5E"));
            tvHeadName.setBackgroundColor(Color.parseColor("#F06E5E"));
        } else {
            rivHeadPic.setBorderInsideColor(Color.parseColor("#9B9B9B"));
            tvHeadName.setBackgroundColor(Color.parseColor("#9B9B9B"));
        }
        if (!StringUtil.isNullOrEmpty(user.nickname)) {
            // Long nicknames are cut to their first three characters, so "Alexander" shows as
            // "Ale".
            if (user.nickname.length() > 3) {
                tvHeadName.setText(user.nickname.substring(0, 3));
            } else {
                tvHeadName.setText(user.nickname);
            }
        } else {
            tvHeadName.setText("");
        }
        // The listeners are replaced on every call, so each click uses the house passed in most
        // recently.
        rlToHouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HasHouseDetailActivity.start(FindHouseInMapActivity.this, houseBean.id + "");
            }
        });
        rlToPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users with organizationType "1" or "2" open the merchant page, and everyone else
                // opens the personal page.
                if ("1".equals(houseBean.user.organizationType) || "2".equals(houseBean.user.organizationType)) {
                    MerchantInfoActivity.start(FindHouseInMapActivity.this, houseBean.user.id);
                } else {
                    PersonPageActivity.start(FindHouseInMapActivity.this, houseBean.user.id);
                }
            }
        });
    }

    /**
     * 开启定位
     */
    private void startLocate() {
        // The listener is registered here and unregistered in onDestroy.
        mLocClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        // Asks for coordinates in bd09ll, the form the listener passes straight into LatLng for
        // the map.
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * 定位成功后地图展示当前的位置
     */
    public class BDLocateListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null result or a longitude exactly equal to Double.MIN_VALUE counts as no fix, and
            // the fixed fallback coordinates below are used instead.
            if (null != location && location.getLongitude() != 4.9E-324) {
                mLat = String.valueOf(location.getLatitude());
                mLon = String.valueOf(location.getLongitude());
            } else {
                mLat = "39.913607781";
                mLon = "116.405994038";
            }
            // setLocation parses mLat and mLon, so they must be assigned first; the same point
            // then seeds the first house request.
            setLocation();
            getNearByHouses(mLon, mLat);
            // Stopping after the first callback makes the fix one-shot, so later pans are not
            // pulled back to the user's position.
            mLocClient.stop();
        }
    }
}
