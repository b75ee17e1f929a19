/*
 * Shows a paged list of grab-order items under a coupon header, with pull-to-refresh and
 * load-more, and opens an item's detail only after a server check on that item succeeds. Each
 * resume resets isFirst, shows the LoadingView and refreshes the coupon header. List pages come
 * from getList, which is called by the LoadingView retry callback, the swipe refresh and the
 * adapter's load-more listener. mHousePage holds the last requested page and is rolled back when a
 * later page fails. isFirst decides whether a result or error goes to the full-screen LoadingView
 * or to the list's own refresh and load-more indicators.
 */
package com.prilavia.manager.view.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.manager.PrefCache;
import com.prilavia.manager.model.MyCoupon;
import com.prilavia.manager.model.QiangDan;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.utils.QuTrackUtils;
import com.prilavia.manager.utils.TrackUtil;
import com.prilavia.manager.view.TabActivity;
import com.prilavia.manager.view.adapter.QiangDanAdapter;
import com.prilavia.manager.view.dialog.HasQiangDanDialog;
import com.base.library.BaseActivity;
import com.base.library.view.LoadingView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;

import java.util.List;

import okhttp3.Call;

public class QiangDanHallActivity extends BaseActivity{

    private LinearLayout llNoData;
    /**
     * Page number of the last requested list page, starting at 1; it is incremented before each
     * load-more request and reset to 1 on every refresh.
     */
    private int mHousePage = 1;


    private LinearLayout llHuoDong, llActivityDetail;
    private TextView tv_header_right, tv_header;
    private ImageView iv_back;
    private QiangDanAdapter mAdapter;
    private SwipeRefreshLayout srlQiangDan;
    private RecyclerView rvQiangDanList;
    private LoadingView loadingView;
    private RelativeLayout rlRootView;
    private LinearLayout llHasCoupons, llNoCoupons;
    private TextView tvRule, tvLookCoupon, tvCouponCount;//优惠券
    private TextView tvToMyTab;
    private LinearLayout llQiangDanHint;//推送权限提醒
    private ImageView ivClosePushHint;//关闭


