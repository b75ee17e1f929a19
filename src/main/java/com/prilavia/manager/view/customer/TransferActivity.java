/*
 * Lets the user pick an agent and forward a clue, whose id arrives in the launching intent, to
 * that agent. onCreate reads the id, builds the list and loading view, wires listeners and shows
 * loading; the loading view's retry callback calls getMembers, which fills the list or shows the
 * no-data text. Tapping a row stores the selected position in the adapter and highlights the send
 * button. Pressing send forwards the clue to the selected member through transfer, and the screen
 * closes only when that request succeeds.
 */
package com.prilavia.manager.view.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.model.MatchMember;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.view.adapter.TransferAdapter;
import com.base.library.BaseActivity;
import com.base.library.view.LoadingView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;

import java.util.ArrayList;

import okhttp3.Call;

public class TransferActivity extends BaseActivity {
    private TextView tvClose;
    private TextView tvSendTo;
    private RecyclerView rvMemberList;
    private TextView tvNoData;

    private TransferAdapter mAdapter;
    private LoadingView mLoadingView;
    /**
     * The clue id read from the intent; it is null if the activity was started without the
     * "CLUEID" extra.
     */
    private String mId;

    public static void start(Context context, String id) {
        Intent intent = new Intent();
        intent.setClass(context, TransferActivity.class);
        // The extra key must match the one read in onCreate, or mId will be null.
        intent.putExtra("CLUEID", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer);
        mId = getIntent().getStringExtra("CLUEID");
        // initView must run before initListener because the listeners are attached to the views
        // and adapter it creates.
        initView();
        initListener();
        mLoadingView.showLoading();
    }

    private void initListener() {
        //关闭
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //发送给
        tvSendTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A position of -1 means no row is selected, so pressing send does nothing until
                // the user taps a member.
                int pos = mAdapter.getSelectedPos();
                if (pos != -1) {
                    // Adapter items are MatchMember objects, as supplied by getMembers through
                    // replaceData.
                    MatchMember member = (MatchMember) mAdapter.getItem(pos);
                    transfer(member.id);
                }
            }
        });
        //点击某个item
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Picking a row turns the send button red and makes it clickable; the choice
                // itself is kept only as the adapter's selected position.
                tvSendTo.setTextColor(getResources().getColor(R.color.common_red));
                tvSendTo.setClickable(true);
                mAdapter.setSelectedPos(position);
                // Every row is rebound so all rows reflect the new selected position, not just the
                // tapped one.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initView() {
        tvClose = (TextView) findViewById(R.id.tvClose);
        tvSendTo = (TextView) findViewById(R.id.tvSendTo);
        rvMemberList = (RecyclerView) findViewById(R.id.rvMemberList);
        tvNoData = (TextView) findViewById(R.id.tvNoData);

        mAdapter = new TransferAdapter();
        rvMemberList.setLayoutManager(new LinearLayoutManager(mContext));
        rvMemberList.setAdapter(mAdapter);

        mLoadingView = new LoadingView(this, 44, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //初始化数据
                getMembers();
            }
        });
    }

    /**
     * 获取经纪人列表
     */
    private void getMembers() {
        HttpUtil.post(API.getMembers())
                .execute(new GsonCallback<ArrayList<MatchMember>>() {
                    @Override
                    public void onError(Call call, Exception e, int tag) {
                        mLoadingView.showError();
                        ToastUtil.show("啊哦，网络出错喽");
                    }

                    @Override
                    public void onError(int code, int subCode, String message) {
                        mLoadingView.showError();
                        ToastUtil.show(message);
                    }

                    @Override
                    public void onResponse(ArrayList<MatchMember> data) {
                        // The loading view is dismissed on any successful response, even an empty
                        // one.
                        mLoadingView.dismiss();
                        // A null or empty list hides the RecyclerView and shows tvNoData instead.
                        if (data != null && data.size() > 0) {
                            rvMemberList.setVisibility(View.VISIBLE);
                            tvNoData.setVisibility(View.GONE);
                            mAdapter.replaceData(data);
                        } else {
                            rvMemberList.setVisibility(View.GONE);
                            tvNoData.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * 转发经纪人
     */
    private void transfer(String memberId) {
        // The request pairs the clue id from the intent with the chosen member's id.
        HttpUtil.post(API.transferRequest(mId, memberId))
                .execute(new GsonCallback<Object>() {
                    @Override
                    public void onError(Call call, Exception e, int tag) {
                        ToastUtil.show("啊哦，网络出错喽");
                    }

                    @Override
                    public void onError(int code, int subCode, String message) {
                        ToastUtil.show(message);
                    }

                    @Override
                    public void onResponse(Object data) {
                        // The screen closes only on success; on either error path it shows a toast
                        // and stays open, so the user can send again.
                        TransferActivity.this.finish();
                    }
                });
    }
}
