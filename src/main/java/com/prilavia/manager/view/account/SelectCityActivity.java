/*
 * Lets the user pick a city from a letter-indexed list and returns the choice to the caller that
 * started it for a result. The list is a header-wrapped RecyclerView: a current-location header, a
 * hot-cities header and the sorted body cities, with the index bar and sticky titles reading one
 * shared list. A location client fills the location header once. Tapping that header asks the
 * server which city the coordinates fall in, and a city that is not open leads to a dialog
 * offering 北京. Every path that picks a city ends in switchCity, which saves the city and closes
 * the screen.
 */
package com.prilavia.manager.view.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.prilavia.manager.PieApp;
import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.manager.PrefCache;
import com.prilavia.manager.model.City;
import com.prilavia.manager.model.CityHeader;
import com.prilavia.manager.model.OpenCity;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.view.adapter.CityAdapter2;
import com.base.library.BaseActivity;
import com.base.library.NiftyDialog;
import com.base.library.view.LoadingView;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;
import com.mcxtzhang.indexlib.CommonAdapter;
import com.mcxtzhang.indexlib.HeaderRecyclerAndFooterWrapperAdapter;
import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;
import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar;
import com.mcxtzhang.indexlib.OnItemClickListener;
import com.mcxtzhang.indexlib.ViewHolder;
import com.mcxtzhang.indexlib.suspension.SuspensionDecoration;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SelectCityActivity extends BaseActivity{
    private static final String TAG = "zxt";

    private Context mContext;
    private RecyclerView mRv;
    private LinearLayoutManager mManager;
    /**
     * Holds the header entries followed by the sorted body cities. The index bar and the
     * suspension decoration both read it, so its order must match the row order of mHeaderAdapter.
     */
    private List<BaseIndexPinyinBean> mSourceDatas;
    /**
     * Slot 0 is the current-location header and slot 1 the hot-cities header added by getData. The
     * setHeaderView indexes use the same slots.
     */
    private List<CityHeader> mHeaderDatas;//头
    private List<City> mBodyDatas;//身体
    private CityAdapter2 mAdapter;
    private SuspensionDecoration mDecoration;
    private HeaderRecyclerAndFooterWrapperAdapter mHeaderAdapter;
    private IndexBar mIndexBar;
    private TextView mTvSideBarHint;
    private LoadingView loadingView;
    /**
     * Stays null until getData finds a city in list B whose name contains 北京. While it is null,
     * the dialog's switch button does nothing.
     */
    private City mBeiJing;

    /**
     * Starts the screen for a result. When a city is picked, the caller receives RESULT_OK with
     * city_id and city_name extras.
     */
    public static void start(Activity context,int requestCode){
        Intent intent = new Intent(context,SelectCityActivity.class);
        context.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setView(R.layout.activity_select_city, 0);
        setTitle("选择城市");
        initWidget();
        initData();
        initListener();
        // The client is created after initData because the listener writes into mHeaderDatas slot
        // 0 and notifies mHeaderAdapter, and both are built there.
        mLocClient = new LocationClient(PieApp.getSelf());
        mLocationListener = new BDLocateListener();
        startLocate();
        loadingView.showLoading();
    }

    private void initWidget() {
        mRv = (RecyclerView) findViewById(R.id.rv);
        // Retry on the loading view reloads the city list. This listener is the only caller of
        // getData in this class.
        loadingView = new LoadingView(this, 0, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
    }

    private void initData() {
        // mManager is kept so the index bar can scroll it to the position of a tapped letter.
        mRv.setLayoutManager(mManager = new LinearLayoutManager(this));
        mSourceDatas = new ArrayList<>();
        mHeaderDatas = new ArrayList<>();
        mBodyDatas = new ArrayList<>();
        //头部默认为定位中
        List<City> locatingCityList = new ArrayList<>();
        City locating = new City();
        locating.name="定位中";
        locatingCityList.add(locating);
        mHeaderDatas.add(new CityHeader(locatingCityList, "当前定位","定"));

        //具体城市数据
        mAdapter = new CityAdapter2(this, R.layout.item_city,mBodyDatas);
        //设置头部
        mHeaderAdapter = new HeaderRecyclerAndFooterWrapperAdapter(mAdapter) {
            @Override
            protected void onBindHeaderHolder(ViewHolder holder, int headerPos, int layoutId, Object model) {
                switch (layoutId) {
                    case R.layout.meituan_item_header_top://当前定位
                        List<City> currentList = ((CityHeader) model).getCityList();
                        TextView tvCurrent = holder.getView(R.id.tvCurrent);
                        tvCurrent.setText(currentList.get(0).name);
                        tvCurrent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The tap does nothing until a fix has filled mLat and mLon. After
                                // that, the server maps the coordinates to a city.
                                if(!TextUtils.isEmpty(mLat)&&!TextUtils.isEmpty(mLon)){
                                    getLocationCity(mLat,mLon);
                                }
                            }
                        });
                        break;
                    case R.layout.meituan_item_header://头部往下的热门城市/hot
                        CityHeader cityHeader = (CityHeader) model;
                        RecyclerView rvCity = (RecyclerView) holder.getView(R.id.rvCity);
                        CommonAdapter<City> adapter = new CommonAdapter<City>(mContext, R.layout
                                .meituan_item_header_item, cityHeader.getCityList()) {
                            @Override
                            public void convert(ViewHolder holder, final City city) {
                                holder.setText(R.id.tvName, city.name);
                                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        switchCity(city);
                                    }
                                });
                            }
                        };
                        rvCity.setAdapter(adapter);
                        rvCity.setLayoutManager(new GridLayoutManager(mContext, 4));
                        break;
                    default:
                        break;
                }
            }
        };
        // Only the location header is registered here. The hot header is added at index 1 once
        // getData receives its response.
        mHeaderAdapter.setHeaderView(0, R.layout.meituan_item_header_top, mHeaderDatas.get(0));

        mRv.setAdapter(mHeaderAdapter);

        // The header count is computed now: the wrapper has one header view and mHeaderDatas one
        // entry, so 1 - 1 passes 0.
        mRv.addItemDecoration(mDecoration=new SuspensionDecoration(this, mSourceDatas)
                          .setmTitleHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics()))
                          .setColorTitleBg(0)
                          .setTitleFontSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()))
                          .setColorTitleFont(Color.parseColor("#4A4A4A"))
                        .setHeaderViewCount(mHeaderAdapter.getHeaderViewCount() - mHeaderDatas.size()));

        mTvSideBarHint=(TextView) findViewById(R.id.tvSideBarHint);
        mIndexBar = (IndexBar) findViewById(R.id.indexBar);  //indexbar初始化
        // Same offset as the decoration (1 - 1 = 0 at this point), so the letter positions line up
        // with the adapter rows.
        mIndexBar.setmPressedShowTextView(mTvSideBarHint)
                .setNeedRealIndex(true)//设置需要真实的索引
                .setmLayoutManager(mManager)
                .setHeaderViewCount(mHeaderAdapter.getHeaderViewCount()-mHeaderDatas.size());
    }

    private void initListener() {
        //mAdapter的点击事件
        mAdapter.setOnItemClickListener(new OnItemClickListener<City>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, City city, int position) {
                switchCity(city);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, City city, int position) {
                return false;
            }
        });
    }

    /**
     * Fetches open cities. Headers go into mSourceDatas before the body cities so that the shared
     * list follows the adapter's row order.
     */
    private void getData() {

        HttpUtil.post(API.getNewCity()).execute(new GsonCallback<OpenCity>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadingView.showError();
                ToastUtil.show("啊哦，网络出错喽");
            }

            @Override
            public void onError(int code, int errorCode, String errorMessage) {
                loadingView.showError();
                ToastUtil.show(errorMessage);
            }

            @Override
            public void onResponse(OpenCity response) {
                // The overlay is dismissed before the finishing check, so it is hidden even when
                // the rest of the update is skipped.
                loadingView.dismiss();
                if (isFinishing()) {
                    return;
                }
                mHeaderDatas.add(new CityHeader(response.hot, "热门城市","热"));
                mHeaderAdapter.setHeaderView(1,  R.layout.meituan_item_header,mHeaderDatas.get(1));
                mSourceDatas.addAll(mHeaderDatas);

                mBodyDatas.addAll(response.cities.getCities());//身体数据

                // Sorting must happen before the body is given to the adapter and appended to
                // mSourceDatas. Otherwise the index letters, sticky titles and rows would
                // disagree.
                mIndexBar.getDataHelper().sortSourceDatas(mBodyDatas); //先排序
                mAdapter.setDatas(mBodyDatas);
                mHeaderAdapter.notifyDataSetChanged();
                mSourceDatas.addAll(mBodyDatas);
                mIndexBar.setmSourceDatas(mSourceDatas)//设置数据
                        .invalidate();
                mDecoration.setmDatas(mSourceDatas);

                // Only the B bucket is searched for the fallback city. The first name containing
                // 北京 wins.
                List<City> cities = response.cities.B;
                if(cities!=null&&cities.size()>0){
                    for(City city:cities){
                        if(city.name.contains("北京")){
                            mBeiJing=city;
                            break;
                        }
                    }
                }
            }
        });
    }

    /************************************************************************地图***********************************************/
    private String mLat,mLon;
    private LocationClient mLocClient;
    private BDLocateListener mLocationListener;

    public class BDLocateListener extends BDAbstractLocationListener {

        //定位请求回调函数
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A missing location, or a longitude equal to Double.MIN_VALUE, counts as no fix. In
            // that case only a toast shows, and mLat and mLon keep their old values.
            if (location != null&&location.getLongitude()!=Double.MIN_VALUE) {
                mLat=String.valueOf(location.getLatitude());
                mLon=String.valueOf(location.getLongitude());
                City myLocation = new City();
                myLocation.name=location.getCity();
                // This is the same CityHeader object that was passed to setHeaderView. Refilling
                // its list and notifying the adapter redraws the top header with the located city
                // name.
                CityHeader disposable = mHeaderDatas.get(0);
                disposable.getCityList().clear();
                disposable.getCityList().add(myLocation);
                mHeaderAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.show("定位失败，请打开定位权限");
            }
            // Stops after the first callback, whether it succeeded or not, so the screen takes at
            // most one fix unless locating is started again.
            mLocClient.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerLocationListener call in startLocate.
        mLocClient.unRegisterLocationListener(mLocationListener);
    }

    private void startLocate() {
        mLocClient.registerLocationListener(mLocationListener);
        LocationClientOption option = new LocationClientOption();
        // High accuracy with GPS and bd09ll coordinates. The address option is needed for
        // location.getCity to return a name.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * 经纬度转城市
     */
    public void getLocationCity(String lat, String lon) {
        HttpUtil.get(API.getLocationCity(lat,lon)).execute(new GsonCallback<City>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show("啊哦，网络出错喽");
            }

            @Override
            public void onError(int code, int errorCode, String errorMessage) {
                ToastUtil.show(errorMessage);
            }

            @Override
            public void onResponse(City response) {
               if("1".equals(response.open)){
                    switchCity(response);
               }else {
                   showDialog();
               }
            }
        });
    }

    /**
     * Saves the city in PrefCache, then hands its id and name back as result extras before
     * closing.
     */
    public void switchCity(City city){
        PrefCache.setCity(city.id,city.name);
        Intent i = new Intent();
        i.putExtra("city_id",city.id);
        i.putExtra("city_name",city.name);
        setResult(RESULT_OK,i);
        finish();
    }

    public void showDialog(){
        // Guards against showing the dialog on a screen that is already closing when the response
        // arrives.
        if(!isFinishing()){
            NiftyDialog.newInstance(this)
                    .withMessage("当前城市未开通，是否切换至北京")
                    .withBtnOKText("切换")
                    .withBtnOkClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //城市列表未加载时没有北京可切换
                            if (mBeiJing != null) {
                                switchCity(mBeiJing);
                            }
                        }
                    })
                    .show();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_bottom_in,R.anim.push_bottom_out);
    }
}
