/*
 * Shows a paged list of MyOrder items fetched from API.getNewOrder. Tapping an item whose status
 * is "_0" requests API.clickQiangDan and opens TransStandTwoActivity with the result. getList is
 * the single loader: page 1 replaces the adapter data or shows the no-data view, later pages
 * append, and a page shorter than API.COMMON_PAGE_SIZE turns load-more off. mCurrentPage is shared
 * by the LoadingView retry, the load-more listener and onResume. isFirst keeps the full-screen
 * LoadingView in play until the first successful fetch; views come from onCreateView and the
 * adapter and helper from onViewCreated, both needed before getList runs.
 */
package com.prilavia.manager.view.my;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.model.MyOrder;
import com.prilavia.manager.model.QiangDanToPay;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.utils.QuTrackUtils;
import com.prilavia.manager.view.account.TransStandTwoActivity;
import com.prilavia.manager.view.adapter.MyOrderAdapter;
import com.base.library.BaseFragment;
import com.base.library.loadmore.OnLoadMoreListener;
import com.base.library.loadmore.SwipeRefreshHelper;
import com.base.library.view.LoadingView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Request;

public class MyOrderFragment extends BaseFragment {

    private LinearLayout llRootView;
    private LoadingView loadingView;
    private LinearLayout llNoData;
    private RecyclerView rvOrderList;

    /**
     * Last page requested, starting at 1; load-more pre-increments it and a failed later page may
     * roll it back.
     */
    private int mCurrentPage = 1;
    private SwipeRefreshLayout srlMyOrder;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    private MyOrderAdapter mAdapter;
    private View mFooter;

    /**
     * Stays true until the first successful fetch; while true, errors show the LoadingView error
     * state and onResume only shows loading instead of refetching.
     */
    private boolean isFirst = true;//是否第一次刷新

    public static MyOrderFragment newInstance() {
        MyOrderFragment fragment = new MyOrderFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuTrackUtils.trackPageView("我的订单页");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_order, null);
        srlMyOrder = (SwipeRefreshLayout) view.findViewById(R.id.srlMyOrder);
        // Pull-to-refresh is switched off, so the list reloads only through the LoadingView retry,
        // onResume, or load-more via the helper.
        srlMyOrder.setEnabled(false);
        llRootView = (LinearLayout) view.findViewById(R.id.llRootView);
        llNoData = (LinearLayout) view.findViewById(R.id.llNoData);
        rvOrderList = (RecyclerView) view.findViewById(R.id.rvOrderList);
        // Retry callback of the full-screen loading view; it always restarts from page 1.
        loadingView = new LoadingView(mContext, 0, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mCurrentPage = 1;
                getList(mCurrentPage);
            }
        });
        loadingView.setRootView(llRootView);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwipeRefreshHelper = new SwipeRefreshHelper(srlMyOrder);
        mAdapter = new MyOrderAdapter();
        rvOrderList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvOrderList.setAdapter(mAdapter);
        mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Pre-increment stores the new page before the request, so the error handlers can
                // compare it with the page that failed.
                getList(++mCurrentPage);
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MyOrder item = (MyOrder) adapter.getItem(position);
                // Only items whose status equals "_0" react to a tap; taps on any other item do
                // nothing.
                if ("_0".equals(item.status)) {
                    clickQiangDan(item.requestId, item.discountPrice);
                }
            }
        });
    }

    /**
     * 我的订单 接单
     * @param requestId
     */
    public void clickQiangDan(final String requestId,final String todayOfPrice) {
        // Shows a progress bar in onBefore and dismisses it in every outcome; only a non-null
        // response opens TransStandTwoActivity, and mContext must be an Activity for that cast.
        HttpUtil.get(API.clickQiangDan(requestId)).execute(new GsonCallback<QiangDanToPay>() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                showProgressBar();
            }


            @Override
            public void onError(Call call, Exception e, int id) {
                dismissBar();
                ToastUtil.show("啊哦，网络出错喽");
            }

            @Override
            public void onError(int code, int subCode, String message) {
                dismissBar();
                ToastUtil.show(message);
            }

            @Override
            public void onResponse(QiangDanToPay bean) {
                dismissBar();
                if(bean != null){
                    TransStandTwoActivity.start((Activity) mContext,requestId,bean,todayOfPrice);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume only shows the loading view; every later resume, once a fetch has
        // succeeded, reloads page 1.
        if(isFirst){
            initData();
        }else{
            mCurrentPage = 1;
            getList(mCurrentPage);
        }
    }

    private void initData() {
        loadingView.showLoading();
    }

    private void getList(final int currentPage) {
        HttpUtil.get(API.getNewOrder(currentPage)).execute(new GsonCallback<ArrayList<MyOrder>>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Until the first success, a failure leaves the full-screen error view with its
                // retry in place.
                if (isFirst && loadingView != null) {
                    loadingView.showError();
                }
                // Roll back only if this request is still the newest: load-more asks page 3 and
                // fails, so mCurrentPage goes from 3 to 2 and the next load-more asks page 3
                // again; if onResume reset it to 1 meanwhile, 1 != 3 and it is left alone.
                if (currentPage > 1 && mCurrentPage == currentPage) {
                    mCurrentPage--;
                    mSwipeRefreshHelper.loadMoreComplete(true);
                }
                ToastUtil.show("啊哦，网络出错喽");
            }

            @Override
            public void onError(int code, int subCode, String message) {
                if (isFirst && loadingView != null) {
                    loadingView.showError();
                }
                if (currentPage > 1 && mCurrentPage == currentPage) {
                    mCurrentPage--;
                    mSwipeRefreshHelper.loadMoreComplete(true);
                }
                ToastUtil.show(message);
            }

            @Override
            public void onResponse(ArrayList<MyOrder> list) {
                // The first success hides the loading view for good; later loads update the list
                // in place.
                if (isFirst && loadingView != null) {
                    loadingView.dismiss();
                    isFirst = false;
                }
                // Page 1 replaces everything; an empty or null result hides the list and shows the
                // no-data view without touching the adapter contents.
                if(currentPage ==1){ //第一页
                    if (list != null && list.size() > 0) {
                        srlMyOrder.setVisibility(View.VISIBLE);
                        llNoData.setVisibility(View.GONE);
                        mAdapter.replaceData(list);
                        // A full page means more may follow: with a page size of 10, 10 items keep
                        // load-more on and 7 turn it off.
                        mSwipeRefreshHelper.setLoadMoreEnable(list.size()>=API.COMMON_PAGE_SIZE);
                    } else {
                        srlMyOrder.setVisibility(View.GONE);
                        llNoData.setVisibility(View.VISIBLE);
                    }
                }else { //加载更多
                    // A null later page changes nothing, leaving the load-more state as it was.
                    if(list!=null){
                        mAdapter.addData(list);
                        mSwipeRefreshHelper.setLoadMoreEnable(list.size()>=API.COMMON_PAGE_SIZE);
                    }
                }
            }
        });
    }
}
