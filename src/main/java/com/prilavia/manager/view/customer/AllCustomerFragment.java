/*
 * Shows a paged customer list with load-more and a header card asking the agent to help other
 * agents. getList fetches one page from API.getAllCustomers. Page 1 replaces the adapter data or
 * switches to the no-data view, while later pages append, and load-more stays on only while a full
 * API.COMMON_PAGE_SIZE page comes back. mCurrentPage is shared by refresh, load-more and the
 * loading view's retry, and it is rolled back when a later page fails. The card's visibility comes
 * from the user's isMissort flag plus PrefCache's decline flag and show counter. Accepting posts
 * setAgentMissort and saves the flag only on success.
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
 * Describe:管理客户--全部客户
 */
public class AllCustomerFragment extends BaseFragment {
    private RecyclerView        rvCustomerAllList;
    private SwipeRefreshLayout  srlCustomerAll;
    private CustomerMatchAdapter mAdapter;
    /**
     * 1-based page to request next. Load-more increments it before requesting, and a failed later
     * page decrements it.
     */
    private int                 mCurrentPage        = 1;
    private LoadingView         loadingView;
    /**
     * True until the first successful response. While true, errors also switch the loading view to
     * its error state.
     */
    private boolean             isFirst             = true;
    private SwipeRefreshHelper  mSwipeRefreshHelper;

    private LinearLayout llCustomNoData;

    private View mFooter;
    private View mHeader;
    private TextView tvChuFangContent;
    private TextView tvChuFangHint2;
    private RelativeLayout rlChuFangHint;
    private TextView tvOkChuFang;
    private TextView tvNoChuFang;
    private ImageView ivCloseChuFang;

