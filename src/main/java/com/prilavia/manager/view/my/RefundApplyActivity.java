/*
 * Shows the user's refund applications as a single list, without paging, fetched from the refund
 * endpoint. The first resume only puts the LoadingView into its loading state, and the LoadingView
 * retry callback also calls getList. Each later resume calls getList directly, so the list is
 * reloaded whenever the user returns. isFirst stays true until a response arrives, and while it is
 * true errors put the LoadingView into its error state.
 */
package com.prilavia.manager.view.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.model.MyOrder;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.utils.QuTrackUtils;
import com.prilavia.manager.view.adapter.RefundApplyAdapter;
import com.base.library.BaseActivity;
import com.base.library.view.LoadingView;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;

import java.util.ArrayList;

import okhttp3.Call;

public class RefundApplyActivity extends BaseActivity {

    private LinearLayout llRootView;
    private LoadingView loadingView;
    private RecyclerView rvOrderList;
    private RefundApplyAdapter mAdapter;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, RefundApplyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuTrackUtils.trackPageView("我的退款页");
        setView(R.layout.activity_refund_apply, 0);
        setTitle("退款申请");
        initView();
    }

    /**
     * Stays true until the first successful response; it selects both the resume behaviour and
     * where errors are shown.
     */
    private boolean isFirst = true;

    private void initView() {
        llRootView = findViewById(R.id.llRootView);
        rvOrderList = findViewById(R.id.rvOrderList);

        loadingView = new LoadingView(mContext, 0, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getList();
            }
        });
        loadingView.setRootView(llRootView);

        mAdapter = new RefundApplyAdapter();
        rvOrderList.setLayoutManager(new LinearLayoutManager(this));
        rvOrderList.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume shows the loading state, and any later resume fetches the list
        // again in place without the full-screen loader.
        if (isFirst){
            loadingView.showLoading();
        }else {
            getList();
        }
    }

    /**
     * 获取退款列表
     */
    private void getList(){
        HttpUtil.get(API.getRefundList()).execute(new GsonCallback<ArrayList<MyOrder>>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (isFirst && loadingView != null) {
                    loadingView.showError();
                }
                ToastUtil.show("啊哦，网络出错喽");
            }

            @Override
            public void onError(int requestId, int code, String errMsg) {
                if (isFirst && loadingView != null) {
                    loadingView.showError();
                }
                ToastUtil.show(errMsg);
            }

            @Override
            public void onResponse(ArrayList<MyOrder> data) {
                if (isFirst && loadingView != null) {
                    loadingView.dismiss();
                    isFirst = false;
                }
                // A null or empty response replaces the data with an empty list, so refunds from
                // an earlier load do not remain on screen.
                if (data != null && data.size() > 0) {
                    mAdapter.replaceData(data);
                } else {
                    mAdapter.replaceData(new ArrayList<MyOrder>());
                }
            }
        });
    }
}