    /**
     *
     * @param context 上下文
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, QiangDanHallActivity.class);
        context.startActivity(intent);
    }

    /**
     * True from each resume until a list response arrives; while it is true, list errors show the
     * LoadingView error state instead of a load-more failure.
     */
    private boolean isFirst = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuTrackUtils.trackPageView("抢单大厅页");
        setView(R.layout.activity_qiang_dan_hall, 4);
        initView();
        tv_header_right.setText("我的抢单");
        tv_header.setText("限时抢单");
        initListener();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting isFirst sends the next list result through the LoadingView shown just below,
        // so that view is dismissed once data arrives.
        isFirst = true;
        loadingView.showLoading();
        // The coupon header is queried again on every resume, so a count changed on another screen
        // shows when the user comes back.
        queryCoupon();
    }

    private void initData() {
        if (PrefCache.getQiangDanHint()){
            llQiangDanHint.setVisibility(View.GONE);
        }else {
            llQiangDanHint.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        llHuoDong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(QiangDanHallActivity.this, CouponActivityDetailActivity.class);
                startActivity(intent);
            }
        });
        llActivityDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(QiangDanHallActivity.this, CouponActivityDetailActivity.class);
                startActivity(intent);
            }
        });
        tv_header_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyOrderListActivity.start(QiangDanHallActivity.this,0);
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        srlQiangDan.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always restarts from page 1, so the response replaces the
                // adapter's data instead of appending to it.
                mHousePage = 1;
                getList(mHousePage);
            }
        });


        ivClosePushHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dismissal is recorded in PrefCache as well as hiding the hint on screen.
                PrefCache.setQiangDanHint(true);
                llQiangDanHint.setVisibility(View.GONE);
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //点击了列表(抢单大厅页)
                QuTrackUtils.trackEvent("抢单大厅页", "bapp_cluelist_check");
                TrackUtil.track("bapp_cluelist_check");
                // The adapter item is cast to QiangDan, and its id is checked with the server
                // before any detail screen opens.
                QiangDan data = (QiangDan) adapter.getItem(position);
                checkQiangDan(data.id);
            }
        });

        tvToMyTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TabActivity.start(mContext, 4);
            }
        });

        tvLookCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(QiangDanHallActivity.this, CouponActivityDetailActivity.class);
                startActivity(intent);
            }
        });
    }


    private void initView() {

        // The empty-state layout is inflated without a parent so it can later be handed to the
        // adapter as its empty view when page 1 comes back empty.
        llNoData = (LinearLayout) getLayoutInflater().inflate(R.layout.list_no_data, null);
        iv_back = findViewById(R.id.iv_back);
        tv_header = findViewById(R.id.tv_header);
        tv_header_right = findViewById(R.id.tv_header_right);
        // The coupon and activity header is inflated on its own and added to the adapter as a list
        // header, so it scrolls with the items; for that reason its views are looked up on header
        // rather than on the activity.
        View header = getLayoutInflater().inflate(R.layout.header_qiang_dan_hall, null);
        llHuoDong = (LinearLayout) header.findViewById(R.id.llHuoDong);
        llActivityDetail = (LinearLayout) header.findViewById(R.id.llActivityDetail);
        llHasCoupons = (LinearLayout) header.findViewById(R.id.llHasCoupons);
        llNoCoupons = (LinearLayout) header.findViewById(R.id.llNoCoupons);
        tvRule = (TextView) header.findViewById(R.id.tvRule);
        tvLookCoupon = (TextView) header.findViewById(R.id.tvLookCoupon);
        tvCouponCount = (TextView) header.findViewById(R.id.tvCouponCount);
        llQiangDanHint = (LinearLayout) findViewById(R.id.llQiangDanHint);
        // Both coupon panels stay hidden until queryCoupon returns a count and picks one of them.
        llHasCoupons.setVisibility(View.GONE);
        llNoCoupons.setVisibility(View.GONE);
        rlRootView = findViewById(R.id.rlRootView);
        ivClosePushHint = findViewById(R.id.ivClosePushHint);
        srlQiangDan = findViewById(R.id.srlQiangDan);
        rvQiangDanList = findViewById(R.id.rvQiangDanList);

        srlQiangDan.setColorSchemeColors(getResources().getColor(R.color.refresh_color));

        tvToMyTab = findViewById(R.id.tvToMyTab);
        rvQiangDanList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new QiangDanAdapter(this);
        mAdapter.addHeaderView(header);
        // Keeps the header shown above the empty view, so coupon information is still visible when
        // the list has no items.
        mAdapter.setHeaderAndEmpty(true);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Pre-increment requests the next page; if it fails, getList moves mHousePage back
                // so the retry asks for the same page. Example: after page 2 loads, load-more
                // requests page 3, and on error mHousePage returns to 2.
                getList(++mHousePage);
            }
        }, rvQiangDanList);
        rvQiangDanList.setAdapter(mAdapter);
        // The LoadingView's retry callback reloads from page 1, the same as a pull-to-refresh.
        loadingView = new LoadingView(mContext, 0, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mHousePage = 1;
                getList(mHousePage);
            }
        });
        loadingView.setRootView(rlRootView);
    }

    /**
     * 获取抢单列表
     * @param pageNumber 页码
     */
    public void getList(final int pageNumber) {
        // pageNumber is captured as final so each callback can tell whether it answers a refresh
        // (page 1) or a load-more (any later page).
        HttpUtil.get(API.getQiangDans(pageNumber)).execute(new GsonCallback<List<QiangDan>>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                srlQiangDan.setRefreshing(false);
                ToastUtil.show("啊哦，网络出错喽");
                // Before the first successful load the error goes to the full-screen LoadingView.
                // Afterwards only a failed later page steps mHousePage back and marks load-more as
                // failed, while a failed page-1 refresh just stops the spinner.
                if (isFirst && loadingView != null) {
                    loadingView.showError();
                } else {
                    if (pageNumber != 1) {
                        mHousePage = pageNumber - 1;
                        mAdapter.loadMoreFail();
                    }
                }
            }

            @Override
            public void onError(int requestId, int code, String errMsg) {
                srlQiangDan.setRefreshing(false);
                ToastUtil.show(errMsg);
                if (isFirst && loadingView != null) {
                    loadingView.showError();
                } else {
                    if (pageNumber != 1) {
                        mHousePage = pageNumber - 1;
                        mAdapter.loadMoreFail();
                    }
                }
            }

            @Override
            public void onResponse(List<QiangDan> data) {
                // The first successful response dismisses the LoadingView and clears isFirst, so
                // later errors go to the list indicators instead.
                if (isFirst && loadingView != null) {
                    loadingView.dismiss();
                    isFirst = false;
                }
                if (pageNumber == 1) {
                    srlQiangDan.setRefreshing(false);
                    if (data != null && data.size() > 0) {
                        mAdapter.replaceData(data);
                        // A page shorter than API.QING_DAN_LIST_PAGE_SIZE is treated as the last
                        // one. Here, on page 1, loadMoreEnd(true) hides the end-of-list footer,
                        // whereas later pages call loadMoreEnd(false) so the footer shows.
                        if (data.size() < API.QING_DAN_LIST_PAGE_SIZE) {
                            mAdapter.loadMoreEnd(true);
                        } else {
                            mAdapter.loadMoreComplete();
                        }
                    } else {
                        // llNoData becomes the empty view and is displayed under the header,
                        // because setHeaderAndEmpty was enabled in initView.
                        mAdapter.setEmptyView(llNoData);
                    }
                } else {
                    if (data != null) {
                        mAdapter.addData(data);
                        // An empty later page appends nothing and ends load-more, since zero is
                        // below the page size.
                        if (data.size() < API.QING_DAN_LIST_PAGE_SIZE) {
                            mAdapter.loadMoreEnd(false);
                        } else {
                            mAdapter.loadMoreComplete();
                        }
                    }
                }
            }
        });
    }

    /**
     * 检测是否真的抢单
     *
     * @param id 抢单id
     */
    private void checkQiangDan(final String id) {
        // The check result decides the navigation. Success opens QiangDanDetailActivity with the
        // same id, and error code 10150 shows the server message in HasQiangDanDialog. Other error
        // codes show nothing.
        HttpUtil.post(API.checkQiangDan(id)).execute(new GsonCallback<Object>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show("啊哦，网络出错喽");
            }

            @Override
            public void onError(int requestId, int code, String errMsg) {
                if (code == 10150) {
                    // The dialog is only created while the activity is not finishing, because the
                    // response can arrive after the user has left the screen.
                    if (QiangDanHallActivity.this != null && !QiangDanHallActivity.this.isFinishing()) {
                        HasQiangDanDialog hasQiangDanDialog = new HasQiangDanDialog(QiangDanHallActivity.this);
                        hasQiangDanDialog.show();
                        hasQiangDanDialog.setContent(errMsg);
                    }
                }
            }

            @Override
            public void onResponse(Object data) {
                QiangDanDetailActivity.start(QiangDanHallActivity.this, id);
            }
        });
    }

    /**
     * Switches the header between the no-coupon panel, filled with data.rule, and the has-coupon
     * panel, filled with the count; a count of 0 picks the no-coupon panel. A server error code
     * leaves both panels as they were.
     */
    private void queryCoupon(){
        HttpUtil.post(API.queryCoupon()).execute(new GsonCallback<MyCoupon>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show("啊哦，网络出错喽");
            }

            @Override
            public void onError(int requestId, int code, String errMsg) {

            }

            @Override
            public void onResponse(MyCoupon data) {
                if (data.couponCount==0){
                    llHasCoupons.setVisibility(View.GONE);
                    llNoCoupons.setVisibility(View.VISIBLE);
                    tvRule.setText(data.rule);
                }else {
                    llHasCoupons.setVisibility(View.VISIBLE);
                    llNoCoupons.setVisibility(View.GONE);
                    // Concatenating with an empty string turns the int count into text, so setText
                    // does not treat the number as a string resource id.
                    tvCouponCount.setText(""+data.couponCount);
                }
            }
        });
    }
}
