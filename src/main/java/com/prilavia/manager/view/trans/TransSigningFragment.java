/*
 * Lists contracts in the signing stage by requesting the contract list with type "2", then shows
 * either the rows or a "no data" panel. A LoadingView overlays the root layout: it is shown on
 * view creation, dismissed on any response and switched to an error state on failure, and its
 * retry callback re-runs getList. The list is fetched again when the fragment becomes visible to
 * the user, on resume, and when the adapter calls offListener.
 */
package com.prilavia.manager.view.trans;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.prilavia.manager.model.AdminiTransList;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.view.adapter.AdminiSigningAdapter;
import com.base.library.BaseFragment;
import com.base.library.view.LoadingView;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;

import okhttp3.Call;

/**
 * @description 交易-签订中
 */
public class TransSigningFragment extends BaseFragment implements AdminiSigningAdapter.OffListener {
    private LinearLayout llAdminiNoData;
    private View mFooter;
    private RecyclerView rvAdminiHouseList;
    private RelativeLayout llRootView; // 房源清单根布局
    private LoadingView loadingView;
    /**
     * Never assigned here, so it stays false and each onResume takes the getList branch.
     */
    private boolean isFirst;//是否首次加载
    private AdminiSigningAdapter mAdapter;
    private TextView tvNoDataHint;
    private String mUserId;

    public static TransSigningFragment newInstance() {
        return new TransSigningFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent; the footer is kept so it can be added to the adapter once
        // the adapter exists.
        View rootView = inflater.inflate(R.layout.fragment_admini_house_list, null);
        mFooter = inflater.inflate(R.layout.footer_list_divider, null);
        llRootView = (RelativeLayout) rootView.findViewById(R.id.llRootView);
        llAdminiNoData = (LinearLayout) rootView.findViewById(R.id.llAdminiNoData);
        rvAdminiHouseList = (RecyclerView) rootView.findViewById(R.id.rvAdminiHouseList);
        tvNoDataHint = (TextView) rootView.findViewById(R.id.tvNoDataHint);
        loadingView = new LoadingView(mContext, 44, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getList();
            }
        });
        loadingView.setRootView(llRootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvNoDataHint.setText("暂无此分类下交易");
        mAdapter = new AdminiSigningAdapter(getActivity());
        // Registers this fragment so the adapter can call offListener and getMoney.
        mAdapter.setOffListener(this);
        rvAdminiHouseList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvAdminiHouseList.setAdapter(mAdapter);
        // The footer is added after the adapter is attached; initData then only shows the loading
        // overlay, and the data arrives through getList.
        mAdapter.addFooterView(mFooter);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirst) {
            initData();
            isFirst = false;
        } else {
            getList();
        }
    }

    private void initData() {
        loadingView.showLoading();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            getList();
        }
    }

    public void getList() {
        // "2" selects the signing-stage list; the offline signed list in this package requests
        // "1".
        HttpUtil.get(API.getContractList("2")).execute(new GsonCallback<AdminiTransList>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Network failures and server-reported errors both leave the error state, whose
                // retry reloads the list; only the toast text differs.
                loadingView.showError();
                ToastUtil.show("啊哦，网络出错喽");
            }

            @Override
            public void onError(int code, int sid, String msg) {
                loadingView.showError();
                ToastUtil.show(msg);
            }

            @Override
            public void onResponse(AdminiTransList response) {
                loadingView.dismiss();
                // A null body, a null list or an empty list all show the no-data panel, which
                // hides the previous adapter rows rather than clearing them.
                if (response == null || response.list == null || response.list.size() <= 0) {
                    llAdminiNoData.setVisibility(View.VISIBLE);
                    rvAdminiHouseList.setVisibility(View.GONE);
                } else {
                    llAdminiNoData.setVisibility(View.GONE);
                    rvAdminiHouseList.setVisibility(View.VISIBLE);
                    mAdapter.replaceData(response.list);
                }
            }
        });

    }

    @Override
    public void offListener() {
        getList();
    }

    @Override
    public void getMoney() {

    }
}
