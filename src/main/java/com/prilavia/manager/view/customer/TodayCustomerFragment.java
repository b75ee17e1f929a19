/*
 * Shows today's customers as a paged list, with a header row that asks the agent to help other
 * agents. onCreateView inflates the list and header and wires the header buttons; onViewCreated
 * attaches the adapter and a load-more that asks for the next page. Each onStart decides from the
 * saved user flag and PrefCache counters whether the header prompt shows. On resume, the screen
 * shows the loading view until a first load succeeds, and after that it reloads page 1. getList
 * replaces rows for page 1 and appends later pages, and it steps the page counter back when a
 * later page fails.
 */
package com.prilavia.manager.view.customer;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.manager.AccountManager;
import com.prilavia.manager.manager.PrefCache;
import com.prilavia.manager.model.CustomerItem;
import com.prilavia.manager.model.User;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.view.adapter.CustomerMatchAdapter;
import com.base.library.BaseFragment;
import com.base.library.loadmore.OnLoadMoreListener;
import com.base.library.loadmore.SwipeRefreshHelper;
import com.base.library.view.LoadingView;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 今日客户
 */
public class TodayCustomerFragment extends BaseFragment {
    private RecyclerView rvCustomerTodayList;
    private LinearLayout llCustomerNoData, llRootView;
    private SwipeRefreshLayout srlCustomerToday;
    private LoadingView loadingView;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    private CustomerMatchAdapter mAdapter;
    private View mFooter, mHeader;
    /**
     * The page most recently requested: load-more raises it before the request, and a failed later
     * page lowers it again.
     */
    private int mCurrentPage = 1;
    /**
     * Stays true until a response arrives while loadingView exists; until then errors show the
     * loading view's error state and onResume only shows loading again.
     */
    private boolean isFirst = true;

    private RelativeLayout rlChuFangHint;
    private TextView tvChuFangContent, tvChuFangHint2, tvOkChuFang, tvNoChuFang;
    private ImageView ivCloseChuFang;

    public static TodayCustomerFragment newInstance() {
        return new TodayCustomerFragment();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_customer_today, null);
        mFooter = inflater.inflate(R.layout.footer_list_divider, null);
        //出房提示
        mHeader = inflater.inflate(R.layout.header_house_chufang, null);
        tvChuFangContent = mHeader.findViewById(R.id.tvChuFangContent);
        tvChuFangHint2 = mHeader.findViewById(R.id.tvChuFangHint2);
        tvChuFangContent.setText("是否可以协助其他经纪人出房？");
        tvChuFangHint2.setText("选择同意后可提高客户匹配率");
        rlChuFangHint = mHeader.findViewById(R.id.rlChuFangHint);
        tvOkChuFang = mHeader.findViewById(R.id.tvOkChuFang);
        tvNoChuFang = mHeader.findViewById(R.id.tvNoChuFang);
        ivCloseChuFang = mHeader.findViewById(R.id.ivCloseChuFang);

