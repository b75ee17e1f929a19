/*
 * Shows the logged-in agent's merchant card, lets the agent pick houses, and shares them to
 * WeChat. The merchant profile is fetched through getMerchantInfo, called from the LoadingView
 * refresh listener and again after the profile editor returns with request code 121. House picks
 * come back from SelectWxHouseActivity under request code 99 and are held in mPublish, which
 * drives the house list, the bottom buttons and the share action. Sharing joins the picked house
 * ids, asks the server for share content, and sends it to a WeChat mini program or to Moments.
 * Each share also posts an analytics event carrying the same time and group id as the shared link.
 */
package com.prilavia.manager.view.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.manager.AccountManager;
import com.prilavia.manager.manager.PrefCache;
import com.prilavia.manager.model.Merchant;
import com.prilavia.manager.model.MyPublish;
import com.prilavia.manager.model.User;
import com.prilavia.manager.model.WXShare;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.utils.QuTrackUtils;
import com.prilavia.manager.utils.ShareUtils;
import com.prilavia.manager.utils.TrackUtil;
import com.prilavia.manager.view.dialog.ShareHouseWindow;
import com.prilavia.manager.view.dialog.WXPushHouseDialog;
import com.prilavia.manager.view.my.MerchantModifyActivity;
import com.base.library.BaseActivity;
import com.base.library.NiftyDialog;
import com.base.library.view.LoadingView;
import com.base.library.view.TagLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.driver.gilde.GlideRoundTransform;
import com.driver.http.callback.GsonCallback;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 微信推房页
 */
public class WXPushHouseActivity extends BaseActivity {

    private RelativeLayout rlRootView, rlHeaderPic;
    private ImageView ivHeadAvatar;
    private TextView tvMerchantName, tvMerchantCompany, tvResponseArea, tvEditMerchantInfo;
    private TextView tvHouseCount, tvServiceCount;
    private TagLayout tlTagLayout;
    private LinearLayout llNoData;
    private TextView tvToSelectHouse;
    private LinearLayout llHouseContainer;
    private LinearLayout llBottomBtn;
    private TextView tvBtmBtn1, tvBtmBtn2;
    /**
     * Houses currently picked for sharing. It is null until the first result from the picker
     * arrives, and delete clicks shrink it in place. Its order matches the child order of
     * llHouseContainer.
     */
    private ArrayList<MyPublish> mPublish;
    /**
     * Set only from a successful merchant response. The edit-profile click reads its fields, so
     * that click relies on a merchant load having finished first.
     */
    private User mCurrentUser;

    private LoadingView mLoadingView;

