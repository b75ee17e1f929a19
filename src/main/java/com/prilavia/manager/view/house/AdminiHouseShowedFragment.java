/*
 * Shows a paged list of houses fetched from API.houseKeeperTransaction with "0" as the first
 * argument. Above the list sits a dismissible hint header, and a no-data panel offers a publish
 * button. Paging works as follows: reload paths set mHousePage to 1, load-more increments it, and
 * getList always requests the page held in mHousePage, rolling it back when a later page fails.
 * The hint's visibility comes from the user's isMissorted flag and two static PrefCache values.
 * setHintUI reads these on every onStart, and the header's buttons change them. "Publish" first
 * asks the server through getCanPublish, then opens HasHousePublishActivity.
 */
package com.prilavia.manager.view.house;

import android.app.Activity;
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

import com.prilavia.manager.PieApp;
import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.manager.AccountManager;
import com.prilavia.manager.manager.PrefCache;
import com.prilavia.manager.model.AdminPublishHouse;
import com.prilavia.manager.model.AdminiHouseList;
import com.prilavia.manager.model.MyPublish;
import com.prilavia.manager.model.User;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.view.adapter.AdminiShowedAdapter;
import com.prilavia.manager.view.publish.HasHousePublishActivity;
import com.base.library.BaseFragment;
import com.base.library.loadmore.OnLoadMoreListener;
import com.base.library.loadmore.SwipeRefreshHelper;
import com.base.library.view.LoadingView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 房管 上架的房源
 */
public class AdminiHouseShowedFragment extends BaseFragment implements AdminiShowedAdapter.OffListener {

    private SwipeRefreshLayout srlMyHouse;
    private RecyclerView rvAdminiHouseList;
    private RelativeLayout llRootView;
    private LinearLayout llAdminiNoData;
    private TextView tvNoDataPublish;//点击跳转
    private TextView tvNoticeHeader;
    private AdminiShowedAdapter mAdapter;

    private LoadingView loadingView;
    /**
     * Also controls whether errors switch the LoadingView to its error state (only until the first
     * success) or only show a toast.
     */
    private boolean isFirst = true;  //第一次进入加载数据
    private int mHousePage = 1;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    private View mHeader;
    private View mFooter;
    private RelativeLayout rlChuFangHint;
    private TextView tvOkChuFang;
    private TextView tvNoChuFang;
    private ImageView ivCloseChuFang;

    public AdminiHouseShowedFragment() {
        // Required empty public constructor
    }

    public static AdminiHouseShowedFragment newInstance() {
        AdminiHouseShowedFragment fragment = new AdminiHouseShowedFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_admini_house_showing, null);
        // The header holding the hint banner is inflated separately and attached to the adapter in
        // onViewCreated, so its child views are looked up in mHeader rather than in the fragment
        // layout.
        mHeader = inflater.inflate(R.layout.header_house_chufang, null);
        mFooter = inflater.inflate(R.layout.footer_list_divider, null);

