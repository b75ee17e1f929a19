/*
 * Shows a paged list of SeenHistory entries inside a dismissable panel, with pull-to-refresh and
 * load-more driven by SwipeRefreshHelper. Which newInstance factory builds it decides the data
 * source: getHistoryData calls API.roomSeen when a userId was given and API.seen otherwise.
 * onCreateView builds everything once (widgets, then data and helper, then listeners, then the
 * first refresh) and hands back the same cached view on later calls. The page counter is shared by
 * the refresh and load-more paths. Tapping a row opens either a merchant page or a person page.
 */
package com.prilavia.manager.view.house;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.model.SeenHistory;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.view.adapter.BrowseHistoryAdapter;
import com.prilavia.manager.view.my.MerchantInfoActivity;
import com.prilavia.manager.view.my.PersonPageActivity;
import com.base.library.BaseFragment;
import com.base.library.loadmore.OnLoadMoreListener;
import com.base.library.loadmore.SwipeRefreshHelper;
import com.base.library.view.LineDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;
import com.qiniu.android.utils.StringUtils;

import java.util.List;

import okhttp3.Call;

public class BrowseHistoryFragment extends BaseFragment {

    private LinearLayout llContent;
    private LinearLayout llLayout;
    private SwipeRefreshLayout refreshLayout;

    private RecyclerView rvHistory;

    private BrowseHistoryAdapter browseHistoryAdapter;
    private SwipeRefreshHelper swipeRefreshHelper;

    private View rootView;

    /**
     * Global layout fires on every layout pass, so this flag keeps the enter animation to the
     * first one only.
     */
    private boolean hasShowOpenAnim = false;
    /**
     * Next page number to request; refresh sets it back to 1 and each successful response moves it
     * forward by one.
     */
    private int page = 1;
    /**
     * When empty or null, getHistoryData uses the infoId/infoType endpoint instead of the
     * userId/houseId one.
     */
    private String userId;
    private String infoId;
    private String infoType;
    private String houseId;

