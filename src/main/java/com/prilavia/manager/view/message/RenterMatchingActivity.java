/*
 * Shows the "matching" push messages like a chat, with the newest page at the bottom and older
 * pages loaded when the user scrolls back to the top. On creation it reports the category as read
 * and shows a loading view, whose refresh callback starts getData. Each loaded page goes at the
 * front of one shared list, and the list then scrolls to its last item. An isLoading flag lets
 * only one page request run at a time, and page 0 marks the first load, which alone drives the
 * loading, error and empty views.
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
import com.prilavia.manager.view.adapter.RenterMatchingAdapter;
import com.base.library.BaseActivity;
import com.base.library.view.LoadingView;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class RenterMatchingActivity extends BaseActivity {

    private RecyclerView rvList;
    private RenterMatchingAdapter adapter;
    private ImageView ivBack;
    private LoadingView loadingView;
    /**
     * Counts the non-empty pages received so far; 0 means nothing has loaded yet.
     */
    private int page = 0;
    /**
     * Set while a request is running, and cleared in each callback, so repeated scroll events do
     * not start duplicate requests.
     */
    private boolean isLoading = false;
    /**
     * Holds every loaded item, oldest first, and is handed to the adapter whole after each page.
     */
    private final List<SystemInfoItem> messages = new ArrayList<>();
    private LinearLayout llEmpty;

    public static void start(Context context) {
        Intent starter = new Intent(context, RenterMatchingActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renter_matching);

        initWidget();
        initData();
        initListener();
        loadingView.showLoading();
    }

    private void initWidget() {
        ivBack = findViewById(R.id.ivBack);
        rvList = findViewById(R.id.rvList);
        llEmpty = findViewById(R.id.llEmpty);
        // The loading view's refresh callback is the only place outside scrolling that starts a
        // page request.
        loadingView = new LoadingView(RenterMatchingActivity.this, 44, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
    }

    private void initData() {
        rvList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RenterMatchingAdapter(this);
        rvList.setAdapter(adapter);

        // Marks the category as read on the server; the result of the request is ignored.
        HttpUtil.get(API.readPush("matching"))
                .execute(new GsonCallback<Object>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onError(int code, int subCode, String message) {

                    }

                    @Override
                    public void onResponse(Object response) {

                    }
                });
    }

    private void initListener() {
        rvList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                // canScrollVertically(-1) is false only at the top, and the request waits for the
                // scroll to settle to idle.
                if (!recyclerView.canScrollVertically(-1)) {//滑动到顶部
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        getData();
                    }
                }
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getData() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        HttpUtil.get(API.getPushList("matching", String.valueOf(page)))
                .execute(new GsonCallback<List<SystemInfoItem>>() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        isLoading = false;
                        ToastUtil.show("啊哦，网络出错喽");
                        // Errors switch to the error view only on the first load; later failures
                        // just show a toast.
                        if (page == 0) {
                            loadingView.showError();
                        }

                    }

                    @Override
                    public void onError(int code, int subCode, String message) {
                        isLoading = false;
                        ToastUtil.show(message);
                        if (page == 0) {
                            loadingView.showError();
                        }
                    }

                    @Override
                    public void onResponse(List<SystemInfoItem> response) {
                        isLoading = false;
                        if (page == 0)
                            loadingView.dismiss();
                        if (response != null && response.size() > 0) {
                            // The page advances only on a non-empty reply, so an empty reply asks
                            // for the same page next time.
                            page++;
                            // Older messages go in front: with 20 items held and 10 more received,
                            // the new ones fill positions 0 to 9 and the view jumps to 29.
                            messages.addAll(0, response);
                            adapter.replaceData(messages);
                            scrollToBottomFast();

                            llEmpty.setVisibility(View.GONE);
                            rvList.setVisibility(View.VISIBLE);
                        } else {
                            // An empty reply shows the empty-state view only when nothing was
                            // loaded before; otherwise the list stays as it is.
                            if (page == 0) {
                                llEmpty.setVisibility(View.VISIBLE);
                                rvList.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    /**
     * Jumps to the last item; it is only called after items were added, so the position is never
     * below 0.
     */
    private void scrollToBottomFast() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rvList.scrollToPosition(adapter.getItemCount() - 1);
            }
        });
    }
}
