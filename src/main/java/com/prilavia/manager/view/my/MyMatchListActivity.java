/*
 * Lists the user's matches page by page, with the newest loaded page inserted at the top. Page 1
 * is reversed, replaces the adapter data and is scrolled to its last row. Each later page is
 * requested by the adapter's up-fetch when the top is reached, then reversed and inserted at
 * position 0. mCurrentPage is shared by the up-fetch listener, the refresh callback and the error
 * handlers, which roll it back. Tapping an item can open a pay dialog. A successful payment result
 * marks the stored user as having agreed to the payment terms and opens the detail screen for the
 * remembered item.
 */
package com.prilavia.manager.view.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.manager.AccountManager;
import com.prilavia.manager.model.MyMatchItem;
import com.prilavia.manager.model.User;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.utils.TrackUtil;
import com.prilavia.manager.view.adapter.MyMatchListAdapter;
import com.prilavia.manager.view.dialog.PayMatchDialog;
import com.base.library.BaseActivity;
import com.base.library.view.LoadingView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;

import java.util.Collections;
import java.util.List;

import okhttp3.Call;

public class MyMatchListActivity extends BaseActivity {

    private TextView tvNoData;
    private RecyclerView rvMatchList;
    private MyMatchListAdapter mAdapter;
    private LoadingView mLoadingView;
    /**
     * One-based number of the last page requested. It is raised before each up-fetch request and
     * lowered again if that request fails.
     */
    private int mCurrentPage = 1;
    private PayMatchDialog mPayMatchDialog;
    /**
     * Set by showPayMatchDialog and read in onActivityResult to choose which detail screen to
     * open; it stays null until a dialog has been shown.
     */
    private String mCurrentPayId;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MyMatchListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_my_match_list, 0);
        setTitle("租客匹配");
        initView();
        initListener();
        initData();
    }

    /**
     * A new dialog replaces any earlier reference on each call. It is shown first and then filled
     * with the item.
     */
    public void showPayMatchDialog(MyMatchItem item) {
        TrackUtil.track("match_tanchuang_show");
        mCurrentPayId = item.id;
        mPayMatchDialog = new PayMatchDialog(MyMatchListActivity.this);
        mPayMatchDialog.show();
        mPayMatchDialog.initUI(item);
    }

    private void initData() {
        mLoadingView.showLoading();
    }

    private void initListener() {

    }

    /**
     * 列表的滚动
     * 1. 首先拉取第一页数据，显示列表。设置列表滚动到最后一条
     * 2. 向上加载更多，每加载一页，插入到列表顶部
     */
    private void initView() {
        tvNoData = (TextView) findViewById(R.id.tvNoData);
        rvMatchList = (RecyclerView) findViewById(R.id.rvMatchList);
        rvMatchList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MyMatchListAdapter(this);
        rvMatchList.setAdapter(mAdapter);
        // Up-fetch starts enabled. It is turned off by an empty first page, a null response or a
        // page shorter than 10 items, and turned back on by refresh.
        mAdapter.setUpFetchEnable(true);
        mAdapter.setUpFetchListener(new BaseQuickAdapter.UpFetchListener() {
            @Override
            public void onUpFetch() {
                // The page is counted up before the request goes out; the error handlers undo
                // this.
                mCurrentPage++;
                getList(mCurrentPage);
            }
        });

        mLoadingView = new LoadingView(this, 44, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 1 and re-enables up-fetch that an earlier short page
                // turned off.
                mCurrentPage = 1;
                mAdapter.setUpFetchEnable(true);
                getList(1);
            }
        });
    }

    public void getList(final int page) {
        // Marks a fetch as running; each callback clears it except a response that arrives after
        // the activity is finishing.
        mAdapter.setUpFetching(true);
        HttpUtil.get(API.getMatchList("" + page)).execute(new GsonCallback<List<MyMatchItem>>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mAdapter.setUpFetching(false);
                if (page == 1) {
                    mLoadingView.showError();
                } else if (page == mCurrentPage) {
                    mCurrentPage--;
                }
                ToastUtil.show("啊哦，网络出错喽");
            }

            @Override
            public void onError(int code, int subCode, String msg) {
                mAdapter.setUpFetching(false);
                if (page == 1) {
                    mLoadingView.showError();
                } else if (page == mCurrentPage) {
                    mCurrentPage--;
                }
                ToastUtil.show(msg);
            }

            @Override
            public void onResponse(List<MyMatchItem> response) {
                if (isFinishing()) {
                    return;
                }
                if (page == 1) {
                    mLoadingView.dismiss();
                }
                mAdapter.setUpFetching(false);

                // An empty first page swaps the list for the no-data text and stops paging.
                if ((response == null || response.size() == 0) && page == 1) {
                    mAdapter.setUpFetchEnable(false);
                    rvMatchList.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                    return;
                }

                if (response == null) {
                    mAdapter.setUpFetchEnable(false);
                    return;
                }
                // A page shorter than 10 items is taken as the last one; its items are still
                // shown. A later page that comes back empty disables paging and inserts nothing.
                if (response != null && response.size() < 10) {
                    mAdapter.setUpFetchEnable(false);
                }
                if (page == 1) {
                    //首次拉取数据应该显示最后一条
                    Collections.reverse(response);
                    mAdapter.replaceData(response);
                    //第一页数据，滚动到最后一条
                    rvMatchList.scrollToPosition(response.size() - 1);
                } else {
                    // Each page is reversed and then put above the existing rows. Server pages
                    // [a,b,c] and then [d,e,f] end up shown as f,e,d,c,b,a, so the whole list
                    // reads in reverse server order.
                    Collections.reverse(response);
                    mAdapter.addData(0, response);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK and resultCode 1 are acted on; any other result for request code 78
        // passes silently.
        if (requestCode == 78) {
            if (resultCode == RESULT_OK) {
                ToastUtil.show("支付成功");
                if (mPayMatchDialog != null) {
                    if (mPayMatchDialog.isShowing()) {
                        mPayMatchDialog.dismiss();
                    }
                }
                mLoadingView.showLoading();
                User user = AccountManager.getInstance().getUser();
                if (user != null) {
                    // The flag is stored through saveUser, so it persists beyond this screen.
                    user.agreePaymentTerms = true;
                    AccountManager.getInstance().saveUser(user);
                }
                // Opens the detail for the item whose dialog was shown last.
                MyMatchDetailActivity.start(MyMatchListActivity.this, mCurrentPayId);
            } else if (resultCode == 1) {
                ToastUtil.show("支付失败");
            }
        }
    }


}
