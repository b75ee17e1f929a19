/*
 * Shows a list of people who viewed or interacted with the user, under a header with an
 * unread-activity badge, recent visitor actions and three visit counts. The loading view's refresh
 * callback calls getSeenPartDynamic(false), which fills the header and then requests list page
 * mPage through getSeenMeList. Later pages come from the adapter's load-more hook, which advances
 * the shared mPage counter. Row buttons either set or cancel a follow-up reminder, or start
 * contact. WEB and WX_H5 rows copy the nickname and open a message-template popup; other rows dial
 * or open ChatActivity. The template list and the reminder-time list are each fetched once and
 * then kept in a popup window, guarded by a success flag.
 */
package com.prilavia.manager.view.home;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.model.AlarmTime;
import com.prilavia.manager.model.DynamicVisitors;
import com.prilavia.manager.model.SeeRecord;
import com.prilavia.manager.model.SetAlarmTime;
import com.prilavia.manager.model.WxChatDesc;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.utils.QuTrackUtils;
import com.prilavia.manager.utils.TrackUtil;
import com.prilavia.manager.view.adapter.SeenMeAdapter;
import com.prilavia.manager.view.dialog.SelectWXChatWindow;
import com.prilavia.manager.view.dialog.TimeSelectWindow;
import com.prilavia.manager.view.message.ChatActivity;
import com.base.library.BaseActivity;
import com.base.library.NiftyDialog;
import com.base.library.view.LoadingView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.driver.http.callback.GsonCallback;
import com.driver.util.AndroidUtil;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Screen state lives in fields shared by the click handlers and the network callbacks, and every
 * callback updates views directly.
 */