        rlChuFangHint = (RelativeLayout) mHeader.findViewById(R.id.rlChuFangHint);
        tvOkChuFang = (TextView) mHeader.findViewById(R.id.tvOkChuFang);
        tvNoChuFang = (TextView) mHeader.findViewById(R.id.tvNoChuFang);
        ivCloseChuFang = (ImageView) mHeader.findViewById(R.id.ivCloseChuFang);
        llRootView = (RelativeLayout) view.findViewById(R.id.llRootView);
        rvAdminiHouseList = (RecyclerView) view.findViewById(R.id.rvAdminiHouseList);
        llAdminiNoData = (LinearLayout) view.findViewById(R.id.llAdminiNoData);
        tvNoDataPublish = (TextView) view.findViewById(R.id.tvNoDataPublish);
        tvNoticeHeader = (TextView) view.findViewById(R.id.tvNoticeHeader);
        //正在出售的房源
        srlMyHouse = (SwipeRefreshLayout) view.findViewById(R.id.srlMyHouse);
        srlMyHouse.setColorSchemeColors(getResources().getColor(R.color.refresh_color));
        srlMyHouse.setEnabled(false);
        mSwipeRefreshHelper = new SwipeRefreshHelper(srlMyHouse);
        mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // 加载数据，页码+1
                getList(++mHousePage);
            }
        });
        // A swipe refresh turns load-more back on before reloading, since a short last page may
        // have switched it off.
        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {

            @Override
            public void onRefresh() {
                mSwipeRefreshHelper.setLoadMoreEnable(true);
                mHousePage = 1;
                getList(mHousePage);
            }
        });
        loadingView = new LoadingView(mContext, 0, new LoadingView.OnRefreshListener() {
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
        mAdapter = new AdminiShowedAdapter(getActivity());
        rvAdminiHouseList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvAdminiHouseList.setAdapter(mAdapter);
        // Stops the list from passing nested scroll events to its parent.
        rvAdminiHouseList.setNestedScrollingEnabled(false);
        mAdapter.setOffListener(this);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MyPublish myPublish = (MyPublish) adapter.getItem(position);
                HasHouseDetailActivity.start(getActivity(), myPublish.id);
            }
        });
        // The header and footer are added after the adapter is created; page-1 reloads replace
        // only the data, so both stay in place.
        mAdapter.addHeaderView(mHeader);
        mAdapter.addFooterView(mFooter);

        /**
         * 去发布房源
         */
        tvNoDataPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Assumes a logged-in user; getUser() is dereferenced directly.
                String userId = AccountManager.getInstance().getUser().id;
                getCanPublish(userId);
            }
        });
        tvOkChuFang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the banner at once; setAgentMissorted updates the stored user only if the
                // server call succeeds.
                setAgentMissorted();
                rlChuFangHint.setVisibility(View.GONE);
            }
        });
        tvNoChuFang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Remembers the refusal and restarts the counter that setHintUI compares with 3
                // before showing the banner again.
                PrefCache.isHouseChuFangNOClick = true;
                PrefCache.HOUSE_PAGE_SHOW_COUNT = 0;
                rlChuFangHint.setVisibility(View.GONE);
            }
        });
        ivCloseChuFang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlChuFangHint.setVisibility(View.GONE);
            }
        });

        // The overdue notice appears only when a config is loaded and overdueDaysB is non-zero;
        // the day count is inserted into the text.
        if (PieApp.getConfig() == null || PieApp.getConfig().overdueDaysB == 0) {
            tvNoticeHeader.setVisibility(View.GONE);
        } else {
            tvNoticeHeader.setVisibility(View.VISIBLE);
            tvNoticeHeader.setText("超过" + PieApp.getConfig().overdueDaysB + "天未更新的房源将会过期下架");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // initData only shows the spinner; the first fetch comes from setUserVisibleHint(true) or
        // a LoadingView retry.
        if (isFirst) {
            initData();
        } else {
            mHousePage = 1;
            getList(mHousePage);
        }
    }

    /**
     * 加载页面loading的数据
     */
    private void initData() {
        loadingView.showLoading();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Repeated page-1 requests (here and in onResume) are harmless because page 1 replaces the
        // adapter data.
        if (isVisibleToUser) {
            mHousePage = 1;
            getList(mHousePage);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the banner follows changes made to the user or PrefCache since
        // the last time the fragment was shown.
        setHintUI();
    }

    public void setHintUI() {
        // Three cases are decided here. A user already marked isMissorted never sees the banner. A
        // user who has not pressed "no" always sees it. After a "no", the banner stays hidden
        // until HOUSE_PAGE_SHOW_COUNT equals exactly 3. At that point it shows once, and both the
        // counter and the flag are reset, so the next start falls into the always-shown case. This
        // code only reads the counter and resets it to 0.
        if (AccountManager.getInstance().getUser().isMissorted){
            rlChuFangHint.setVisibility(View.GONE);
        }else {
            if (PrefCache.isHouseChuFangNOClick){
                if (PrefCache.HOUSE_PAGE_SHOW_COUNT == 3){
                    rlChuFangHint.setVisibility(View.VISIBLE);
                    PrefCache.HOUSE_PAGE_SHOW_COUNT = 0;
                    PrefCache.isHouseChuFangNOClick = false;
                }else {
                    rlChuFangHint.setVisibility(View.GONE);
                }
            }else {
                rlChuFangHint.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * 获取房源上架列表
     *
     */
    public void getList(final int pageNumber) {
        // The page number comes from mHousePage, not the parameter; every caller sets mHousePage
        // before calling, so both values agree. pageNumber only decides whether the response
        // replaces or appends data.
        HttpUtil.get(API.houseKeeperTransaction("0", mHousePage)).execute(new GsonCallback<AdminiHouseList>() {


            @Override
            public void onError(Call call, Exception e, int id) {
                if (isFirst && loadingView != null) {
                    loadingView.showError();
                }
                // Only a failed load-more decrements mHousePage and re-arms loading, so the next
                // scroll retries the same page.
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
                // The first successful response dismisses the spinner and clears isFirst for good.
                if (isFirst && loadingView != null) {
                    loadingView.dismiss();
                    isFirst = false;
                }
                if (pageNumber == 1) {
                    // A null or empty page 1 hides the swipe layout and shows the no-data panel
                    // with its publish button.
                    if (houseList == null || houseList.houses == null || houseList.houses.size() <= 0) {
                        srlMyHouse.setVisibility(View.GONE);
                        llAdminiNoData.setVisibility(View.VISIBLE);
                    } else {
                        rvAdminiHouseList.scrollToPosition(0);
                        srlMyHouse.setVisibility(View.VISIBLE);
                        llAdminiNoData.setVisibility(View.GONE);
                        // showCount from the response is handed to the adapter before the rows are
                        // replaced; only page-1 responses update it.
                        mAdapter.setCount(houseList.showCount);
                        mAdapter.replaceData(houseList.houses);
                        mSwipeRefreshHelper.refreshComplete();
                        // Load-more stays on only for a full page. For example, if
                        // API.COMMON_PAGE_SIZE were 10, a page of 7 ends paging.
                        mSwipeRefreshHelper.setLoadMoreEnable(houseList.houses.size() >= API.COMMON_PAGE_SIZE);
                    }
                } else {
                    if (houseList != null && houseList.houses != null) {
                        mAdapter.addData(houseList.houses);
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
    public void offListener() {
        // Called by the adapter through OffListener; reloading from page 1 refreshes the list and
        // showCount after the adapter's change.
        mHousePage = 1;
        getList(mHousePage);

    }

    /**
     * 房源发布规则
     *
     * @param userId
     */
    public void getCanPublish(String userId) {
        // The progress bar appears in onBefore and is dismissed in each of the three outcome
        // callbacks. On success, the response body is not inspected: any successful reply opens
        // the publish screen.
        HttpUtil.post(API.getCanPublish(userId, "HOUSE")).execute(new GsonCallback<AdminPublishHouse>() {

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
            public void onResponse(AdminPublishHouse adminPublishHouse) {
                dismissBar();
                // Requires mContext to be an Activity. The publish screen is started only while
                // that activity is not finishing, so a late reply does not open it from a closing
                // screen.
                Activity showActivity = (Activity) mContext;
                if (!showActivity.isFinishing()) {
                    HasHousePublishActivity.startForPublish(showActivity, 11, "5");
                }

            }
        });

    }


    /**
     * 通知服务端已确认出房提示，成功后在本地标记当前用户
     */
    public void setAgentMissorted(){
        // Both error callbacks do nothing, so a failure leaves isMissorted false and the banner
        // can appear again on the next onStart.
        HttpUtil.post(API.setAgentMissorted()).execute(new GsonCallback<Object>() {
            @Override
            public void onError(int code, int subCode, String message) {

            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(Object o) {
                // Saving the updated user makes setHintUI hide the banner on later starts.
                User user = AccountManager.getInstance().getUser();
                user.isMissorted = true;
                AccountManager.getInstance().saveUser(user);
            }
        });
    }
}