    /**
     * Room-based history: leaves infoId and infoType unset, so initData reads them as null.
     */
    public static BrowseHistoryFragment newInstance(String userId, String houseId) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putString("houseId", houseId);
        BrowseHistoryFragment propertyFragment = new BrowseHistoryFragment();
        propertyFragment.setArguments(bundle);
        return propertyFragment;
    }

    /**
     * Info-based history: leaves userId unset, which makes getHistoryData choose API.seen.
     */
    public static BrowseHistoryFragment newInstance(String infoId, String infoType, String houseId) {
        Bundle bundle = new Bundle();
        bundle.putString("infoId", infoId);
        bundle.putString("infoType", infoType);
        bundle.putString("houseId", houseId);
        BrowseHistoryFragment propertyFragment = new BrowseHistoryFragment();
        propertyFragment.setArguments(bundle);
        return propertyFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation, so setup and the first refresh run
        // only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_browse_history, null);

            initWidget(rootView);
            initData();
            initListener();

            // Must come last, because swipeRefreshHelper is only created in initData and its
            // listeners in initListener.
            swipeRefreshHelper.autoRefresh();
        } else {
            // A reused view may still belong to its previous container, and Android refuses to add
            // a view that already has a parent.
            ViewGroup vg = (ViewGroup) rootView.getParent();
            if (vg != null) {
                vg.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 初始化视图控件
     */
    private void initWidget(View rootView) {
        llContent = (LinearLayout) rootView.findViewById(R.id.llContent);
        llLayout = (LinearLayout) rootView.findViewById(R.id.llLayout);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        rvHistory = (RecyclerView) rootView.findViewById(R.id.rvHistory);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        userId = getArguments().getString("userId");
        infoId = getArguments().getString("infoId");
        infoType = getArguments().getString("infoType");
        houseId = getArguments().getString("houseId");

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.refresh_color));
        // initListener registers its callbacks on this helper, so initData must run before it.
        swipeRefreshHelper = new SwipeRefreshHelper(refreshLayout);

        rvHistory.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvHistory.addItemDecoration(LineDecoration.getDefDecoration(getActivity(), R.color.divider_color_ed, R.dimen.divider_height, false));
        browseHistoryAdapter = new BrowseHistoryAdapter(getActivity());
        rvHistory.setAdapter(browseHistoryAdapter);
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        llContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The layout callback can arrive after the fragment has left its activity, when
                // loading the animation has no context.
                if (getActivity() != null) {
                    if (!hasShowOpenAnim) {
                        hasShowOpenAnim = true;

                        Animation openAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.animator_enter);
                        llLayout.startAnimation(openAnim);
                    }
                }
            }
        });

        // The outer area works as a backdrop: a tap on it closes the fragment by popping the back
        // stack.
        llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        // The empty listener makes llLayout clickable, so it consumes its own taps rather than
        // leaving them to views behind it such as the dismissing llContent.
        llLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        browseHistoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SeenHistory seenHistory = browseHistoryAdapter.getData().get(position);
                String organizationType = seenHistory.organizationType;
                String id = seenHistory.id;
                // Without an id there is no page to open, so the tap is ignored.
                if (StringUtils.isBlank(id)) {
                    return;
                }
                // Organization types "1" and "2" open the merchant page; any other value, null
                // included, opens the person page.
                if ("1".equals(organizationType) || "2".equals(organizationType)) {
                    MerchantInfoActivity.start(getActivity(), id);
                } else {
                    PersonPageActivity.start(getActivity(), id);
                }
            }
        });

        swipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onRefresh() {
                getHistoryData(true);
            }
        });

        swipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                getHistoryData(false);
            }
        });
    }


    private void getHistoryData(final boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        }
        // An empty userId selects API.seen; the page number is sent as a string.
        HttpUtil.get(TextUtils.isEmpty(userId) ? API.seen(infoId, infoType, page + "")
                : API.roomSeen(userId, houseId, page + "")).execute(new GsonCallback<List<SeenHistory>>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show("啊哦，网络出错喽");
                // Failures leave page unchanged, so the next load-more asks for the same page
                // again.
                if (isRefresh) {
                    swipeRefreshHelper.refreshComplete();
                } else {
                    swipeRefreshHelper.loadMoreComplete(false);
                }
            }

            @Override
            public void onError(int code, int subCode, String message) {
                ToastUtil.show(message);
                if (isRefresh) {
                    swipeRefreshHelper.refreshComplete();
                } else {
                    swipeRefreshHelper.loadMoreComplete(false);
                }
            }

            @Override
            public void onResponse(List<SeenHistory> seenHistories) {
                // Skips UI updates once the fragment is detached; page is then also left as it
                // was.
                if (getActivity() == null) {
                    return;
                }

                // Incremented even for an empty or null list: after a refresh loads page 1, page
                // becomes 2 and the next load-more requests page 2.
                page++;

                if (isRefresh) {
                    swipeRefreshHelper.refreshComplete();
                    // An empty or null refresh result leaves the old rows and the load-more state
                    // as they were.
                    if (seenHistories != null && seenHistories.size() > 0) {
                        browseHistoryAdapter.replaceData(seenHistories);
                        // A page shorter than API.COMMON_PAGE_SIZE is taken as the last one, so
                        // load-more is switched off; a full page keeps it on.
                        swipeRefreshHelper.setLoadMoreEnable(seenHistories.size() < API.COMMON_PAGE_SIZE ? false : true);
                    }
                } else {
                    if (seenHistories != null) {
                        browseHistoryAdapter.addData(seenHistories);
                        // The same full-page rule decides whether further load-more calls are
                        // allowed.
                        swipeRefreshHelper.loadMoreComplete(seenHistories.size() < API.COMMON_PAGE_SIZE ? false : true);
                    } else {
                        swipeRefreshHelper.loadMoreComplete(false);
                    }
                }
            }
        });
    }
}