public class SeenMeActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvNotContractNumber;//未联系人数
    private LinearLayout llRootView;
    private RecyclerView rvSeenMeList;
    private SeenMeAdapter mAdapter;
    private LinearLayout llNoData;
    private LoadingView mLoadingView;
    private View headerView;
    private LinearLayout llDynamicContainer;
    private TextView tvVisitorNumber1;
    private TextView tvVisitorNumber2;
    private TextView tvVisitorNumber3;
    private TextView tvNoDataHint;
    private RequestOptions requestOptions;
    /**
     * Highest list page requested so far, starting at 1; load-more increments it before the
     * request, and getSeenMeList rolls it back when a later page fails.
     */
    private int mPage = 1;
    /**
     * Only when this flag is true and mSelectWXChatWindow exists does getWXChatContent reuse the
     * window instead of fetching the templates again.
     */
    private boolean mContentRequestSuccess; //微信内容请求是否成功
    /**
     * Works like mContentRequestSuccess, but for mTimeSelectWindow in getAlarmTime.
     */
    private boolean mTimeRequestSuccess;     //闹钟请求是否成功
    private SelectWXChatWindow mSelectWXChatWindow;
    private TimeSelectWindow mTimeSelectWindow;
    /**
     * Launches the screen with a plain explicit intent that carries no extras; the screen needs no
     * arguments.
     */
    public static void start(Context context){
        Intent intent = new Intent();
        intent.setClass(context,SeenMeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuTrackUtils.trackPageView("谁看过我页");
        setView(R.layout.activity_seen_me, 4);
        // Built once and shared by every avatar load in addDynamicView, so header avatars are all
        // cropped to circles.
        requestOptions = new RequestOptions().circleCrop();
        initView();
        initListener();
        // Only the loading state is shown here; the header and list are requested from the loading
        // view's refresh callback set up in initView.
        mLoadingView.showLoading();
    }

    private void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleHeaderBack();
            }
        });

        // One child-click listener serves every row; the tapped record is read back from the
        // adapter by position, so it is the same object the adapter binds.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, final View view, int position) {
                final SeeRecord.Record bean = (SeeRecord.Record) adapter.getItem(position);
                switch (view.getId()){
                    case R.id.tvAlarmTime1:
                        if(3 == bean.trackStatus){
                            HashMap<String,String> mapData = new HashMap<String, String>();
                            mapData.put("page","谁看过我页");
                            mapData.put("action","bapp_record_follow");
                            mapData.put("userId",bean.userId);
                        }
                        // setTrackTimeId writes status 1 after a reminder is saved, so a tap then
                        // asks to cancel it. removeTrackTime writes status 3, so a tap then opens
                        // the time picker. Any other status does nothing on tap.
                        if(1 == bean.trackStatus){
                            NiftyDialog.newInstance(mContext)
                                    .withMessageNoTitle("是否取消跟进客户"+bean.nickname+"？")
                                    .withBtnCancleText("取消")
                                    .withBtnOKText("确认")
                                    .withCancelColor(Color.parseColor("#9B9B9B"))
                                    .withOkColor(Color.parseColor("#F06E5E"))
                                    .withBtnOkClick(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The record and the tapped label are captured so
                                            // that, on success, removeTrackTime can update both in
                                            // place without rebinding the row.
                                            removeTrackTime(bean.userId,bean,(TextView) view);
                                        }
                                    }).show();
                        }else if(3 == bean.trackStatus){
                            // The tapped view is passed on as a TextView so the chosen time can be
                            // written straight into it after the server accepts it.
                            getAlarmTime(bean.userId,bean,(TextView) view);
                        }
                        break;
                    case R.id.tvBtn1:
                        // Rows with platform WEB or WX_H5 are contacted via WeChat: copy the
                        // nickname, then show the message templates. Every other platform value
                        // falls through to a phone call.
                        if("WEB".equals(bean.platform) || "WX_H5".equals(bean.platform)){
                            // The extra follow-up event fires only when the record has a reminder
                            // time; removeTrackTime resets trackTime to empty, which stops this
                            // event for that row.
                            if(!StringUtil.isNullOrEmpty(bean.trackTime)){
                                HashMap<String, String> map = new HashMap<>();
                                map.put("page", "谁看过我页");
                                map.put("action", "bapp_recordfollow_talk");
                                map.put("userId", bean.userId);
                                QuTrackUtils.trackEventWithParam(map);
                            }
                            QuTrackUtils.trackEvent("谁看过我页","bapp_record_wechat",bean.userId);
                            TrackUtil.track("bapp_record_wechat");
                            ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("Label", bean.nickname);
                            clipboard.setPrimaryClip(clip);
                            ToastUtil.show("微信好友昵称已复制，去微信搜索框粘贴好友昵称，发送微信消息");
                            // Shows the template popup, fetching it over the network only on the
                            // first successful use.
                            getWXChatContent();
                        }else {
                            // Rows without a mobile number do nothing on this button.
                            if(!StringUtil.isNullOrEmpty(bean.mobileNumber)){
                                AndroidUtil.dial(mContext,bean.mobileNumber);
                            }
                        }
                        break;
                    case R.id.tvBtn2:
                        // Same platform split as tvBtn1. WeChat rows copy the nickname and open
                        // WXPushHouseActivity, and the return skips the in-app chat below.
                        if("WEB".equals(bean.platform) || "WX_H5".equals(bean.platform)){
                            QuTrackUtils.trackEvent("谁看过我页","bapp_record_post",bean.userId);
                            TrackUtil.track("bapp_record_post");
                            ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("Label", bean.nickname);
                            clipboard.setPrimaryClip(clip);
                            ToastUtil.show("微信好友昵称已复制，去微信搜索框粘贴好友昵称，可以直接发送推荐房源");
                            WXPushHouseActivity.start(mContext);
                            return;
                        }
                        // Rows from any other platform open an in-app chat, passing the record's
                        // identity and profile fields.
                        ChatActivity.start((Activity)mContext,bean.userId,bean.nickname,bean.avatar,bean.gender,bean.organizationType);
                        break;
                }
            }
        });
    }

    /**
     * The header and the no-data view are inflated with no parent because the adapter owns them:
     * one is added as its header, the other is set as its empty view only when page 1 comes back
     * empty.
     */
    private void initView() {
        ivBack = findViewById(R.id.ivBack);
        headerView = getLayoutInflater().inflate(R.layout.header_seen_me, null);
        tvNotContractNumber = headerView.findViewById(R.id.tvNotContractNumber);
        llDynamicContainer = headerView.findViewById(R.id.llDynamicContainer);
        // Looks up tvNotContractNumber again from the same header view, so it ends up referring to
        // the same TextView as before.
        tvNotContractNumber = headerView.findViewById(R.id.tvNotContractNumber);
        tvVisitorNumber1 = headerView.findViewById(R.id.tvVisitorNumber1);
        tvVisitorNumber2 = headerView.findViewById(R.id.tvVisitorNumber2);
        tvVisitorNumber3 = headerView.findViewById(R.id.tvVisitorNumber3);
        llNoData = (LinearLayout) getLayoutInflater().inflate(R.layout.list_no_data, null);
        tvNoDataHint =  llNoData.findViewById(R.id.tvNoDataHint);
        tvNoDataHint.setText("还没有人看过你 \n 可以去试试微信推房吸引客户");
        llRootView = findViewById(R.id.llRootView);
        rvSeenMeList = findViewById(R.id.rvSeenMeList);
        rvSeenMeList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SeenMeAdapter();
        // The pre-increment makes the field and the request agree on the page. For example, with
        // mPage 1, scrolling to the end requests page 2 and leaves mPage at 2.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getSeenMeList(++mPage);
            }
        },rvSeenMeList);
        mAdapter.addHeaderView(headerView);
        rvSeenMeList.setAdapter(mAdapter);
        // Keeps the header above the empty view, so the summary counts stay visible when nobody is
        // listed.
        mAdapter.setHeaderAndEmpty(true);
        // Retrying from the loading view reloads both the header and the list page held in mPage.
        mLoadingView = new LoadingView(mContext, 0, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getSeenPartDynamic(false);
            }
        });
        mLoadingView.setRootView(llRootView);
    }

    /**
     * 得到未联系人数, 部分动态
     */
    public void getSeenPartDynamic(final boolean justRefreshHeader) {
        // Both error overloads put the loading view into its error state, which offers a retry.
        // justRefreshHeader=true (from dialNotify) rewrites only the header. false also requests
        // list page mPage.
        HttpUtil.post(API.getSeenPartDynamic()).execute(new GsonCallback<DynamicVisitors>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mLoadingView.showError();
            }

            @Override
            public void onError(int errorCode, int errorSubCode, String errorMsg) {
                mLoadingView.showError();
            }

            @Override
            public void onResponse(DynamicVisitors data) {
                mLoadingView.dismiss();
                // A null body still dismisses the loading view, but leaves the header and list
                // untouched.
                if(null != data){
                    if(justRefreshHeader){
                        setHeaderView(data);
                    }else{
                        // The list request is only started here and completes later, while the
                        // header is filled right away.
                        getSeenMeList(mPage);
                        setHeaderView(data);
                    }
                }
            }
        });
    }

    public void setHeaderView(DynamicVisitors dynamicVisitors) {
        // newDynamicCount is text, so the badge is hidden for null, empty or "0". For example, "3"
        // shows a badge reading 3, and "0" hides it.
        if(StringUtil.isNullOrEmpty(dynamicVisitors.newDynamicCount) || "0".equals(dynamicVisitors.newDynamicCount)){
            tvNotContractNumber.setVisibility(View.GONE);
        }else{
            tvNotContractNumber.setVisibility(View.VISIBLE);
            tvNotContractNumber.setText(dynamicVisitors.newDynamicCount);
        }
        // The recent-actions strip shows only when the list has at least one entry; otherwise its
        // old rows stay in the container but are hidden.
        if(dynamicVisitors.dynmicList != null && dynamicVisitors.dynmicList.size() > 0){
            llDynamicContainer.setVisibility(View.VISIBLE);
            addDynamicView(dynamicVisitors.dynmicList);
        }else{
            llDynamicContainer.setVisibility(View.GONE);
        }
        // Concatenating with an empty string gives a String, so setText treats the count as text
        // and never as a resource id.
        tvVisitorNumber1.setText(""+dynamicVisitors.platformVisitCount);
        tvVisitorNumber2.setText(""+dynamicVisitors.wxVisitCount);
        tvVisitorNumber3.setText(""+dynamicVisitors.interactCount);
    }

    public void addDynamicView(final List<DynamicVisitors.DynamicVisitor> dynmicList) {
        // Clearing first matters because each dialNotify success rebuilds this container; without
        // it, rows would pile up on every refresh.
        llDynamicContainer.removeAllViews();
        for(final DynamicVisitors.DynamicVisitor dynamicVisitor: dynmicList){
            View view = getLayoutInflater().inflate(R.layout.item_dynamic_user, null);
            ImageView ivIcon = view.findViewById(R.id.ivIcon);
            TextView tvText = view.findViewById(R.id.tvText);
            TextView tvToContract = view.findViewById(R.id.tvToContract);
            // Glide.with(this) ties the image load to this activity's lifecycle, and the shared
            // circleCrop options round the avatar.
            Glide.with(this).load(dynamicVisitor.icon).apply(requestOptions).into(ivIcon);
            tvText.setText(dynamicVisitor.nickname+"  "+dynamicVisitor.actionStr);
            // Users already contacted get the outlined red "contact again" style. The others get
            // the filled red "contact now" button.
            if(dynamicVisitor.isContact){
                tvToContract.setBackgroundResource(R.drawable.shape_red_round_stroke);
                tvToContract.setTextColor(getResources().getColor(R.color.common_red));
                tvToContract.setText("再次联系");
            }else{
                tvToContract.setBackgroundResource(R.drawable.shape_red_round_bg);
                tvToContract.setTextColor(getResources().getColor(R.color.white));
                tvToContract.setText("立即联系");
            }
            tvToContract.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QuTrackUtils.trackEvent("谁看过我页","bapp_fastresponse_talk",dynamicVisitor.userId);
                    TrackUtil.track("bapp_fastresponse_talk");
                    // The click report runs without waiting; navigation below happens at once, and
                    // the header refreshes later when the report succeeds.
                    dialNotify(dynamicVisitor.userId);
                    // Same platform split as the list rows: WEB and WX_H5 go to the WeChat
                    // templates, and everything else opens in-app chat.
                    if("WEB".equals(dynamicVisitor.platform) || "WX_H5".equals(dynamicVisitor.platform)){
                        getWXChatContent();
                    }else {
                        ChatActivity.start((Activity) mContext, dynamicVisitor.userId, dynamicVisitor.nickname, dynamicVisitor.avatar, dynamicVisitor.gender, dynamicVisitor.organizationType);
                    }
                }
            });
            llDynamicContainer.addView(view);
        }
    }

    private void getSeenMeList(final int pageNumber) {
        // The page number is sent as text. Only pages above 1 roll mPage back on failure, so a
        // failed first page leaves mPage at 1.
        HttpUtil.post(API.getSeenMeList(pageNumber + "")).execute(new GsonCallback<SeeRecord>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show("啊哦，网络出错喽");
                if (pageNumber != 1){
                    // Rolling back keeps the next load-more on the same page. For example, mPage 3
                    // fails, is set back to 2, and the retry increments it to 3 again.
                    mPage = pageNumber - 1;
                    // Marks the load-more footer as failed so the user can retry the same page.
                    mAdapter.loadMoreFail();
                }
            }

            @Override
            public void onError(int errorCode, int errorSubCode, String errorMsg) {
                // Server-side failures show the server's message instead of the generic network
                // toast, then roll back mPage the same way.
                ToastUtil.show(errorMsg);
                if (pageNumber != 1){
                    mPage = pageNumber - 1;
                    mAdapter.loadMoreFail();
                }
            }

            @Override
            public void onResponse(SeeRecord data) {
                if(null != data){
                    // Page 1 replaces the rows. Fewer than 5 records ends paging with the footer
                    // hidden; for example, 3 records ends paging, while 5 leaves load-more
                    // enabled.
                    if(pageNumber == 1){
                        if(data.recordList != null && data.recordList.size() > 0){
                            mAdapter.replaceData(data.recordList);
                            if(data.recordList.size() < 5){
                                mAdapter.loadMoreEnd(true);
                            }else{
                                mAdapter.loadMoreComplete();
                            }
                        }else{
                            // An empty or missing first page shows the no-data view under the
                            // header; the adapter's data is not replaced in this branch.
                            mAdapter.setEmptyView(llNoData);
                        }
                    }else{
                        if (data != null && data.recordList != null){
                            // Later pages append. Fewer than 5 records ends paging but keeps the
                            // end footer visible, which separates a short last page from an empty
                            // first one.
                            mAdapter.addData(data.recordList);
                            if(data.recordList.size() < 5){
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

    /**
     * 上报点击，成功后刷新头部
     */
    public void dialNotify(String userId){
        // Both failures are ignored silently. Only a successful report triggers the header-only
        // refresh, which updates the badge and the contacted styling.
        HttpUtil.post(API.seenClick(userId)).execute(new GsonCallback<Object>() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onError(int errorCode, int errorSubCode, String errorMsg) {

            }

            @Override
            public void onResponse(Object data) {
                getSeenPartDynamic(true);
            }
        });
    }

    /*****************************************************************************
     ************************  微信聊天内容 && 设置跟进时间 **********************
     *****************************************************************************/
    /**
     * 获取微信聊天内容
     */
    private void getWXChatContent(){
        // Reuses the cached popup only if a previous fetch succeeded and built it; otherwise it
        // fetches the templates again.
        if(mContentRequestSuccess && mSelectWXChatWindow != null){
            mSelectWXChatWindow.show();
        }else {
            HttpUtil.get(API.getWxChatContent())
                    .execute(new GsonCallback<List<WxChatDesc>>() {
                        @Override
                        public void onBefore(Request request, int id) {
                            // The progress bar shown here is dismissed in each of the three
                            // outcomes below.
                            super.onBefore(request, id);
                            showBar();
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissBar();
                            ToastUtil.show("啊哦，网络出错喽");
                        }

                        @Override
                        public void onError(int errorCode, int errorSubCode, String errorMsg) {
                            dismissBar();
                            ToastUtil.show(errorMsg);
                        }

                        @Override
                        public void onResponse(List<WxChatDesc> data) {
                            dismissBar();
                            // The flag is set on any successful response, but without a built
                            // window the cache check above still fails, so a null body leads to
                            // another fetch next time.
                            mContentRequestSuccess = true;
                            // The popup is built only while the activity is not finishing, since a
                            // popup needs a live window to attach to.
                            if(null != data && null != SeenMeActivity.this && !SeenMeActivity.this.isFinishing()){
                                mSelectWXChatWindow = new SelectWXChatWindow(SeenMeActivity.this);
                                mSelectWXChatWindow.setContent(data);
                                mSelectWXChatWindow.show();
                            }
                        }
                    });
        }
    }

    /**
     * 获取跟进闹钟时间
     */
    private void getAlarmTime(final String userId,final SeeRecord.Record bean, final TextView tvTime) {
        // The cached window is shared by all rows, so its userId and listener are replaced on
        // every call. Otherwise, picking a time would update the record and label of the row
        // tapped earlier.
        if(mTimeRequestSuccess && mTimeSelectWindow != null){
            mTimeSelectWindow.setUserId(userId);
            mTimeSelectWindow.setOnViewClickListener(new TimeSelectWindow.OnClickListener() {
                @Override
                public void onViewClick(String alarmTime, String alarmTimeName) {
                    setTrackTimeId(alarmTime,alarmTimeName,bean,tvTime);
                }

                @Override
                public void onCancelClick(String userId) {
                    // Cancelling only closes the popup; the record and its label stay unchanged.
                    mTimeSelectWindow.dismiss();
                }
            });
            mTimeSelectWindow.show();
        }else {
            HttpUtil.get(API.getAlarmTime())
                    .execute(new GsonCallback<List<AlarmTime>>() {
                        @Override
                        public void onBefore(Request request, int id) {
                            super.onBefore(request, id);
                            showBar();
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissBar();
                            ToastUtil.show("啊哦，网络出错喽");
                        }

                        @Override
                        public void onError(int errorCode, int errorSubCode, String errorMsg) {
                            dismissBar();
                            ToastUtil.show(errorMsg);
                        }

                        @Override
                        public void onResponse(List<AlarmTime> data) {
                            dismissBar();
                            // Same caching rule as getWXChatContent: the flag alone is not enough,
                            // because the window must also exist.
                            mTimeRequestSuccess = true;
                            if(data != null && null != SeenMeActivity.this && !SeenMeActivity.this.isFinishing()){
                                // The window is created once here and reused through the cached
                                // branch above on later taps.
                                mTimeSelectWindow = new TimeSelectWindow(SeenMeActivity.this);
                                mTimeSelectWindow.setContent(data);
                                mTimeSelectWindow.setUserId(userId);
                                mTimeSelectWindow.setOnViewClickListener(new TimeSelectWindow.OnClickListener() {
                                    @Override
                                    public void onViewClick(String alarmTime, String alarmTimeName) {
                                        setTrackTimeId(alarmTime,alarmTimeName,bean,tvTime);
                                    }

                                    @Override
                                    public void onCancelClick(String userId) {
                                        mTimeSelectWindow.dismiss();
                                    }
                                });
                                mTimeSelectWindow.show();
                            }
                        }
                    });
        }
    }

    /**
     * 设置跟进时间
     */
    private void setTrackTimeId(String alarmTime, String alarmTimeName, final SeeRecord.Record bean, final TextView tvTime) {
        // Only the chosen time and its name are sent with this request; the row's record and label
        // are held by the callback. A network failure is ignored, while a server error shows its
        // message.
        HttpUtil.post(API.setAlarmTime(alarmTime,alarmTimeName))
                .execute(new GsonCallback<SetAlarmTime>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onError(int errorCode, int errorSubCode, String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }

                    @Override
                    public void onResponse(SetAlarmTime data) {
                        if(data != null){
                            // Status 1 plus the returned time makes the next tap on this label ask
                            // to cancel, and turns on the follow-up event in tvBtn1.
                            bean.trackStatus = 1;
                            bean.trackTime = data.trackTime;
                            tvTime.setText(data.trackTime);
                        }
                    }
                });
    }

    /**
     * 取消跟进时间
     */
    private void removeTrackTime(String userId, final SeeRecord.Record bean, final TextView tvTime) {
        // On success with a non-null body, the row goes back to the "no reminder" state. A network
        // failure is ignored, while a server error shows its message.
        HttpUtil.post(API.removeAlarmTime(userId))
                .execute(new GsonCallback<Object>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onError(int errorCode, int errorSubCode, String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }

                    @Override
                    public void onResponse(Object data) {
                        if(data != null){
                            tvTime.setText("跟进提醒");
                            // Status 3 and an empty trackTime make the next tap open the time
                            // picker again, and stop the tvBtn1 follow-up event.
                            bean.trackStatus = 3;
                            bean.trackTime = "";
                        }
                    }
                });
    }
}