        llRootView = (LinearLayout) rootView.findViewById(R.id.llRootView);
        llCustomerNoData = (LinearLayout) rootView.findViewById(R.id.llCustomerNoData);
        srlCustomerToday = (SwipeRefreshLayout) rootView.findViewById(R.id.srlCustomerToday);
        // Pull-to-refresh is off; the list changes only through load-more, the loading view's
        // retry, resume reloads and refreshData.
        srlCustomerToday.setEnabled(false);
        rvCustomerTodayList = (RecyclerView) rootView.findViewById(R.id.rvCustomerTodayList);
        loadingView = new LoadingView(mContext, 44, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Retry from the loading view always restarts at page 1.
                mCurrentPage = 1;
                getList(mCurrentPage);
            }
        });
        initListener();
        loadingView.setRootView(llRootView);
        return rootView;
    }

    /**
     * The header views must already have been found in onCreateView, or these setOnClickListener
     * calls would hit null fields.
     */
    private void initListener(){
        tvOkChuFang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt is hidden at once, without waiting for the request; the user's
                // isMissort flag changes only if the request succeeds.
                setAgentMissort();
                rlChuFangHint.setVisibility(View.GONE);
            }
        });

        tvNoChuFang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining sets the flag and zeroes SHOW_COUNT, so setHintUI keeps the prompt
                // hidden until SHOW_COUNT reaches 5.
                PrefCache.isCustomerChuFangNOClick = true;
                PrefCache.SHOW_COUNT = 0;
                rlChuFangHint.setVisibility(View.GONE);
            }
        });

        ivCloseChuFang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only hides the prompt for now and saves nothing, so the next onStart may
                // show it again.
                rlChuFangHint.setVisibility(View.GONE);
            }
        });

    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new CustomerMatchAdapter(getActivity(), new ArrayList<>());
        rvCustomerTodayList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvCustomerTodayList.setAdapter(mAdapter);
        mSwipeRefreshHelper = new SwipeRefreshHelper(srlCustomerToday);
        mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Pre-increment makes the request use the next page, e.g. counter 1 becomes 2 and
                // page 2 is requested.
                getList(++mCurrentPage);
            }
        });
        // The header becomes the first row, above the customer items, and the divider footer comes
        // after them.
        mAdapter.addHeaderView(mHeader);
        mAdapter.addFooterView(mFooter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The prompt's visibility is checked each time the fragment starts, so changes made
        // elsewhere to the flags take effect on return.
        setHintUI();
    }

    /**
     * There are three cases: if the user already agreed, the prompt is hidden; if the user
     * declined, it is hidden until SHOW_COUNT is 5 or more, and then it shows once and both
     * counters reset; otherwise it shows. For example, after a decline with SHOW_COUNT at 5, the
     * prompt reappears and the decline flag clears.
     */
    public void setHintUI(){
        if (AccountManager.getInstance().getUser().isMissort){
           rlChuFangHint.setVisibility(View.GONE);
           return;
        }

        if (PrefCache.isCustomerChuFangNOClick){
            if (PrefCache.SHOW_COUNT >=5){
                rlChuFangHint.setVisibility(View.VISIBLE);
                PrefCache.SHOW_COUNT = 0;
                PrefCache.isCustomerChuFangNOClick = false;
            }else {
                rlChuFangHint.setVisibility(View.GONE);
            }
        }else {
            rlChuFangHint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the first successful load, only the loading state is shown; after it, every
        // resume reloads page 1.
        if (isFirst) {
            initData();
        }else{
            mCurrentPage = 1;
            getList(mCurrentPage);
        }
    }
    /**
     * Public entry point for reloading the list from its first page.
     */
    public void refreshData() {
        mCurrentPage = 1;
        getList(mCurrentPage);
    }
    private void initData() {
        loadingView.showLoading();
    }

    /**
     * currentPage is the page this request asked for; it decides between replacing and appending,
     * while mCurrentPage is the shared counter that may change meanwhile.
     */
    private void getList(int currentPage) {
        HttpUtil.get(API.getTodayCustomer(currentPage))
                .execute(new GsonCallback<ArrayList<CustomerItem>>() {
                    @Override
                    public void onError(Call call, Exception e, int tag) {
                        if (isFirst) {
                            if (loadingView != null) {
                                loadingView.showError();
                            }
                        }
                        // A failed later page steps the counter back so the next load-more asks
                        // for the same page again; e.g. a failed page 3 leaves mCurrentPage at 2.
                        // Passing true keeps load-more available, matching how onResponse passes
                        // whether a full page came back.
                        if (currentPage > 1) {
                            mCurrentPage--;
                            mSwipeRefreshHelper.loadMoreComplete(true);
                        }
                        ToastUtil.show("啊哦，网络出错喽");
                    }

                    @Override
                    public void onError(int code, int subCode, String message) {
                        if (isFirst) {
                            if (loadingView != null) {
                                loadingView.showError();
                            }
                        }
                        if (currentPage > 1) {
                            mCurrentPage--;
                            mSwipeRefreshHelper.loadMoreComplete(true);
                        }
                        ToastUtil.show(message);
                    }

                    @Override
                    public void onResponse(ArrayList<CustomerItem> data) {
                        // The callback runs after the request finishes, so it stops if the hosting
                        // activity is gone or finishing, or the fragment is detached.
                        if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
                            return;
                        }

                        // isFirst is cleared only when loadingView exists, so a null loadingView
                        // keeps the screen in first-load mode.
                        if (isFirst) {
                            if (loadingView != null) {
                                loadingView.dismiss();
                                isFirst = false;
                            }
                        }
                        if (currentPage == 1) {
                            if (data != null && data.size() > 0&& rvCustomerTodayList != null) {
                                // Each item is marked with isClueVisible before the adapter shows
                                // it.
                                for (CustomerItem customerItem: data){
                                    customerItem.isClueVisible = true;
                                }

                                srlCustomerToday.setVisibility(View.VISIBLE);
                                llCustomerNoData.setVisibility(View.GONE);
                                mAdapter.replaceData(data);
                                rvCustomerTodayList.scrollToPosition(0);
                                mSwipeRefreshHelper.refreshComplete();
                                // Load-more stays on only if a full page came back; fewer rows
                                // than API.COMMON_PAGE_SIZE means there is no next page.
                                mSwipeRefreshHelper.setLoadMoreEnable(data.size() >= API.COMMON_PAGE_SIZE);
                            } else {
                                // An empty or null first page swaps the list for the no-data view;
                                // rows already in the adapter are kept but not shown.
                                srlCustomerToday.setVisibility(View.GONE);
                                llCustomerNoData.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (data != null) {
                                for (CustomerItem customerItem: data){
                                    customerItem.isClueVisible = true;
                                }

                                mAdapter.addData(data);
                                // The helper is told whether a full page arrived, which decides
                                // whether another load-more can fire.
                                mSwipeRefreshHelper.loadMoreComplete(data.size() >= API.COMMON_PAGE_SIZE);
                            }
                        }
                    }
                });
    }

    /**
     * 其他经纪人出房
     */
    public void setAgentMissort() {
        // Both error callbacks do nothing, and success sets isMissort on the stored user and saves
        // it, so setHintUI hides the prompt from then on.
        HttpUtil.post(API.setAgentMissort())
                .execute(new GsonCallback<Object>() {
                    @Override
                    public void onError(Call call, Exception e, int tag) {

                    }

                    @Override
                    public void onError(int code, int subCode, String message) {

                    }

                    @Override
                    public void onResponse(Object data) {
                        User user = AccountManager.getInstance().getUser();
                        user.isMissort = true;
                        AccountManager.getInstance().saveUser(user);
                    }
                });
    }

}
