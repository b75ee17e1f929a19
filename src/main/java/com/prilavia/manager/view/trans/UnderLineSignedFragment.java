/*
 * Lists offline signed transactions from the contract list with type "1" and lets the user prompt
 * a lessee to pay. A notify tap first checks the item's message limit. It then sends the payment
 * notice directly when payWay is "1", or otherwise asks whether to discount the rent: declining
 * sends the notice, and accepting opens the discount screen with the rent terms. A successful
 * notice shows a confirmation dialog whose OK button reloads the list. Loading, empty and error
 * display follow the same LoadingView and no-data panel pattern as the signing list.
 */
package com.prilavia.manager.view.trans;

import android.app.Activity;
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
import com.prilavia.manager.model.MyTransac;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.utils.TrackUtil;
import com.prilavia.manager.view.adapter.UnderLineSignedAdapter;
import com.prilavia.manager.view.dialog.NotifyLesseeDialog;
import com.base.library.BaseFragment;
import com.base.library.NiftyDialog;
import com.base.library.view.LoadingView;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;

import okhttp3.Call;
import okhttp3.Request;

/**
 * @Description: 线下交易
 */

public class UnderLineSignedFragment extends BaseFragment {
    private LinearLayout llAdminiNoData;
    private View mFooter;
    private RecyclerView rvAdminiHouseList;
    private RelativeLayout llRootView; // 房源清单根布局
    private LoadingView loadingView;
    /**
     * Starts true, so the first onResume only shows the loading overlay and flips the flag; every
     * later resume refetches the list.
     */
    private boolean isFirst=true;//是否首次加载
    private UnderLineSignedAdapter mAdapter;
    private TextView tvNoDataHint;

    public static UnderLineSignedFragment newInstance() {
        return new UnderLineSignedFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_admini_house_list, null);
        mFooter = inflater.inflate(R.layout.footer_list_divider, null);
        llRootView = (RelativeLayout) rootView.findViewById(R.id.llRootView);
        llAdminiNoData = (LinearLayout) rootView.findViewById(R.id.llAdminiNoData);
        rvAdminiHouseList = (RecyclerView) rootView.findViewById(R.id.rvAdminiHouseList);
        tvNoDataHint=(TextView) rootView.findViewById(R.id.tvNoDataHint);
        // The retry action of the error state reloads the list.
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
        mAdapter = new UnderLineSignedAdapter(getActivity());
        mAdapter.setNotifyListener(new UnderLineSignedAdapter.OnNotifyListener() {
            @Override
            public void notifyLessee(MyTransac item) {
                // When the limit is reached the user gets a toast and the flow stops, before any
                // request or dialog.
                if (item.isMsgLimit) {
                    ToastUtil.show("通知次数已达上限");
                    return;
                }
                // Only payWay "1" skips the discount question; any other value, including null,
                // goes through the dialog.
                if ("1".equals(item.payWay)) {
                    notifyLesseePay(item.id, item);
                } else {
                    showDiscountDialog(item);
                }
            }
        });
        rvAdminiHouseList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvAdminiHouseList.setAdapter(mAdapter);
        mAdapter.addFooterView(mFooter);
        // Shows the loading overlay only; the data comes from getList, triggered by the visibility
        // hint, a retry or a later resume.
        initData();
    }

    private void initData() {
        loadingView.showLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isFirst){
            initData();
            isFirst=false;
        }else{
            getList();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A true hint reloads the list each time the page is shown.
        if(isVisibleToUser){
            getList();
        }
    }

    public void getList() {
        // "1" selects the offline signed list.
        HttpUtil.get(API.getContractList("1")).execute(new GsonCallback<AdminiTransList>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadingView.showError();
                ToastUtil.show("啊哦，网络出错喽");
            }

            // Server-reported errors toast the server's message; both failure paths leave the
            // error state, whose retry reloads the list.
            @Override
            public void onError(int code, int sid, String msg) {
                loadingView.showError();
                ToastUtil.show(msg);
            }

            @Override
            public void onResponse(AdminiTransList response) {
                loadingView.dismiss();
                // A null response, null list or empty list shows the no-data panel; otherwise the
                // adapter rows are replaced wholesale.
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

    private void showDiscountDialog(final MyTransac item) {
        NiftyDialog.newInstance(mContext)
                .withMessageNoTitle("是否给租金金额打折？")
                .withCancleTouchOutside()
                .withBtnCancleText("否")
                .withBtnCancelClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifyLesseePay(item.id, item);
                    }
                })
                .withBtnOKText("是")
                .withCancelColor(mContext.getResources().getColor(R.color.black_4A))
                .withOkColor(mContext.getResources().getColor(R.color.black_4A))
                .withBtnOkClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrackUtil.track("gjapp_jiaoyi_dazhe");
                        // The limit is checked again before opening the discount screen; the cast
                        // below requires mContext to be an Activity.
                        if (item.isMsgLimit) {
                            ToastUtil.show("通知次数已达上限");
                            return;
                        }
                        //打折需要跳转设置界面 查看租客信息
                        DiscountActivity.start((Activity) mContext, item.id, item.rentPrice, item.signMonth, item.deposit, item.lessee.name);
                    }
                })
                .show();
    }

    /**
     * 通知租客支付
     */
    public void notifyLesseePay(String id, final MyTransac item) {
        // onBefore shows a progress bar, and each of the three outcomes dismisses it before doing
        // anything else.
        HttpUtil.get(API.notifyLesseePay(id)).execute(new GsonCallback<Object>() {
            @Override
            public void onBefore(Request request, int id) {
                showProgressBar();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissBar();
                ToastUtil.show("啊哦，网络出错喽");
            }

            @Override
            public void onError(int code, int sid, String msg) {
                dismissBar();
                ToastUtil.show(msg);
            }

            @Override
            public void onResponse(Object obj) {
                dismissBar();
                NotifyLesseeDialog notifyLesseeDialog = new NotifyLesseeDialog(mContext);
                notifyLesseeDialog.setCanceledOnTouchOutside(true);
                // OK reloads the list after the notice has been sent.
                notifyLesseeDialog.setOnOkClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getList();
                    }
                });
                notifyLesseeDialog.show();
                // The message names the lessee and item.total, both read from the item captured
                // when the notice was requested, so item.lessee must be non-null here.
                notifyLesseeDialog.setContent("已通知" + item.lessee.name + "支付房租" + item.total + "元，请等待对方支付。可以在\"资金\"页面查看详情~");

            }
        });
    }

}
