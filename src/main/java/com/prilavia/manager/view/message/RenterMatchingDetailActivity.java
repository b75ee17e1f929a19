/*
 * Shows the house requests for a given list of renter ids and lets the user recommend one house to
 * those renters over instant messaging. After the views and listeners are set up, the loading
 * view's refresh callback runs getData, which fills the list and then calls initBtn to ask
 * checkRecommend whether any listed renter can still be recommended to. Pressing btnGo repeats
 * that check, then sends each eligible listed renter a house card and a greeting, shows a dialog
 * and reports the recommended ids. The sendTimes field is shared by these paths and caps the
 * recommendations on this screen at two.
 */
package com.prilavia.manager.view.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.im.IMManager;
import com.prilavia.im.event.MessageEvent;
import com.prilavia.im.model.CustomMessage;
import com.prilavia.im.model.Message;
import com.prilavia.im.model.TextMessage;
import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.model.HouseRequest;
import com.prilavia.manager.model.JoinRenter;
import com.prilavia.manager.model.JointRent;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.utils.TrackUtil;
import com.prilavia.manager.view.adapter.MatchingDetailAdapter;
import com.prilavia.manager.view.dialog.JointRenterDialog;
import com.prilavia.manager.view.house.NoHouseDetailActivity;
import com.base.library.BaseActivity;
import com.base.library.view.LoadingView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

import okhttp3.Call;

public class RenterMatchingDetailActivity extends BaseActivity{
    private ImageView ivBack;
    private TextView tvMessage;
    private RecyclerView rvList;
    private Button btnGo;
    private LoadingView loadingView;
    /**
     * ids is the comma-separated id string from start and is passed unchanged to
     * getHouseRequestByIds; houseId is the house being recommended and goes to every
     * checkRecommend call; communityName only fills the header text.
     */
    private String ids, houseId, communityName;
    private MatchingDetailAdapter adapter;
    /**
     * Holds whatever getData last received, including null or an empty list; btnGo does nothing
     * until this has at least one entry.
     */
    private List<HouseRequest> houseRequests;
    /**
     * Counts recommendation rounds made on this screen instance. From 2 upward the button shows
     * the finished background and clicks only toast. initBtn and the empty-ids reply also set it
     * straight to 2, so later clicks stop locally without a network call.
     */
    private int sendTimes = 0;

