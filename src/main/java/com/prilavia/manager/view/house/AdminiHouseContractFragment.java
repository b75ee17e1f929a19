/*
 * Shows the contract list in a fragment: fetches it from API.houseKeeperTransaction("1") and hands
 * the records to AdminiContractAdapter. onCreateView inflates the views and builds a LoadingView
 * whose retry re-runs getList. onViewCreated attaches the adapter and footer and shows the loading
 * state. Each time the fragment becomes visible to the user, getList requests the data again. The
 * response then either replaces the adapter's data or shows the empty-state view.
 */
package com.prilavia.manager.view.house;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.model.AdminiTransList;
import com.prilavia.manager.utils.HttpUtil;
import com.base.library.BaseFragment;
import com.base.library.view.LoadingView;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;

import okhttp3.Call;

/**
 * 新版结佣列表合约
 */

public class AdminiHouseContractFragment extends BaseFragment {

    private RecyclerView rvAdminiHouseList;
    private AdminiContractAdapter mAdapter;
    private View mFooter;
    private RelativeLayout llRootView;
    private LinearLayout llAdminiNoData;
    private LoadingView loadingView;
    private String mUserId;
    public static AdminiHouseContractFragment newInstance() {
        AdminiHouseContractFragment fragment = new AdminiHouseContractFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_admini_house_list, null);
        // Footer row added under the list in onViewCreated.
        mFooter = inflater.inflate(R.layout.footer_list_divider,null);
        llRootView = (RelativeLayout) view.findViewById(R.id.llRootView);
        llAdminiNoData = (LinearLayout) view.findViewById(R.id.llAdminiNoData);
        rvAdminiHouseList = (RecyclerView) view.findViewById(R.id.rvAdminiHouseList);
        // The refresh callback calls getList, so a retry after an error repeats the same request.
        loadingView = new LoadingView(mContext, 44, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getList();
            }
        });
        // The loading and error overlay is attached to llRootView.
        loadingView.setRootView(llRootView);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new AdminiContractAdapter(getActivity());
        rvAdminiHouseList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvAdminiHouseList.setAdapter(mAdapter);
        // The footer is added right after the adapter is created, so each new view hierarchy gets
        // exactly one footer.
        mAdapter.addFooterView(mFooter);

        initData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a change to visible triggers a reload, so returning to this page refreshes the list
        // and hiding it does nothing.
        if(isVisibleToUser){
            getList();
        }
    }

    private void initData() {
        // The loading state stays until getList's callback calls showError or dismiss.
        loadingView.showLoading();
    }

    public void getList() {
        HttpUtil.get(API.houseKeeperTransaction("1")).execute(new GsonCallback<AdminiTransList>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadingView.showError();
                ToastUtil.show("啊哦，网络出错喽");
            }

            @Override
            public void onError(int code, int subCode, String message) {
                loadingView.showError();
                ToastUtil.show(message);
            }

            @Override
            public void onResponse(AdminiTransList transList) {
                loadingView.dismiss();
                // A null response, a null list and an empty list are all treated alike: the
                // no-data view is shown and the list is hidden.
                if (transList != null && transList.list != null && transList.list.size() > 0) {
                    llAdminiNoData.setVisibility(View.GONE);
                    rvAdminiHouseList.setVisibility(View.VISIBLE);
                    // replaceData swaps in the whole result, so each load replaces the rows rather
                    // than appending to them.
                    mAdapter.replaceData(transList.list);
                }
                else {
                    llAdminiNoData.setVisibility(View.VISIBLE);
                    rvAdminiHouseList.setVisibility(View.GONE);
                }
            }
        });
    }
}