    public static AllCustomerFragment newInstance() {
        return new AllCustomerFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Header and footer are inflated here but only attached to the adapter in onViewCreated,
        // once the adapter exists.
        mFooter = inflater.inflate(R.layout.footer_list_divider, null);
        View rootView = inflater.inflate(R.layout.fragment_customer_all, null);

        mHeader = inflater.inflate(R.layout.header_house_chufang, null);
        tvChuFangContent = mHeader.findViewById(R.id.tvChuFangContent);
        tvChuFangHint2 = mHeader.findViewById(R.id.tvChuFangHint2);
        tvChuFangContent.setText("是否可以协助其他经纪人出房？");
        tvChuFangHint2.setText("选择同意后可提高客户匹配率");
        rlChuFangHint = mHeader.findViewById(R.id.rlChuFangHint);
        tvOkChuFang = mHeader.findViewById(R.id.tvOkChuFang);
        tvNoChuFang = mHeader.findViewById(R.id.tvNoChuFang);
        ivCloseChuFang = mHeader.findViewById(R.id.ivCloseChuFang);

        LinearLayout llRootView = (LinearLayout) rootView.findViewById(R.id.llRootView);
        llCustomNoData = (LinearLayout) rootView.findViewById(R.id.llCustomNoData);
        srlCustomerAll = (SwipeRefreshLayout) rootView.findViewById(R.id.srlCustomerAll);
        rvCustomerAllList = (RecyclerView) rootView.findViewById(R.id.rvCustomerAllList);
        // Retry from the loading view always restarts at page 1.
        loadingView = new LoadingView(mContext, 0, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mCurrentPage = 1;
                getList(mCurrentPage);
            }
        });
        // Must come after the header views are found above, since it attaches listeners to them.
        initListener();
        loadingView.setRootView(llRootView);
        return rootView;
    }

    private void initListener() {
        tvOkChuFang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 客户全部出房
                setAgentMissort();
                // The card hides at once, before the request returns. If the post fails, isMissort
                // stays false and setHintUI can show the card again.
                rlChuFangHint.setVisibility(View.GONE);
            }
        });
        tvNoChuFang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining records the choice and restarts the counter, so setHintUI keeps the
                // card hidden until SHOW_COUNT reaches 5.
                PrefCache.isCustomerChuFangNOClick = true;
                PrefCache.SHOW_COUNT = 0;
                rlChuFangHint.setVisibility(View.GONE);
            }
        });
        ivCloseChuFang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing stores nothing, so the next onStart shows the card again unless the user
                // is missort or has declined.
                rlChuFangHint.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The pull gesture is turned off, and the layout only serves as the SwipeRefreshHelper's
        // host for load-more.
        srlCustomerAll.setEnabled(false);
        mAdapter = new CustomerMatchAdapter(getActivity(), new ArrayList<CustomerItem>());
        rvCustomerAllList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvCustomerAllList.setAdapter(mAdapter);
        mSwipeRefreshHelper = new SwipeRefreshHelper(srlCustomerAll);
        mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The page is incremented before the request. onError rolls it back if this later
                // page fails.
                mCurrentPage++;
                getList(mCurrentPage);
            }
        });

        // Header and footer are attached after setAdapter, so they stay at fixed positions around
        // the customer rows.
        mAdapter.addHeaderView(mHeader);
        mAdapter.addFooterView(mFooter);
    }

    @Override
    public void onStart() {
        super.onStart();
        setHintUI();
    }

    /**
     * 根据出房设置显示或隐藏出房提示
     */
    public void setHintUI() {
        // If the user is missort, the card is hidden. If they declined and the count is 5 or more,
        // it is shown once. If they declined and the count is below 5, it is hidden. If they have
        // not declined, it is shown.
        if (AccountManager.getInstance().getUser().isMissort) {
            rlChuFangHint.setVisibility(View.GONE);
        }else {
            if (PrefCache.isCustomerChuFangNOClick) {
                if (PrefCache.SHOW_COUNT >= 5) {
                    rlChuFangHint.setVisibility(View.VISIBLE);
                    // Showing the card again clears the decline, so it then appears on every
                    // onStart until it is declined again.
                    PrefCache.SHOW_COUNT = 0;
                    PrefCache.isCustomerChuFangNOClick = false;
                }else {
                    rlChuFangHint.setVisibility(View.GONE);
                }
            }else {
                rlChuFangHint.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume only shows the loading view. Every later resume reloads page 1,
        // replacing any pages appended by load-more.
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

    public void refreshData() {
        mCurrentPage = 1;
        getList(mCurrentPage);
    }

    private void getList(final int currentPage) {

        com.prilavia.manager.manager.Protocol getAllCustomers = API.getAllCustomers(currentPage);
        HttpUtil.get(getAllCustomers)
                .execute(new GsonCallback<ArrayList<CustomerItem>>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (isFirst && null != loadingView) {
                            loadingView.showError();
                        }
                        // Only later pages roll the counter back and end load-more, so a failed
                        // page 1 leaves mCurrentPage at 1.
                        if (currentPage > 1) {
                            mCurrentPage--;
                            mSwipeRefreshHelper.loadMoreComplete(true);
                        }
                        ToastUtil.show("啊哦，网络出错嘞");
                    }

                    @Override
                    public void onError(int code, int subCode, String message) {
                        if (isFirst && null != loadingView) {
                            loadingView.showError();
                        }
                        if (currentPage > 1) {
                            mCurrentPage--;
                            mSwipeRefreshHelper.loadMoreComplete(true);
                        }
                        ToastUtil.show(message);
                    }

                    @Override
                    public void onResponse(final ArrayList<CustomerItem> response) {
                        // The first success dismisses the overlay and clears isFirst, so later
                        // errors only show a toast.
                        if (isFirst && null != loadingView) {
                            loadingView.dismiss();
                            isFirst = false;
                        }
                        if (currentPage == 1) {
                            // Returns before touching any views if the refresh layout field is
                            // unset.
                            if (srlCustomerAll == null) {
                                return;
                            }
                            if (null != response && response.size() > 0 && rvCustomerAllList != null) {
                                for (CustomerItem item : response) {
                                    // Every item in a freshly loaded page starts with its clue
                                    // section hidden.
                                    item.isClueVisible = false;
                                }
                                // Scrolls to the top so the replaced first page is not shown from
                                // an old scroll offset.
                                rvCustomerAllList.scrollToPosition(0);
                                srlCustomerAll.setVisibility(View.VISIBLE);
                                llCustomNoData.setVisibility(View.GONE);

                                mAdapter.replaceData(response);
                                mSwipeRefreshHelper.refreshComplete();
                                // A page shorter than API.COMMON_PAGE_SIZE means no more data, so
                                // load-more is switched off.
                                mSwipeRefreshHelper.setLoadMoreEnable(response.size() >= API.COMMON_PAGE_SIZE);
                            } else {
                                // A null or empty first page hides the list and shows the no-data
                                // view instead.
                                srlCustomerAll.setVisibility(View.GONE);
                                llCustomNoData.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (response != null) {
                                for (CustomerItem item : response) {
                                    item.isClueVisible = false;
                                }
                                mAdapter.addData(response);
                                // Later pages are appended to the existing rows, and a short page
                                // ends load-more the same way.
                                mSwipeRefreshHelper.loadMoreComplete(response.size() >= API.COMMON_PAGE_SIZE);
                            }
                        }
                    }
                });

    }

    public void setAgentMissort() {

        // Both error callbacks below do nothing, so on failure the stored user keeps its old
        // isMissort value.
        com.prilavia.manager.manager.Protocol setAgentMissort = API.setAgentMissort();
        HttpUtil.post(setAgentMissort)
                .execute(new GsonCallback<Object>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onError(int code, int subCode, String message) {

                    }

                    @Override
                    public void onResponse(Object response) {
                        // Saving through AccountManager lets setHintUI, which reads the same user,
                        // keep the card hidden from then on.
                        User user = AccountManager.getInstance().getUser();
                        user.isMissort = true;
                        AccountManager.getInstance().saveUser(user);
                    }
                });
    }

}
