/*
 * Loads the customer order list from API.getCustomerOrder page by page. Each returned group is
 * flattened into a header section followed by one section per clue, and the result feeds
 * MyCustomerOrderAdapter. Views are found in onCreateView, and the adapter, helper and load-more
 * listener are set up in onViewCreated, so all of them exist before onResume runs. onResume shows
 * the loading view while isFirst holds and afterwards reloads page 1 on each return. Load-more
 * pre-increments mCurrentPage, and a failed request rolls it back only if no other request has
 * moved it since.
 */
package com.prilavia.manager.view.my;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.model.CustomerOrderBean;
import com.prilavia.manager.model.CustomerSection;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.utils.QuTrackUtils;
import com.prilavia.manager.view.adapter.MyCustomerOrderAdapter;
import com.base.library.BaseFragment;
import com.base.library.loadmore.OnLoadMoreListener;
import com.base.library.loadmore.SwipeRefreshHelper;
import com.base.library.view.LoadingView;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MyCustomerFragment extends BaseFragment {
    private LoadingView loadingView;
    private SwipeRefreshLayout srlCustomerOrder;
    private RecyclerView rvCustomerList;
    /**
     * llNoData takes the list's place when the first page is empty.
     */
    private LinearLayout llRootView, llNoData;

    private SwipeRefreshHelper mSwipeRefreshHelper;
    private MyCustomerOrderAdapter mAdapter;
    private int mCurrentPage = 1;
    /**
     * Stays true until the first response arrives, and switches onResume between showing the
     * loader and reloading directly.
     */
    private boolean isFirst = true;

    public static MyCustomerFragment newInstance() {
        return new MyCustomerFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuTrackUtils.trackPageView("我的客户页");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_customer_order, null);
        srlCustomerOrder = (SwipeRefreshLayout) view.findViewById(R.id.srlCustomerOrder);
        // The pull gesture is off, so reloads come from onResume or the LoadingView retry.
        srlCustomerOrder.setEnabled(false);
        llRootView = (LinearLayout) view.findViewById(R.id.llRootView);
        llNoData = (LinearLayout) view.findViewById(R.id.llNoData);
        rvCustomerList = (RecyclerView) view.findViewById(R.id.rvCustomerList);
        loadingView = new LoadingView(
                mContext, 0, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A retry always restarts at page 1.
                mCurrentPage = 1;
                getList(mCurrentPage);
            }
        });
        loadingView.setRootView(llRootView);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwipeRefreshHelper = new SwipeRefreshHelper(srlCustomerOrder);
        mAdapter = new MyCustomerOrderAdapter(new ArrayList<CustomerSection>());
        rvCustomerList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvCustomerList.setAdapter(mAdapter);
        mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Pre-increments the counter before the request, so the error path can compare it
                // with the page that failed.
                getList(++mCurrentPage);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Until a response has arrived, each resume shows the loading view again instead of
        // sending a request here. After that, each resume reloads page 1 and replaces the list.
        if (isFirst) {
            initData();
        } else {
            mCurrentPage = 1;
            getList(mCurrentPage);
        }
    }

    private void initData() {
        loadingView.showLoading();
    }

    private void getList(final int currentPage) {
        HttpUtil
                .get(API.getCustomerOrder(currentPage))
                .execute(new GsonCallback<ArrayList<CustomerOrderBean>>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Rolls back only while mCurrentPage still equals the failed page. If a
                        // resume reset it to 1 while page 3 was loading, the failure leaves it at
                        // 1 rather than setting it to 2.
                        if (currentPage > 1 && mCurrentPage == currentPage) {
                            mCurrentPage = currentPage - 1;
                            mSwipeRefreshHelper.loadMoreComplete(true);
                        }
                        if (isFirst && loadingView != null) {
                            loadingView.showError();
                        }
                        ToastUtil.show("啊哦，网络出错喽");
                    }

                    @Override
                    public void onError(int resultCode, int code, String msg) {
                        if (currentPage > 1 && mCurrentPage == currentPage) {
                            mCurrentPage = currentPage - 1;
                            mSwipeRefreshHelper.loadMoreComplete(true);
                        }
                        if (isFirst && loadingView != null) {
                            loadingView.showError();
                        }
                        ToastUtil.show(msg);
                    }

                    @Override
                    public void onResponse(ArrayList<CustomerOrderBean> response) {
                        if (isFirst && loadingView != null) {
                            loadingView.dismiss();
                            isFirst = false;
                        }

                        // Page 1 replaces the whole list, and every higher page appends to it.
                        if (currentPage == 1) {
                            if (response != null && response.size() > 0) {
                                srlCustomerOrder.setVisibility(View.VISIBLE);
                                llNoData.setVisibility(View.GONE);
                                List<CustomerSection> list = transData(response);
                                mAdapter.replaceData(list);
                                // The count is of response groups, not flattened sections: 10
                                // groups with 30 clues count as 10 and keep paging on, while 7
                                // groups turn it off.
                                mSwipeRefreshHelper.setLoadMoreEnable(response.size() >= 10);
                            } else {
                                srlCustomerOrder.setVisibility(View.GONE);
                                llNoData.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // On later pages a null response changes nothing. An empty one passes
                            // an empty list to addData and turns load-more off, because 0 is below
                            // 10.
                            if (response != null) {
                                List<CustomerSection> data = transData(response);
                                mAdapter.addData(data);
                                mSwipeRefreshHelper.setLoadMoreEnable(response.size() >= 10);
                            }
                        }
                    }
                });
    }

    /**
     * Keeps the input order. Each group becomes a header built from true, its date and its count,
     * followed by one section per clue, so two groups with 2 and 1 clues yield 5 sections.
     */
    private List<CustomerSection> transData(ArrayList<CustomerOrderBean> list) {
        List<CustomerSection> resultList = new ArrayList<>();
        for (CustomerOrderBean orderBean : list) {
            resultList.add(new CustomerSection(true, orderBean.date, orderBean.count));
            for (CustomerOrderBean.CluesBean cluesBean : orderBean.clues) {
                resultList.add(new CustomerSection(cluesBean));
            }
        }
        return resultList;
    }
}