    /**
     * The three extra keys must match the ones initData reads back.
     */
    public static void start (Context context, String communityName, String ids, String houseId){
        Intent it = new Intent(context, RenterMatchingDetailActivity.class);
        it.putExtra("ids", ids);
        it.putExtra("houseId", houseId);
        it.putExtra("communityName", communityName);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renter_matching_detail);
        initWidget();
        initData();
        initListener();
        // In this class getData is called only from the loading view's refresh callback, so the
        // list content arrives only through that callback.
        loadingView.showLoading();
    }

    private void initWidget(){
        ivBack = findViewById(R.id.ivBack);
        tvMessage = findViewById(R.id.tvMessage);
        rvList = findViewById(R.id.rvList);
        btnGo = findViewById(R.id.btnGo);
        loadingView = new LoadingView(this, 44, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
    }

    private void initData(){
        ids = getIntent().getStringExtra("ids");
        houseId = getIntent().getStringExtra("houseId");
        communityName = getIntent().getStringExtra("communityName");
        rvList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives houseId, and item clicks pass the same houseId on to the detail
        // screen.
        adapter = new MatchingDetailAdapter(this, houseId);
        rvList.setAdapter(adapter);

        tvMessage.setText("求租 " + communityName + " 附近");
    }

    private void initListener(){
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The click callback's own adapter parameter hides the field, so the outer
                // instance is named explicitly. Position indexes the adapter's data, which is the
                // list on screen.
                List<HouseRequest> houseRequests = RenterMatchingDetailActivity.this.adapter.getData();
                HouseRequest houseRequest = houseRequests.get(position);
                NoHouseDetailActivity.start(RenterMatchingDetailActivity.this, houseRequest.id, houseId);
            }
        });

        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no loaded requests there is nobody to recommend to, so the click is ignored
                // without a message.
                if (houseRequests == null || houseRequests.size() == 0) {
                    return;
                }
                if (sendTimes >= 2) {
                    ToastUtil.show("只可以推荐2次哦");
                    return;
                }
                TrackUtil.track("gjapp_message_match_tuijian");
                // Joins every listed user id and drops the trailing comma. For example, users 7
                // and 9 give "7,9". The contains check only matters for an empty buffer, which the
                // guard above already rules out.
                StringBuffer sbUserIds = new StringBuffer();
                for (HouseRequest h : houseRequests) {
                    sbUserIds.append(h.user.id);
                    sbUserIds.append(",");
                }
                final String userIds = sbUserIds.toString().contains(",") ? sbUserIds.toString().substring(0, sbUserIds.toString().length() - 1) : sbUserIds.toString();
                showBar();
                // The reply carries the house details and the ids of users who may still receive
                // this house.
                HttpUtil.post(API.checkRecommend(userIds, houseId)).execute(new GsonCallback<JoinRenter>() {

                    @Override
                    public void onResponse(JoinRenter data) {
                        dismissBar();
                        // A missing reply or house, or a closing activity, ends the click silently
                        // and leaves sendTimes unchanged.
                        if (data == null || data.house == null || isFinishing()) return;

                        // An empty id list means no user can receive another recommendation.
                        // Forcing sendTimes to 2 turns the button grey and makes later clicks fail
                        // locally.
                        if (data.ids == null || data.ids.size() == 0) {
                            ToastUtil.show("每个用户只可以推荐2次哦");
                            sendTimes = 2;
                            if (sendTimes >= 2) {
                                btnGo.setBackgroundResource(R.drawable.recommend_detail_bottom_bg_f);
                            }
                            return;
                        }

                        // Builds the house card sent as a custom message. For example, areas "A",
                        // "B" and community "C" give "A-B-C", and rent 2000 gives "¥2000/月".
                        JointRent model = new JointRent();
                        model.type = 1;
                        model.id = data.house.id;
                        model.pic = data.house.listImageUrl;
                        model.introduce = data.house.areaName + "-" + data.house.businessAreaName + "-" + data.house.communityName;
                        model.rent = "¥" + data.house.rent + "/月";
                        model.houseInfo = data.house.getHouseInfo();
                        StringBuffer idsTemp = new StringBuffer();

                        // Every returned id is added to the report string. Only ids that match a
                        // listed user also get the card and then the greeting, in that order, in
                        // the conversation keyed by that id. A user listed twice would be messaged
                        // twice.
                        if (data.ids != null && houseRequests != null) {
                            for (String id : data.ids) {
                                idsTemp.append(id);
                                idsTemp.append(",");
                                for (HouseRequest h : houseRequests) {
                                    if (id.equals(h.user.id)) {
                                        sendCustomMessage(IMManager.getInstance().getConversation(id), model.toJson());
                                        String greeting = "hello," + h.user.nickname + ",看看我的房子吧";
                                        sendText(IMManager.getInstance().getConversation(id), greeting);
                                    }
                                }
                            }
                        }
                        String recommendTemp = idsTemp.toString();
                        // Trims the trailing comma, so ids "7" and "9" are reported as "7,9".
                        final String recommend = recommendTemp.contains(",") ? recommendTemp.substring(0, recommendTemp.length() - 1) : recommendTemp;
                        // The count rises once per successful click, however many users were
                        // messaged.
                        sendTimes++;
                        if (sendTimes >= 2) {
                            btnGo.setBackgroundResource(R.drawable.recommend_detail_bottom_bg_f);
                        }
                        JointRenterDialog.newInstance(RenterMatchingDetailActivity.this).show();
                        // The success report does not wait for the message sends, and its result
                        // and errors are ignored.
                        HttpUtil.get(API.recommendSuccess(recommend)).execute(new GsonCallback<Object>() {

                            @Override
                            public void onError(int errorCode, int retCode, String mReason) {

                            }

                            @Override
                            public void onError(Call call, Exception e, int errorCode) {

                            }

                            @Override
                            public void onResponse(Object data) {

                            }
                        });
                    }

                    // On a server or network error the progress bar closes and sendTimes stays
                    // unchanged, so the user can try again.
                    @Override
                    public void onError(int errorCode, int retCode, String mReason) {
                        ToastUtil.show(mReason);
                        dismissBar();
                    }

                    @Override
                    public void onError(Call call, Exception e, int errorCode) {
                        ToastUtil.show("啊哦，网络出错嘞");
                        dismissBar();
                    }
                });

            }
        });
    }

    private void getData(){
        HttpUtil.post(API.getHouseRequestByIds(ids)).execute(new GsonCallback<List<HouseRequest>>() {

            @Override
            public void onResponse(List<HouseRequest> data) {
                // The loading view is dismissed even for an empty result. In that case the adapter
                // keeps its old data and initBtn is not called, and later button clicks return
                // early.
                loadingView.dismiss();
                houseRequests = data;
                if (data != null && data.size() > 0) {
                    adapter.replaceData(data);

                    StringBuffer temp = new StringBuffer();
                    for (HouseRequest h : houseRequests) {
                        temp.append(h.user.id);
                        temp.append(",");
                    }
                    String tempStr = temp.toString();
                    // Same comma-joined user id string as in the click handler, for example "7,9".
                    final String sbUserIds = tempStr.contains(",") ? tempStr.substring(0, tempStr.length() - 1) : tempStr;
                    initBtn(sbUserIds);
                    return;
                }
            }

            @Override
            public void onError(int errorCode, int retCode, String mReason) {
                ToastUtil.show(mReason);
                loadingView.showError();
            }

            @Override
            public void onError(Call call, Exception e, int errorCode) {
                ToastUtil.show("啊哦，网络出错嘞");
                loadingView.showError();
            }
        });
    }

    private void initBtn(String ids) {
        // Runs the same eligibility check as the button, but only to set the button's initial
        // state. No messages are sent.
        HttpUtil.post(API.checkRecommend(ids, houseId)).execute(new GsonCallback<JoinRenter>() {

            @Override
            public void onResponse(JoinRenter data) {
                dismissBar();
                if (isFinishing() || data == null || data.house == null) return;

                JointRent model = new JointRent();
                model.type = 1;
                model.id = data.house.id;
                model.pic = data.house.listImageUrl;
                model.introduce = data.house.areaName + "-" + data.house.businessAreaName + "-" + data.house.communityName;
                model.rent = "¥" + data.house.rent + "/月";
                model.houseInfo = data.house.getHouseInfo();
                StringBuffer temp = new StringBuffer();
                boolean isHouseRequest = false;
                // isHouseRequest becomes true once any returned id equals a listed user's id. The
                // break leaves only the inner loop, so every returned id is still visited.
                if (data.ids != null && houseRequests != null) {
                    for (String id : data.ids) {
                        temp.append(id);
                        temp.append(",");
                        for (HouseRequest h : houseRequests) {
                            if (id.equals(h.user.id)) {
                                isHouseRequest = true;
                                break;
                            }
                        }
                    }
                }
                // no listed user can still be recommended to: disable the button
                if (!isHouseRequest) {
                    // Besides changing the background, this makes the first click stop at the
                    // two-time limit check.
                    sendTimes = 2;
                    btnGo.setBackgroundResource(R.drawable.recommend_detail_bottom_bg_f);
                }
            }

            @Override
            public void onError(int errorCode, int retCode, String mReason) {
                // A failed check only shows a toast, so the button keeps its enabled look and
                // sendTimes stays at its current value.
                ToastUtil.show(mReason);
                dismissBar();
            }

            @Override
            public void onError(Call call, Exception e, int errorCode) {
                ToastUtil.show("啊哦，网络出错嘞");
                dismissBar();
            }
        });
    }

    /**
     * Sends the JSON text as a custom message through IMManager with empty callbacks. It then
     * publishes the same message to MessageEvent right away, so local listeners see it without
     * waiting for the send result.
     */
    public void sendCustomMessage(TIMConversation conversation, String text) {
        Message message = new CustomMessage(text);
        IMManager.getInstance().sendMessage(conversation, message.getMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(TIMMessage timMessage) {

            }
        });
        MessageEvent.getInstance().onNewMessage(message.getMessage());
    }

    public void sendText(TIMConversation conversation, String text) {
        // Empty text is neither sent nor published.
        if (TextUtils.isEmpty(text)) return;
        Message message = new TextMessage(text);
        IMManager.getInstance().sendMessage(conversation, message.getMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(TIMMessage timMessage) {

            }
        });
        // Like the custom message, the text is announced locally whether or not the send later
        // fails.
        MessageEvent.getInstance().onNewMessage(message.getMessage());
    }

}
