/*
 * Shows a paged list of MyOwnMsg entries from API.getMsgSeen in a MyCommentsAndCollectAdapter set
 * to TYPE_SEEN. initView builds the list, the load-more listener and a full-screen LoadingView
 * whose retry reloads page 1; initData then only shows that loading view. getMsgSeen is the single
 * loader: page 1 replaces the data or shows tvNodata, and later pages append. mCurrentPage, shared
 * with the load-more listener and the retry, is rolled back when a later page fails. isFirst keeps
 * the LoadingView in charge until the first successful response.
 */
package com.prilavia.manager.view.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.model.MyOwnMsg;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.utils.QuTrackUtils;
import com.prilavia.manager.view.adapter.MyCommentsAndCollectAdapter;
import com.base.library.BaseActivity;
import com.base.library.loadmore.OnLoadMoreListener;
import com.base.library.loadmore.SwipeRefreshHelper;
import com.base.library.view.LoadingView;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 看过我的
 */
public class MySeenActivity extends BaseActivity {


    private LinearLayout llRootView;
    private TextView tvNodata;
    private SwipeRefreshLayout srlGeneral;
    private RecyclerView rvGeneralList;
    private MyCommentsAndCollectAdapter mAdapter;
    /**
     * Last page requested; the load-more listener increments it before each request.
     */
    private int mCurrentPage = 1;
    private SwipeRefreshHelper mSwipeRefreshHelper;

    /**
     * Cleared only by the first successful response; until then errors show the LoadingView error
     * state.
     */
    private boolean isFirst = true;//是否第一次刷新
    private LoadingView loadingView;

    public static void start(Context context) {
        Intent starter = new Intent();
        starter.setClass(context, MySeenActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuTrackUtils.trackPageView("看过我的页");
        setView(R.layout.activity_comment_collect_seen, 0);
        setTitle("看过我的");
        initView();
        initData();
    }

    private void initView() {
        llRootView = (LinearLayout) findViewById(R.id.llRootView);
        tvNodata = (TextView) findViewById(R.id.tvNodata);
        srlGeneral = (SwipeRefreshLayout) findViewById(R.id.srlGeneral);
        // Pull-to-refresh is switched off; reloading goes through the LoadingView retry and
        // load-more only.
        srlGeneral.setEnabled(false);
        rvGeneralList = (RecyclerView) findViewById(R.id.rvGeneralList);
        rvGeneralList.setLayoutManager(new LinearLayoutManager(this));
        mSwipeRefreshHelper = new SwipeRefreshHelper(srlGeneral);
        mAdapter = new MyCommentsAndCollectAdapter(MyCommentsAndCollectAdapter.TYPE_SEEN);
        rvGeneralList.setAdapter(mAdapter);
        mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Pre-increment records the new page before the request so a failure can step it
                // back.
                getMsgSeen(++mCurrentPage);
            }
        });

        // Retry always restarts from page 1.
        loadingView = new LoadingView(mContext, 44, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mCurrentPage = 1;
                getMsgSeen(mCurrentPage);
            }
        });
        loadingView.setRootView(llRootView);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    public void initData() {
        loadingView.showLoading();
    }

    private void getMsgSeen(final int currentPage) {
        HttpUtil.get(API.getMsgSeen(currentPage)).execute(new GsonCallback<ArrayList<MyOwnMsg>>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (isFirst && loadingView != null) {
                    loadingView.showError();
                }
                // A failed later page steps mCurrentPage back: page 2 fails, mCurrentPage goes
                // from 2 to 1, and the next load-more asks page 2 again.
                if (currentPage > 1) {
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
                if (currentPage > 1) {
                    mCurrentPage--;
                    mSwipeRefreshHelper.loadMoreComplete(true);
                }
                ToastUtil.show(message);
            }

            @Override
            public void onResponse(ArrayList<MyOwnMsg> list) {
                if (isFirst && loadingView != null) {
                    loadingView.dismiss();
                    isFirst = false;
                }

                // Page 1 replaces all data; a null or empty first page hides the list and shows
                // tvNodata.
                if(currentPage ==1){ //第一页
                    if (list != null && list.size() > 0) {
                        srlGeneral.setVisibility(View.VISIBLE);
                        tvNodata.setVisibility(View.GONE);
                        mAdapter.replaceData(list);
                        // Ends any refresh indicator before deciding load-more; a page shorter
                        // than COMMON_PAGE_SIZE means no further pages.
                        mSwipeRefreshHelper.refreshComplete();
                        mSwipeRefreshHelper.setLoadMoreEnable(list.size()>=API.COMMON_PAGE_SIZE);
                    } else {
                        srlGeneral.setVisibility(View.GONE);
                        tvNodata.setVisibility(View.VISIBLE);
                    }
                }else { //加载更多
                    // A later page with items is appended and loadMoreComplete gets whether it was
                    // full; a null or empty page ends load-more with false.
                    if(list!=null && list.size()>0){
                        mAdapter.addData(list);
                        mSwipeRefreshHelper.loadMoreComplete(list.size()>=API.COMMON_PAGE_SIZE);
                    }else {
                        mSwipeRefreshHelper.loadMoreComplete(false);
                    }
                }
            }
        });
    }
}
