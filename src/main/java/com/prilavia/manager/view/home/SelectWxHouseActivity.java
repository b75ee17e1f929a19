/*
 * Lets the user pick up to five of their listed houses and hands the picks back to the calling
 * activity. The caller passes the houses already chosen, which seed the selection and are shown
 * ticked as matching houses load. Pages come from the house-keeper transaction endpoint, starting
 * from the loading view's refresh and continuing through the adapter's load-more callback. Taps
 * toggle a house in the selection. The complete button returns the selection list as a result.
 */
package com.prilavia.manager.view.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.model.AdminiHouseList;
import com.prilavia.manager.model.MyPublish;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.utils.QuTrackUtils;
import com.prilavia.manager.view.adapter.SelectedHouseAdapter;
import com.base.library.BaseActivity;
import com.base.library.view.LoadingView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;

import java.util.ArrayList;

import okhttp3.Call;

public class SelectWxHouseActivity extends BaseActivity {

    private LoadingView loadingView;
    private LinearLayout llNoData;
    private RelativeLayout rlRootView2;
    private TextView tvNoDataHint,tvBack,tvSelectedHouseCount,tvComplete;
    private RecyclerView rvHouseList;
    private SelectedHouseAdapter mAdapter;

    /**
     * The houses passed in by the caller, or null when the extra is absent. It is kept so each
     * loaded page can tick houses whose id matches one of them.
     */
    private ArrayList<MyPublish> mPublishs;

    /**
     * The 1-based page most recently requested. The request in getList reads this field rather
     * than its own argument.
     */
    private int mHousePage=1;

    /**
     * The houses the user has picked, seeded from mPublishs and returned under "HOUSES" on
     * completion.
     */
    private ArrayList<MyPublish> selectedList=new ArrayList<>();