    /**
     * Plain launcher with no extras; the page needs nothing passed in because it reads the user
     * from AccountManager.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, WXPushHouseActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_push_house, 0);

        QuTrackUtils.trackPageView("微信推房页");
        setTitle("微信推房");

        initView();
        initListener();
        // Only switches the loading view into its loading state; the merchant request itself is
        // issued from the LoadingView refresh listener set up in initView.
        mLoadingView.showLoading();
    }

    /**
     * Wires the four clicks. Request codes 99 (house picker) and 121 (profile editor) must match
     * the branches in onActivityResult, or results are ignored.
     */
    private void initListener() {
        tvToSelectHouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty-state link opens the picker with no preselection, while the bottom
                // button below passes the current list so existing picks can be adjusted.
                SelectWxHouseActivity.start(WXPushHouseActivity.this, null, 99);
            }
        });

        tvEditMerchantInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MerchantModifyActivity.start(WXPushHouseActivity.this, mCurrentUser.mainCommunity, mCurrentUser.personalProfile, mCurrentUser.agentLabel, 121);
            }
        });

        tvBtmBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectWxHouseActivity.start(WXPushHouseActivity.this, mPublish, 99);
            }
        });

        tvBtmBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.track("bapp_posthouse_share");
                // Sharing does nothing when no house is picked. This guard also keeps newId
                // non-empty for the substring below.
                if (mPublish != null && mPublish.size() > 0) {

                    final User user = AccountManager.getInstance().getUser();

                    // Builds a comma-separated id list with a trailing comma, e.g. ids 12 and 34
                    // give "12,34,".
                    String newId = "";
                    for (MyPublish myPublish : mPublish) {
                        newId += myPublish.id + ",";
                    }

                    // Drops the trailing comma, so "12,34," becomes "12,34". The empty case cannot
                    // reach here because of the size check above.
                    final String id = newId.substring(0, newId.length() - 1);
                    ShareHouseWindow shareHouseWindow = new ShareHouseWindow(WXPushHouseActivity.this);
                    shareHouseWindow.setOnIconClickListener(new ShareHouseWindow.OnIconClickListener() {
                        @Override
                        public void onWxCircleClickListener() {
                            //微信朋友圈
                            String shareTime = String.valueOf(System.currentTimeMillis());
                            // A fresh time and UUID per share go both into the shared link and
                            // into the tracking event, so each share can be matched to its event.
                            // Moments is tagged "WX_H5".
                            String groupId = UUID.randomUUID().toString();
                            shareBrokerToWxCircle(id, shareTime, groupId);
                            startTrackParams(id, user.id, shareTime, groupId, "WX_H5");
                        }

                        @Override
                        public void onWxFriendClickListener() {
                            //微信好友
                            String shareTime = String.valueOf(System.currentTimeMillis());
                            String groupId = UUID.randomUUID().toString();
                            shareBrokerToWxFriend(id, shareTime, groupId);
                            // The friend path tags the event "WEB" and shares through the
                            // mini-program request instead of the H5 link.
                            startTrackParams(id, user.id, shareTime, groupId, "WEB");
                        }
                    });
                    shareHouseWindow.show();
                }
            }
        });
    }

    /**
     * Packs one share into a flat string map for QuTrackUtils. The page and action values are
     * fixed; the rest come from the caller.
     */
    private void startTrackParams(String houseIds, String agentId, String shareTime, String groupId, String sharePF) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "微信推房页");
        params.put("action", "bapp_posthouse_share");
        params.put("houseIds", houseIds);
        // The key is sent as "agendId", spelled as it stands, so it is kept as is.
        params.put("agendId", agentId);
        params.put("shareTime", shareTime);
        params.put("groupId", groupId);
        params.put("sharePF", sharePF);
        QuTrackUtils.trackEventWithParam(params);
    }

    /**
     * Binds every view by id and builds the loading view around rlRootView. It must run before
     * initListener, which dereferences these fields.
     */
    private void initView() {
        rlRootView = (RelativeLayout) findViewById(R.id.rlRootView1);
        rlHeaderPic = (RelativeLayout) findViewById(R.id.rlHeaderPic);
        ivHeadAvatar = (ImageView) findViewById(R.id.ivHeadAvatar);
        tvMerchantName = (TextView) findViewById(R.id.tvMerchantName);
        tvMerchantCompany = (TextView) findViewById(R.id.tvMerchantCompany);
        tvResponseArea = (TextView) findViewById(R.id.tvResponseArea);
        tvEditMerchantInfo = (TextView) findViewById(R.id.tvEditMerchantInfo);
        tvHouseCount = (TextView) findViewById(R.id.tvHouseCount);
        tvServiceCount = (TextView) findViewById(R.id.tvServiceCount);
        tlTagLayout = (TagLayout) findViewById(R.id.tlTagLayout);
        llNoData = (LinearLayout) findViewById(R.id.llNoData);
        tvToSelectHouse = (TextView) findViewById(R.id.tvToSelectHouse);
        llHouseContainer = (LinearLayout) findViewById(R.id.llHouseContainer);
        llBottomBtn = (LinearLayout) findViewById(R.id.llBottomBtn);
        tvBtmBtn1 = (TextView) findViewById(R.id.tvBtmBtn1);
        tvBtmBtn2 = (TextView) findViewById(R.id.tvBtmBtn2);

        // The refresh callback re-reads the logged-in user on each call and reloads that user's
        // merchant data, so retries from the error state go through here.
        mLoadingView = new LoadingView(mContext, 0, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                final User user = AccountManager.getInstance().getUser();
                getMerchantInfo(user.id);
            }
        });
        mLoadingView.setRootView(rlRootView);
    }

    /**
     * Posts the merchant request and fills the header card. Both error paths switch the loading
     * view to its error state, which leaves the refresh retry available. The success path
     * dismisses it even when the body is null.
     */
    private void getMerchantInfo(String id) {
        HttpUtil.post(API.getMerchant(id)).execute(new GsonCallback<Merchant>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mLoadingView.showError();
                ToastUtil.show("啊哦，网络出错喽");
            }

            @Override
            public void onError(int code, int errorCode, String msg) {
                mLoadingView.showError();
                ToastUtil.show(msg);
            }

            @Override
            public void onResponse(Merchant data) {
                mLoadingView.dismiss();
                if (data == null) {
                    ToastUtil.show("暂未查到信息");
                } else {
                    if (WXPushHouseActivity.this == null || WXPushHouseActivity.this.isFinishing()) {
                        return;
                    }

                    // The intro dialog is shown on the first four successful loads only. A stored
                    // count of 3 shows it and saves 4; once 4 is stored, it stays hidden.
                    int pushDialogTimes = PrefCache.getPushDialogTimes();
                    if (pushDialogTimes < 4) {
                        pushDialogTimes++;
                        PrefCache.setPushDialogTimes(pushDialogTimes);
                        WXPushHouseDialog.newInstance(WXPushHouseActivity.this).show();
                    }

                    // Kept so the edit-profile click can pass the current community, profile text
                    // and labels to the editor.
                    mCurrentUser = data.user;

                    // Circle crop with a default head picture shown while the avatar loads or if
                    // it fails.
                    RequestOptions requestOptions = RequestOptions.circleCropTransform();
                    requestOptions.apply(new RequestOptions().placeholder(R.drawable.default_head_pic));

                    Glide.with(mContext)
                            .load(data.user.avatar)
                            .apply(requestOptions)
                            .into(ivHeadAvatar);
                    tvMerchantName.setText(data.user.nickname);
                    // The paid badge is only added, never cleared, so after a reload a badge set
                    // earlier stays.
                    if (data.user.goldBroker) {
                        tvMerchantName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.merchat_info_payed_tag, 0);
                    }
                    // Company and career names are joined with no separator.
                    tvMerchantCompany.setText(data.user.apartmentName + data.user.careerName);
                    if (!StringUtil.isNullOrEmpty(data.user.mainBussinessArea)) {
                        tvResponseArea.setText("负责" + data.user.mainBussinessArea + "区域");
                    } else {
                        tvResponseArea.setText("");
                    }

                    // The house count comes from housePages, while the service count falls back to
                    // "0位" when the field is null or empty.
                    tvHouseCount.setText(data.housePages.count + "套");
                    if (!StringUtil.isNullOrEmpty(data.user.serviceCount)) {
                        tvServiceCount.setText(data.user.serviceCount + "位");
                    } else {
                        tvServiceCount.setText("0位");
                    }

                    if (!StringUtil.isNullOrEmpty(data.user.agentLabel)) {
                        tlTagLayout.setVisibility(View.VISIBLE);
                        addTagViews(data.user.agentLabel);
                    } else {
                        tlTagLayout.setVisibility(View.GONE);
                    }

                }
            }
        });
    }

    /**
     * Clears old tags first so a reload after editing does not duplicate them. Then one tag view
     * is made per comma-separated label, so "a,b" yields two tags.
     */
    private void addTagViews(String agentLabel) {
        tlTagLayout.removeAllViews();
        String[] tags = agentLabel.split(",");
        if (tags != null && tags.length > 0) {
            for (int i = 0; i < tags.length; i++) {
                View tagView = getLayoutInflater().inflate(R.layout.tag_wx_push_house, null);
                TextView tvText = tagView.findViewById(R.id.tvText);
                tvText.setText(tags[i]);
                tlTagLayout.addView(tvText);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 99 && resultCode == RESULT_OK) {
            // The picker returns the full selection under "HOUSES". It replaces mPublish entirely
            // rather than merging, and an empty or missing list switches back to the empty state.
            mPublish = (ArrayList<MyPublish>) data.getSerializableExtra("HOUSES");
            if (mPublish != null && mPublish.size() > 0) {
                llNoData.setVisibility(View.GONE);
                llHouseContainer.setVisibility(View.VISIBLE);
                llBottomBtn.setVisibility(View.VISIBLE);
                addHouseView(mPublish);
            } else {
                llNoData.setVisibility(View.VISIBLE);
                llHouseContainer.setVisibility(View.GONE);
                llBottomBtn.setVisibility(View.GONE);
            }
        } else if (requestCode == 121 && resultCode == RESULT_OK) {
            // After the profile editor returns OK, the card is reloaded from the server instead of
            // reading the edited values locally.
            final User user = AccountManager.getInstance().getUser();
            getMerchantInfo(user.id);
        }
    }

    /**
     * Rebuilds the house list from scratch, one row per house, in list order. That order is what
     * lets a delete click map a list index to a child view index.
     */
    public void addHouseView(final ArrayList<MyPublish> selectHouses) {
        llHouseContainer.removeAllViews();
        for (final MyPublish myPublish : selectHouses) {
            View houseView = getLayoutInflater().inflate(R.layout.item_house_to_select, null);
            CheckBox cbIsSelected = houseView.findViewById(R.id.cbIsSelected);
            // Reuses the picker's row layout but hides its checkbox, since rows here can only be
            // removed.
            cbIsSelected.setVisibility(View.GONE);
            ImageView ivHousePic = houseView.findViewById(R.id.ivHousePic);
            final ImageView ivDelete = houseView.findViewById(R.id.ivDelete);
            // The house is stored on the delete icon so the click handler can find it in mPublish
            // later.
            ivDelete.setTag(myPublish);
            TextView tvHouseStyle = houseView.findViewById(R.id.tvSecondLine);
            TextView tvAddress = houseView.findViewById(R.id.tvCommunityName);
            TextView tvPayStyle = houseView.findViewById(R.id.tvPayType);
            TextView tvRentPrice = houseView.findViewById(R.id.tvRentPrice);

            RequestOptions requestOptions = new RequestOptions();
            requestOptions.optionalTransform(new GlideRoundTransform(mContext, 1));
            requestOptions.apply(new RequestOptions().placeholder(R.drawable.house_loading));
            Glide.with(mContext)
                    .load(myPublish.listImageUrl)
                    .apply(requestOptions)
                    .into(ivHousePic);

            tvHouseStyle.setText("");
            // One room, no parlor and one toilet is labelled as a studio ("开间-"). Otherwise, 2
            // rooms and 1 parlor gives "2室1厅-". The rent type is appended in both cases.
            if (1 == myPublish.room && 0 == myPublish.parlor && 1 == myPublish.toiletCount) {
                tvHouseStyle.append("开间-");
            } else {
                tvHouseStyle.append(myPublish.room + "室");
                tvHouseStyle.append(myPublish.parlor + "厅-");
            }
            tvHouseStyle.append(myPublish.rentType);
            tvAddress.setText(myPublish.areaName + "-" + myPublish.businessAreaName + "-" + myPublish.communityName);
            tvPayStyle.setText(myPublish.payment);
            tvRentPrice.setText("¥" + myPublish.price + "/月");

            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is read before removal because, after earlier deletes, the row
                    // position differs from the house's original position. For example, deleting
                    // house A then house C from [A,B,C] finds C at index 1, which is also its
                    // current row.
                    MyPublish tag = (MyPublish) ivDelete.getTag();
                    int index = mPublish.indexOf(tag);
                    mPublish.remove(tag);
                    llHouseContainer.removeView(llHouseContainer.getChildAt(index));
                    // The last delete returns the page to the empty state and hides the share
                    // buttons, matching the empty branch in onActivityResult.
                    if (mPublish.size() == 0) {
                        llNoData.setVisibility(View.VISIBLE);
                        llHouseContainer.setVisibility(View.GONE);
                        llBottomBtn.setVisibility(View.GONE);
                    }
                }
            });
            llHouseContainer.addView(houseView);
        }

    }

    @Override
    protected void handleHeaderBack() {
        // The selection lives only in memory, so leaving with picks asks for confirmation first.
        // Leaving with no picks just finishes.
        if (mPublish != null && mPublish.size() > 0) {
            NiftyDialog.newInstance(this).withMessage("退出后此次选房记录将不会被保存").withBtnOkClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }).show();
        } else {
            finish();
        }
    }


    /**
     * Asks the server for mini-program share data for the id list and shows a progress bar for the
     * duration of the request. Both error kinds show the same network message.
     */
    public void shareBrokerToWxFriend(String ids, final String shareTime, final String groupId) {
        HttpUtil.post(API.shareBroker(ids)).execute(
                new GsonCallback<WXShare>() {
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
                    public void onError(int code, int errorCode, String msg) {
                        dismissBar();
                        ToastUtil.show("啊哦，网络出错喽");
                    }

                    @Override
                    public void onResponse(WXShare data) {
                        dismissBar();
                        String path = data.path;
                        // The server path gets shareTime and groupId appended with "&", which
                        // assumes the returned path already has a query string.
                        ShareUtils.shareToMiniApp(WXPushHouseActivity.this, "www.app-host.example", data.title, data.imgUrl, path + "&shareTime=" + shareTime + "&groupId=" + groupId);
                    }
                });
    }

    /**
     * Same request pattern as the friend share, but it calls the H5 endpoint and shares a web page
     * to Moments instead of a mini program.
     */
    public void shareBrokerToWxCircle(String ids, final String shareTime, final String groupId) {
        HttpUtil.post(API.shareHouseH5(ids)).execute(
                new GsonCallback<WXShare>() {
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
                    public void onError(int code, int errorCode, String msg) {
                        dismissBar();
                        ToastUtil.show("啊哦，网络出错喽");
                    }

                    @Override
                    public void onResponse(WXShare data) {
                        dismissBar();
                        // The link carries the same shareTime and groupId as the tracking event.
                        // The page title is taken from the response's desc field, and the
                        // thumbnail from its img URL.
                        UMWeb umWeb = new UMWeb(data.url + "&shareTime=" + shareTime + "&groupId=" + groupId);
                        umWeb.setTitle(data.desc);
                        umWeb.setThumb(new UMImage(WXPushHouseActivity.this, data.img));
                        ShareUtils.shareToWXCircle(WXPushHouseActivity.this, umWeb, null);
                    }
                });
    }


}
