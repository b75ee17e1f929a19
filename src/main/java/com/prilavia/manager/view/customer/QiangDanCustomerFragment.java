/*
 * Sets up a customer list screen that shows no rows until its adapter is given data. onCreateView
 * inflates the layout, keeps the list, empty-state and root views, and builds the loading view.
 * onViewCreated then attaches the adapter, the load-more helper and a footer to those views, so it
 * depends on onCreateView having run first.
 */
package com.prilavia.manager.view.customer;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prilavia.manager.R;
import com.prilavia.manager.view.adapter.CustomerMatchAdapter;
import com.base.library.BaseFragment;
import com.base.library.loadmore.OnLoadMoreListener;
import com.base.library.loadmore.SwipeRefreshHelper;
import com.base.library.view.LoadingView;

import java.util.ArrayList;

public class QiangDanCustomerFragment extends BaseFragment {
    private RecyclerView rvCustomerTodayList;
    private LinearLayout llCustomerNoData, llRootView;
    private SwipeRefreshLayout srlCustomerToday;
    private LoadingView loadingView;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    private CustomerMatchAdapter mAdapter;
    private View mFooter;
    /**
     * Page counter starts at 1, so the first page is page 1, not 0.
     */
    private int mCurrentPage = 1;
    public static QiangDanCustomerFragment newInstance() {
        return new QiangDanCustomerFragment();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root element's layout params from XML are not
        // applied by the inflater.
        View rootView = inflater.inflate(R.layout.fragment_qiangdan, null);
        mFooter = inflater.inflate(R.layout.footer_list_divider, null);
        llRootView = (LinearLayout) rootView.findViewById(R.id.llRootView);
        llCustomerNoData = (LinearLayout) rootView.findViewById(R.id.llCustomerNoData);
        srlCustomerToday = (SwipeRefreshLayout) rootView.findViewById(R.id.srlCustomerToday);
        // The pull-down gesture is turned off; the layout stays in place because the load-more
        // helper is built on it.
        srlCustomerToday.setEnabled(false);
        rvCustomerTodayList = (RecyclerView) rootView.findViewById(R.id.rvCustomerTodayList);
        loadingView = new LoadingView(mContext, 44, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The loading view's retry callback only resets the page counter to the first
                // page.
                mCurrentPage = 1;
            }
        });
        loadingView.setRootView(llRootView);
        return rootView;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter starts with an empty list; rows arrive only through later adapter calls.
        mAdapter = new CustomerMatchAdapter(getActivity(), new ArrayList<>());
        rvCustomerTodayList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvCustomerTodayList.setAdapter(mAdapter);
        // The helper wraps the same SwipeRefreshLayout found in onCreateView, so that view must
        // already exist here.
        mSwipeRefreshHelper = new SwipeRefreshHelper(srlCustomerToday);
        mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
            }
        });
        mAdapter.addFooterView(mFooter);
    }

}