    /**
     * resultCode is passed to startActivityForResult as the request code, so the caller must match
     * it in onActivityResult.
     */
    public static void start(Activity context, ArrayList<MyPublish> mPublishs, int resultCode) {
        Intent intent=new Intent();
        intent.putExtra("MYPUBLISHS",mPublishs);
        intent.setClass(context, SelectWxHouseActivity.class);
        context.startActivityForResult(intent, resultCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuTrackUtils.trackPageView("微信选房页");
        setView(R.layout.activity_select_wx_house, 4);

        // The cast is unchecked. If the extra is missing, mPublishs is null and selectedList stays
        // empty.
        mPublishs=(ArrayList<MyPublish>) getIntent().getSerializableExtra("MYPUBLISHS");
        if(mPublishs!=null&&mPublishs.size()>0){
            selectedList.addAll(mPublishs);
        }

        // initView must run before initListener, because the listeners are attached to views and
        // to mAdapter, which initView creates.
        initView();
        initListener();
        loadingView.showLoading();
    }

    private void initView() {
        // The empty-state view is inflated without a parent. It is only attached through
        // setEmptyView when the first page comes back with no houses.
        llNoData= (LinearLayout) getLayoutInflater().inflate(R.layout.list_no_data, null);
        tvNoDataHint=(TextView)llNoData.findViewById(R.id.tvNoDataHint);
        tvNoDataHint.setText("还没有在展示中的房源 \n 可以先去发布几套");

        rlRootView2= (RelativeLayout) findViewById(R.id.rlRootView2);

        tvBack= (TextView) findViewById(R.id.tvBack);
        rvHouseList= (RecyclerView) findViewById(R.id.rvHouseList);
        tvSelectedHouseCount= (TextView) findViewById(R.id.tvSelectedHouseCount);
        tvComplete= (TextView) findViewById(R.id.tvComplete);

        rvHouseList.setLayoutManager(new LinearLayoutManager(this));

        mAdapter=new SelectedHouseAdapter();
        // 设置选中的房源数，用于初始化。
        mAdapter.setSelectedCount(selectedList.size());

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is incremented before the request. If the request fails, getList
                // decrements it, so the next load-more asks for the same page again.
                getList(++mHousePage);
            }
        },rvHouseList);
        rvHouseList.setAdapter(mAdapter);
        tvSelectedHouseCount.setText("已选"+selectedList.size()+"套，最多5套");

        // Besides the load-more callback above, this refresh listener is the only caller of
        // getList here. It restarts paging at page 1.
        loadingView = new LoadingView(mContext, 0, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mHousePage=1;
                getList(mHousePage);
            }
        });
        loadingView.setRootView(rlRootView2);
    }

    private void initListener() {

        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No result is set, so Android reports RESULT_CANCELED to the caller.
                finish();
            }
        });

        tvComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("HOUSES",selectedList);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                MyPublish myPublish= (MyPublish) adapter.getItem(position);

                CheckBox cbIsSelected=(CheckBox)view.findViewById(R.id.cbIsSelected);

                // Unticking is always allowed, while ticking is refused once the counter reaches
                // 5. For example, with 5 picked, tapping an unticked house only shows the toast
                // and the label stays at 5. Tapping a ticked house drops it to 4. The checkbox is
                // set directly on the row view so it changes without rebinding.
                if(myPublish.isChecked){
                    cbIsSelected.setChecked(false);
                    myPublish.isChecked=false;
                    mAdapter.minusSelectedCount();
                    // Removal relies on MyPublish equality with the objects held in selectedList.
                    selectedList.remove(myPublish);
                }else if(mAdapter.getSelectedCount()<5){
                    cbIsSelected.setChecked(true);
                    myPublish.isChecked=true;
                    mAdapter.addSelectedCount();
                    selectedList.add(myPublish);
                }else{
                    ToastUtil.show("最多只能选5套房源哦！");
                }

                tvSelectedHouseCount.setText("已选"+mAdapter.getSelectedCount()+"套，最多5套");

            }
        });
    }

    public void getList(final int pageNumber) {

        // onError restores the page number on failure; on success the response is applied
        // according to pageNumber.
        HttpUtil.get(API.houseKeeperTransaction("0", mHousePage)).execute(new GsonCallback<AdminiHouseList>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show("啊哦，网络出错喽");
                // A failed later page undoes the increment and marks load-more failed, so the
                // footer can retry. A failed first page switches the loading view to its error
                // state.
                if (pageNumber != 1) {
                    mHousePage--;
                    mAdapter.loadMoreFail();
                } else {
                    loadingView.showError();
                }
            }

            @Override
            public void onError(int errorCode, int subCode, String errorMsg) {
                ToastUtil.show(errorMsg);
                if (pageNumber != 1) {
                    mHousePage--;
                    mAdapter.loadMoreFail();
                } else {
                    loadingView.showError();
                }
            }

            @Override
            public void onResponse(AdminiHouseList adminiHouseList) {
                if(adminiHouseList!=null){

                    // 如果之前选中过部分房源，则将改房源选中状态改为true,并在加载时显示选中状态
                    if(mPublishs!=null&&mPublishs.size()>0&&adminiHouseList.houses!=null&&adminiHouseList.houses.size()>0){
                        // Every loaded house whose id equals any passed-in id is flagged as
                        // checked before it reaches the adapter. Each pair is compared, so a page
                        // of 20 houses against 3 passed-in houses makes 60 comparisons. A house
                        // with a null id would throw here.
                        for(int k=0;k<mPublishs.size();k++){
                            for(int f=0;f<adminiHouseList.houses.size();f++){
                                if(adminiHouseList.houses.get(f).id.equals(mPublishs.get(k).id)){
                                    adminiHouseList.houses.get(f).isChecked=true;
                                }
                            }
                        }
                    }

                    if (pageNumber == 1) {
                        loadingView.dismiss();
                        if (adminiHouseList != null && adminiHouseList.houses != null
                                && adminiHouseList.houses.size() > 0) {
                            mAdapter.replaceData(adminiHouseList.houses);
                            // A page shorter than API.COMMON_PAGE_SIZE is treated as the last one.
                            // On the first page, loadMoreEnd(true) hides the end-of-list footer.
                            if(adminiHouseList.houses.size()<API.COMMON_PAGE_SIZE){
                                mAdapter.loadMoreEnd(true);
                            }else{
                                mAdapter.loadMoreComplete();
                            }
                        } else {
                            mAdapter.setEmptyView(llNoData);
                        }
                    } else {
                        if (adminiHouseList != null && adminiHouseList.houses != null) {
                            // A later page with no houses is still added. Its size is below the
                            // page size, so loading ends.
                            mAdapter.addData(adminiHouseList.houses);
                            if(adminiHouseList.houses.size()<API.COMMON_PAGE_SIZE){
                                mAdapter.loadMoreEnd(false);
                            }else{
                                mAdapter.loadMoreComplete();
                            }
                        }
                    }
                }
            }
        });
    }
}
