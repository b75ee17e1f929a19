/*
 * Shows a paged list of houses fetched from API.houseKeeperTransaction with "2" as the first
 * argument, with a first-time LoadingView, load-more paging and an empty-state panel. Every reload
 * path (becoming visible, a later resume, a LoadingView retry, the adapter's onListener callback)
 * resets mHousePage to 1 and calls getList. Load-more increments mHousePage first. getList's
 * callback replaces the adapter data for page 1 and appends it for later pages. isFirst and
 * mHousePage are shared by all these callbacks.
 */
package com.prilavia.manager.view.house;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.model.AdminiHouseList;
import com.prilavia.manager.model.MyPublish;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.view.adapter.AdminiDownAdapter;
import com.base.library.BaseFragment;
import com.base.library.loadmore.OnLoadMoreListener;
import com.base.library.loadmore.SwipeRefreshHelper;
import com.base.library.view.LoadingView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;

import okhttp3.Call;

/**
 * 房管  房源下架列表
 *
 */
public class AdminiHouseDownFragment extends BaseFragment implements AdminiDownAdapter.OnListener {

    private SwipeRefreshLayout srlMyHouse;
    private RecyclerView rvAdminiHouseList;
    private RelativeLayout llRootView;
    private TextView tvNoticeHeader;
    private LinearLayout llAdminiNoData;

    private AdminiDownAdapter mAdapter;
    private LoadingView loadingView;
    /**
     * Stays true until the first successful response. While it is true, errors switch the
     * LoadingView to its error state; after that, errors only show a toast.
     */
    private boolean isFirst = true;  //第一次进入加载数据
    /**
     * Number of the last page requested; pages start at 1.
     */
    private int mHousePage = 1; //房源下架
    private SwipeRefreshHelper mSwipeRefreshHelper;
    private View mFooter;

    public AdminiHouseDownFragment() {
        // Required empty public constructor
    }

    public static AdminiHouseDownFragment newInstance() {
        AdminiHouseDownFragment fragment = new AdminiHouseDownFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_admini_house_down_list, null);
        mFooter = inflater.inflate(R.layout.footer_list_divider, null);
        llRootView = (RelativeLayout) view.findViewById(R.id.llRootView);
        llAdminiNoData = (LinearLayout) view.findViewById(R.id.llAdminiNoData);
        rvAdminiHouseList = (RecyclerView) view.findViewById(R.id.rvAdminiHouseList);
        tvNoticeHeader = (TextView) view.findViewById(R.id.tvNoticeHeader);
        //房源下架
        srlMyHouse = (SwipeRefreshLayout) view.findViewById(R.id.srlMyHouse);
        srlMyHouse.setColorSchemeColors(getResources().getColor(R.color.refresh_color));
        srlMyHouse.setEnabled(false);
        mSwipeRefreshHelper = new SwipeRefreshHelper(srlMyHouse);
        // Pre-increments so the request asks for the page after the last one loaded. If that
        // request fails, getList's error callbacks decrement the counter again, so the next
        // load-more retries the same page.
        mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // 加载数据，页码+1
                getList(++mHousePage);
            }
        });
        // Retry from the LoadingView error state restarts at page 1.
        loadingView = new LoadingView(mContext, 44, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mHousePage = 1;
                getList(mHousePage);

            }
        });
        loadingView.setRootView(llRootView);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new AdminiDownAdapter(getActivity());
        // Registers this fragment so the adapter can call onListener after it changes an item's
        // status.
        mAdapter.setOnListener(this);
        rvAdminiHouseList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvAdminiHouseList.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Assumes every adapter item is a MyPublish whose id identifies the house for the
                // detail screen.
                MyPublish myPublish = (MyPublish) adapter.getItem(position);
                HasHouseDetailActivity.start(getActivity(), myPublish.id);
            }
        });
        mAdapter.addFooterView(mFooter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            mHousePage = 1; //房源下架
            getList(mHousePage);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // initData only shows the loading spinner and fetches nothing; the request comes from
        // setUserVisibleHint(true) or a LoadingView retry.
        if (isFirst) {
            initData();
        } else {
            mHousePage = 1; //房源下架
            getList(mHousePage);
        }
    }

    /**
     * 加载页面loading的数据
     */
    private void initData() {
        loadingView.showLoading();

    }


    /**
     * 获取下架房源列表
     *
     * @param pageNumber
     */
    public void getList(final int pageNumber) {
        HttpUtil.get(API.houseKeeperTransaction("2", pageNumber)).execute(new GsonCallback<AdminiHouseList>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (isFirst && loadingView != null) {
                    loadingView.showError();
                }
                // Only a failed load-more rolls the page back and re-arms loading (true), so
                // scrolling again retries; a failed page 1 leaves the current list as it is.
                if (pageNumber > 1) {
                    mHousePage--;
                    mSwipeRefreshHelper.loadMoreComplete(true);
                }
                ToastUtil.show("啊哦，网络出错喽");
            }

            @Override
            public void onError(int code, int subCode, String message) {
                if (isFirst && loadingView != null) {
                    loadingView.showError();
                }
                if (pageNumber > 1) {
                    mHousePage--;
                    mSwipeRefreshHelper.loadMoreComplete(true);
                }
                ToastUtil.show(message);
            }

            @Override
            public void onResponse(AdminiHouseList houseList) {
                // The first success hides the spinner for good; later resumes reload silently.
                if (isFirst && loadingView != null) {
                    loadingView.dismiss();
                    isFirst = false;
                }
                if (pageNumber == 1) {
                    // An empty or null page 1 hides the whole swipe layout and shows the no-data
                    // panel instead of an empty list.
                    if (houseList == null || houseList.houses == null || houseList.houses.size() <= 0) {
                        srlMyHouse.setVisibility(View.GONE);
                        llAdminiNoData.setVisibility(View.VISIBLE);
                    } else {
                        rvAdminiHouseList.scrollToPosition(0);
                        srlMyHouse.setVisibility(View.VISIBLE);
                        llAdminiNoData.setVisibility(View.GONE);
                        mAdapter.replaceData(houseList.houses);
                        mSwipeRefreshHelper.refreshComplete();
                        // Load-more stays on only when a full page came back. For example, if
                        // API.COMMON_PAGE_SIZE were 10 and 7 houses arrived, there is no next page
                        // to ask for.
                        mSwipeRefreshHelper.setLoadMoreEnable(houseList.houses.size() >= API.COMMON_PAGE_SIZE);
                    }
                } else {
                    if (houseList != null && houseList.houses != null) {
                        mAdapter.addData(houseList.houses);
                        // Appends the page and uses the same full-page test to decide whether
                        // loading may continue.
                        mSwipeRefreshHelper.loadMoreComplete(houseList.houses.size() >= API.COMMON_PAGE_SIZE);
                    }
                }


            }
        });
    }

    /**
     * 更改状态
     */
    @Override
    public void onListener() {
        // Reloads from page 1 so the list reflects the status change the adapter reported.
        mHousePage = 1; //房源下架
        getList(mHousePage);
    }
}
