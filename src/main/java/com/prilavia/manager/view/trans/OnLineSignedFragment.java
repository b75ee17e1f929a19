/*
 * Lists contracts fetched with getContractList("0") in a RecyclerView and handles the adapter's
 * request to notify a lessee. onCreateView builds a loading view whose refresh runs getList. The
 * list is fetched when the fragment becomes visible and on every resume after the first. A
 * response with items replaces the adapter data; otherwise the no-data panel is shown.
 * notifyLessee checks the message limit and payWay: "1" notifies at once, while other values first
 * ask whether to discount. Answering yes opens DiscountActivity, and answering no notifies at the
 * original price.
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
import com.prilavia.manager.view.adapter.OnLineSignedAdapter;
import com.prilavia.manager.view.dialog.NotifyLesseeDialog;
import com.base.library.BaseFragment;
import com.base.library.NiftyDialog;
import com.base.library.view.LoadingView;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Implements the adapter's listener so that each row's notify action reaches notifyLessee.
 */
public class OnLineSignedFragment extends BaseFragment implements OnLineSignedAdapter.OnNotifyListener {
    private View mFooter;
    private RecyclerView rvAdminiHouseList;
    private OnLineSignedAdapter mAdapter;
    private TextView tvNoDataHint;
    private RelativeLayout llRootView;
    private LinearLayout llAdminiNoData;
    private LoadingView loadingView;

    public OnLineSignedFragment() {
    }

    public static OnLineSignedFragment newInstance() {
        return new OnLineSignedFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_admini_house_list, null);
        // The footer is kept here and attached to the adapter in onViewCreated.
        mFooter = inflater.inflate(R.layout.footer_list_divider, null);

        llRootView = (RelativeLayout) view.findViewById(R.id.llRootView);
        llAdminiNoData = (LinearLayout) view.findViewById(R.id.llAdminiNoData);
        rvAdminiHouseList = (RecyclerView) view.findViewById(R.id.rvAdminiHouseList);
        tvNoDataHint = (TextView) view.findViewById(R.id.tvNoDataHint);

        // The refresh callback runs getList, so retrying from the error state repeats the request.
        loadingView = new LoadingView(mContext, 44, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getList();
            }
        });
        loadingView.setRootView(llRootView);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvNoDataHint.setText("暂无此分类下交易");
        mAdapter = new OnLineSignedAdapter(getActivity());
        mAdapter.setNotifyListener(this);
        rvAdminiHouseList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvAdminiHouseList.setAdapter(mAdapter);
        // The footer is added after the adapter is attached, so it follows the list rows.
        mAdapter.addFooterView(mFooter);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume only shows the loading state again, as onViewCreated did; later resumes
        // fetch the list directly.
        if (isFirst) {
            initData();
            isFirst = false;
        } else {
            getList();
        }
    }

    private boolean isFirst = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Fetches each time the fragment is reported visible, in addition to the resume fetches.
        if (isVisibleToUser) {
            getList();
        }
    }

    private void initData() {
        loadingView.showLoading();
    }

    public void getList() {
        HttpUtil.get(API.getContractList("0")).execute(new GsonCallback<AdminiTransList>() {
            @Override
            public void onResponse(AdminiTransList info) {
                loadingView.dismiss();
                // A null response, a null list or an empty list all show the no-data panel; the
                // adapter's earlier rows are hidden, not cleared.
                if (info != null && info.list != null && info.list.size() > 0) {
                    llAdminiNoData.setVisibility(View.GONE);
                    rvAdminiHouseList.setVisibility(View.VISIBLE);
                    mAdapter.replaceData(info.list);
                } else {
                    llAdminiNoData.setVisibility(View.VISIBLE);
                    rvAdminiHouseList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Both error paths put the loading view into its error state, whose refresh runs
                // getList again.
                loadingView.showError();
                ToastUtil.show("啊哦，网络出错喽");
            }

            @Override
            public void onError(int result, int errorCode, String errorString) {
                loadingView.showError();
                ToastUtil.show(errorString);
            }
        });
    }

    @Override
    public void notifyLessee(final MyTransac item) {
        // The limit is checked before payWay, so a limited item never reaches either notify path.
        if (item.isMsgLimit) {
            ToastUtil.show("通知次数已达上限");
        } else {
            // Only payWay "1" skips the discount question.
            if ("1".equals(item.payWay)) {
                notifyLesseePay(item.id, item);
            } else {
                showDiscountDialog(item);
            }
        }
    }

    /**
     * The cancel button ("否") notifies at the current price. The OK button ("是") tracks an event,
     * checks the limit again and opens DiscountActivity with the item's rent, months, deposit and
     * lessee name. That activity parses the months and deposit as integers, and the cast requires
     * mContext to be an Activity.
     */
    private void showDiscountDialog(final MyTransac item) {
        NiftyDialog.newInstance(mContext)
                .withMessageNoTitle("是否给租金金额打折？")
                .withCancleTouchOutside()
                .withBtnCancleText("否").withBtnOKText("是")
                .withBtnCancelClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifyLesseePay(item.id, item);
                    }
                })
                .withCancelColor(mContext.getResources().getColor(R.color.black_4A))
                .withOkColor(mContext.getResources().getColor(R.color.black_4A))
                .withBtnOkClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrackUtil.track("gjapp_jiaoyi_dazhe");
                        if (item.isMsgLimit) {
                            ToastUtil.show("通知次数已达上限");
                        } else {
                            DiscountActivity.start((Activity) mContext, item.id,
                                    item.rentPrice,
                                    item.signMonth,
                                    item.deposit,
                                    item.lessee.name);
                        }
                    }
                })
                .show();
    }

    public void notifyLesseePay(String id, final MyTransac item) {
        HttpUtil.get(API.notifyLesseePay(id)).execute(new GsonCallback<Object>() {
            @Override
            public void onBefore(Request request, int id) {
                // The progress bar appears before the request is sent, and each outcome dismisses
                // it.
                showProgressBar();
            }

            @Override
            public void onResponse(Object info) {
                dismissBar();
                // The message quotes item.total, not a freshly computed value. The dialog can be
                // dismissed by an outside touch, which skips the refresh that the OK button runs.
                NotifyLesseeDialog notifyLesseeDialog = new NotifyLesseeDialog(mContext);
                notifyLesseeDialog.setCanceledOnTouchOutside(true);
                notifyLesseeDialog.setOnOkClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //刷新当前列表
                        getList();
                    }
                });
                notifyLesseeDialog.show();
                notifyLesseeDialog.setContent("已通知" + item.lessee.name + "支付房租" + item.total + "元，请等待对方支付。" +
                        "可以在\"资金\"页面查看详情~");
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissBar();
                ToastUtil.show("啊哦，网络出错喽");
            }

            @Override
            public void onError(int result, int errorCode, String errorString) {
                dismissBar();
                ToastUtil.show(errorString);
            }

        });
    }
}
