/*
 * Shows a paged list of account notifications, fetching the newest page first and putting earlier
 * pages in front when the user scrolls to the top. Opening the activity zeroes the local
 * account-unread counter and sends a read request whose result is ignored. getData is the one
 * loader: the loading view's refresh callback and the scroll listener both call it. isLoading
 * keeps one request in flight, and page counts the pages received so far, so page 0 marks the
 * first load and decides between the error state, the empty page and the list.
 */
package com.prilavia.manager.view.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.model.SystemInfoItem;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.utils.TempData;
import com.prilavia.manager.view.adapter.MoneyInAdapter;
import com.base.library.BaseActivity;
import com.base.library.view.LoadingView;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MoneyInNotifyActivity extends BaseActivity {

    private ImageView ivBack;

    private RecyclerView rvList;
    private MoneyInAdapter adapter;

    private LinearLayout llEmpty;
    private LoadingView loadingView;

    /**
     * Index of the next page to request; it advances only when a response holds at least one item.
     */
    private int page = 0;
    private boolean isLoading = false;
    /**
     * Holds every received item in display order, earliest page first; the adapter is refilled
     * from it after each page.
     */
    private final List<SystemInfoItem> messages = new ArrayList<>();

    public static void start(Context context) {
        Intent intent = new Intent(context, MoneyInNotifyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_in);

        initWidget();
        initData();
        initListener();

        loadingView.showLoading();
    }

    private void initWidget() {
        ivBack = (ImageView) findViewById(R.id.ivBack);

        rvList = (RecyclerView) findViewById(R.id.rvList);

        llEmpty = (LinearLayout) findViewById(R.id.llEmpty);
        // A retry from the loading view's error state reloads through getData with the current
        // page.
        loadingView = new LoadingView(this, 44, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
    }

    private void initData() {

        rvList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MoneyInAdapter(this);
        rvList.setAdapter(adapter);

        TempData.setAccountUnreadCount(0);


        HttpUtil.get(API.readPush("account"))
                .execute(new GsonCallback<Object>() {
                    @Override
                    public void onError(int code, int subCode, String errMsg) {

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(Object response) {

                    }
                });
    }

    private void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rvList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // canScrollVertically(-1) is false only at the top of the list, so stopping there
                // requests the next page of earlier items.
                if (!recyclerView.canScrollVertically(-1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    getData();
                }
            }
        });
    }

    private void getData() {
        // Drops calls while a request is pending, so repeated scroll events or a retry do not
        // fetch the same page twice; each callback below clears the flag.
        if (isLoading) {
            return;
        }
        isLoading = true;

        HttpUtil.post(API.getPushList("account", String.valueOf(page)))
                .execute(new GsonCallback<List<SystemInfoItem>>() {
                    @Override
                    public void onError(int code, int subCode, String errMsg) {
                        isLoading = false;
                        ToastUtil.show(errMsg);

                        // An error on a later page only shows a toast and keeps the existing list.
                        if (page == 0) {

                            loadingView.showError();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        isLoading = false;
                        ToastUtil.show("啊哦，网络出错嘞");

                        if (page == 0) {
                            loadingView.showError();
                        }
                    }

                    @Override
                    public void onResponse(List<SystemInfoItem> list) {
                        isLoading = false;
                        if (page == 0) {
                            loadingView.dismiss();
                        }

                        if (list != null && list.size() > 0) {
                            // Example: a first response of 20 items sets page to 1 and fills 20
                            // rows; the next load asks for page "1", and 15 items there go in
                            // front for 35 rows, then the list scrolls to index 34.
                            page += 1;

                            messages.addAll(0, list);
                            adapter.replaceData(messages);
                            scrollToBottomFast();

                            //有数据，显示列表，隐藏空页面
                            llEmpty.setVisibility(View.GONE);
                            rvList.setVisibility(View.VISIBLE);
                        } else {
                            // An empty response after page 0 leaves the list as it is and page
                            // unchanged, so the next scroll to the top asks for the same page
                            // again.
                            if (page == 0) {

                                llEmpty.setVisibility(View.VISIBLE);
                                rvList.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    private void scrollToBottomFast() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Jumps to the last row without animation.
                rvList.scrollToPosition(adapter.getItemCount() - 1);
            }
        });
    }
}
