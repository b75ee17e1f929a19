/*
 * Shows one broker's profile page for the user id passed through start(), and pages through that
 * broker's listed houses. onCreate builds the views, then wires listeners, then picks the viewer
 * mode: the signed-in user's own page offers edit and publish, while anyone else's page offers
 * chat and phone. getMerchantInfo fetches the profile, stores the user in mCurrentUser for the
 * click handlers and fills the header through setUserUI. When the house count is non-zero, it
 * starts getList at page 1. The adapter's load-more callback and getList share mHousePage as the
 * page cursor, and returning edit or publish screens trigger a reload through onActivityResult.
 */
package com.prilavia.manager.view.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import anet.channel.util.StringUtils;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.manager.AccountManager;
import com.prilavia.manager.model.Merchant;
import com.prilavia.manager.model.MerchantHouse;
import com.prilavia.manager.model.User;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.utils.QuTrackUtils;
import com.prilavia.manager.utils.RefreshUtil;
import com.prilavia.manager.view.adapter.MerchantHouseAdapter;
import com.prilavia.manager.view.house.HasHouseDetailActivity;
import com.prilavia.manager.view.house.PhotoActivity;
import com.prilavia.manager.view.message.ChatActivity;
import com.prilavia.manager.view.publish.HasHousePublishActivity;
import com.base.library.view.LoadingView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.driver.http.callback.GsonCallback;
import com.driver.util.AndroidUtil;
import com.driver.util.DisplayUtils;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;

/**
 * 经纪人主页(个人主页)
 */

public class MerchantInfoActivity extends AppCompatActivity{

    /**
     * Header, statistics and contact views; all are bound in initView and later filled or toggled
     * by initData and setUserUI.
     */
    private TextView tvTitleName, tvHouseCountOnSale, tvMerchantName, tvMerchantCompany, tvServiceCount, tvResponseArea;
    private TextView tvMajorCommunity, tvPersonTag, tvMerchantProfile, tvNoDataPublish, tvEditMerchantInfo;
    private TextView tvMerchantNoDataHint, tvToChat, tvToPhone, tvIntroduceTitle, tvBusnessImg, tvInfoImg;

    private ImageView ivBack, ivHeadAvatar, ivHeaderForeground, ivInfoBg;

    private CollapsingToolbarLayout collapseToolbar;

    private RelativeLayout headerView;

    private MerchantHouseAdapter mAdapter;

    private Toolbar toolbar;

    private LinearLayout rootView, llNoData, llContractPart;

    private AppBarLayout aplAppbar;

    private NestedScrollView nsvNoData;

    private SwipeRefreshLayout srlMerchantHouse;

    private RecyclerView merchantRecyclerView;

    private LoadingView mLoadingView;

    /**
     * Profile user from the last successful merchant response; it stays null until that response
     * arrives, which is why the chat and phone handlers check it first.
     */
    private User mCurrentUser;

    /**
     * mUserId starts empty and is replaced in initData by the intent extra, which can be null if
     * the extra is absent. The two image strings are copied from the profile in setUserUI and
     * passed unchanged to PhotoActivity.
     */
    private String mUserId = "", businessImages, inforImages;

    /**
     * One-based page cursor for the house list. The load-more callback increments it, getList
     * rolls it back on failure, and a fresh profile response resets it to 1.
     */
    private int mHousePage = 1;

    private int mStatusBarHeight;

    /**
     * The extra key must match the one read back in initData, or the page opens with a null user
     * id.
     */
    public static void start(Context context, String userId) {
        Intent intent = new Intent();
        intent.setClass(context, MerchantInfoActivity.class);
        intent.putExtra("USERID", userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QuTrackUtils.trackPageView("商家个人页");
        setContentView(R.layout.activity_merchant_info);

        // The status bar height is read here, before initView runs, because initView pads and
        // sizes the toolbar with it.
        DisplayUtils.setScreenFullStateBar(this);
        DisplayUtils.setStatusBarBlack(this);
        mStatusBarHeight = DisplayUtils.getStatusBarHeight(this);

        // initView must run before initListener because the listeners attach to the views it binds
        // and to mAdapter, which it creates; initData then needs the bound views to set the mode.
        initView();
        initListener();
        initData();
    }

    private void initData() {
        mUserId = getIntent().getStringExtra("USERID");
        User user = AccountManager.getInstance().getUser();
        // Own-page check: only when a user is signed in and the intent id equals that user's id. A
        // missing extra or a signed-out viewer falls into the other-person branch.
        if (user != null && mUserId != null && mUserId.equals(user.id)) {//自己
            tvEditMerchantInfo.setVisibility(View.VISIBLE);
            llContractPart.setVisibility(View.GONE);
            tvNoDataPublish.setVisibility(View.VISIBLE);
            tvMerchantNoDataHint.setText("还没有在展示的房源\n 可以先去发布几套");
        } else {//他人
            tvEditMerchantInfo.setVisibility(View.GONE);
            llContractPart.setVisibility(View.VISIBLE);
            tvNoDataPublish.setVisibility(View.GONE);
            tvMerchantNoDataHint.setText("还没有在展示的房源");
        }
        // Only the loading state is shown here; the merchant request itself is issued from the
        // loading view's refresh callback set up in initView, and again after an edit returns.
        mLoadingView.showLoading();
    }

    private void initListener() {
        aplAppbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Fraction of the app bar collapsed, from 0 to 1. For example, with a total scroll
                // range of 300 px and an offset of -150, v is 0.5, so the header is drawn at half
                // opacity.
                float v = ((float) Math.abs(verticalOffset)) / appBarLayout.getTotalScrollRange() * 1.0f;
                headerView.setAlpha(1 - v);

                // The title appears only at full collapse, when the offset equals the whole scroll
                // range (for example -300 of 300); at any partial offset it stays invisible but
                // keeps its space.
                if (v == 1) {
                    tvTitleName.setVisibility(View.VISIBLE);
                } else {
                    tvTitleName.setVisibility(View.INVISIBLE);
                }
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MerchantHouse.House item = (MerchantHouse.House) adapter.getItem(position);
                HasHouseDetailActivity.start(MerchantInfoActivity.this, item.id);
            }
        });

        tvNoDataPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 11 is matched in onActivityResult, where a successful publish
                // triggers a shared refresh signal.
                HasHousePublishActivity.startForPublish(MerchantInfoActivity.this, 11, "5");
            }
        });

        tvEditMerchantInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current profile fields for editing; request code 121 makes
                // onActivityResult fetch the profile again when the editor returns RESULT_OK. This
                // button is shown only on the viewer's own page.
                MerchantModifyActivity.start(MerchantInfoActivity.this,
                        mCurrentUser.mainCommunity, mCurrentUser.personalProfile, mCurrentUser.agentLabel,
                        mCurrentUser.businessLicense, mCurrentUser.informationCard, 121);
            }
        });

        tvToChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentUser != null) {
                    ChatActivity.start(MerchantInfoActivity.this, mCurrentUser.id,
                            mCurrentUser.nickname, mCurrentUser.avatar, mCurrentUser.gender, mCurrentUser.organizationType);
                }
            }
        });

        tvToPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialing needs a loaded profile with a non-empty mobile number; otherwise the tap
                // does nothing.
                if (mCurrentUser != null && !StringUtil.isNullOrEmpty(mCurrentUser.mobileNumber)) {
                    AndroidUtil.dial(MerchantInfoActivity.this, mCurrentUser.mobileNumber);
                }
            }
        });
    }

    private void initView() {
        ivBack = findViewById(R.id.ivBack);
        tvTitleName = findViewById(R.id.tvTitleName);

        rootView = findViewById(R.id.rootView);
        aplAppbar = findViewById(R.id.aplAppbar);
        toolbar = findViewById(R.id.toolbar);
        collapseToolbar = findViewById(R.id.collapseToolbar);

        ivInfoBg = findViewById(R.id.ivInfoBg);

        tvHouseCountOnSale = findViewById(R.id.tvHouseCountOnSale);

        merchantRecyclerView = findViewById(R.id.merchantRecyclerView);

        llNoData = findViewById(R.id.llNoData);

        tvNoDataPublish = findViewById(R.id.tvNoDataPublish);

        tvToChat = findViewById(R.id.tvToChat);
        tvToPhone = findViewById(R.id.tvToPhone);

        tvBusnessImg = findViewById(R.id.tv_busness_img);
        tvInfoImg = findViewById(R.id.tv_info_img);

        nsvNoData = findViewById(R.id.nsvNoData);
        srlMerchantHouse = findViewById(R.id.srlMerchantHouse);
        // Pull-to-refresh is disabled, so the layout is used only as a list container that is
        // shown or hidden together with the no-data panel.
        srlMerchantHouse.setColorSchemeColors(getResources().getColor(R.color.refresh_color));
        srlMerchantHouse.setEnabled(false);

        llContractPart = findViewById(R.id.llContractPart);

        headerView = findViewById(R.id.headerView);
        tvIntroduceTitle = findViewById(R.id.tvIntroduceTitle);
        // The edit button is looked up inside the header view rather than from the activity root.
        tvEditMerchantInfo = headerView.findViewById(R.id.tvEditMerchantInfo);

        tvMerchantNoDataHint = findViewById(R.id.tvMerchantNoDataHint);

        ivHeadAvatar = findViewById(R.id.ivHeadAvatar);
        ivHeaderForeground = findViewById(R.id.ivHeaderForeground);
        // The header foreground image is always hidden on this page.
        ivHeaderForeground.setVisibility(View.GONE);

        tvMerchantName = findViewById(R.id.tvMerchantName);
        tvMerchantCompany = findViewById(R.id.tvMerchantCompany);

        tvPersonTag = findViewById(R.id.tvPersonTag);
        tvMajorCommunity = findViewById(R.id.tvMajorCommunity);
        tvMerchantProfile = findViewById(R.id.tvMerchantProfile);

        tvServiceCount = findViewById(R.id.tvServiceCount);
        tvResponseArea = findViewById(R.id.tvResponseArea);

        // Retry hook of the loading view: it re-requests the profile for the id stored in mUserId.
        mLoadingView = new LoadingView(this, 0, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getMerchantInfo(mUserId);
            }
        });

        // Top padding pushes the toolbar content below the translucent status bar set up in
        // onCreate.
        toolbar.setPadding(0, mStatusBarHeight, 0, 0);
        // Collapsed toolbar height is twice the standard toolbar height plus the status bar. For
        // example, a 168 px toolbar and a 72 px status bar give 336 + 72 = 408 px.
        int toolbarHeight = DisplayUtils.getToolbarHeight(this) * 2;
        CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
        layoutParams.height = toolbarHeight + mStatusBarHeight;
        toolbar.setLayoutParams(layoutParams);

        merchantRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MerchantHouseAdapter();
        // Each load-more request advances the shared cursor before fetching, so the cursor already
        // names the requested page; getList undoes the step if that request fails.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                ++mHousePage;
                getList(mHousePage);
            }
        }, merchantRecyclerView);
        merchantRecyclerView.setAdapter(mAdapter);

        tvBusnessImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PhotoActivity is opened only when the stored image string is not blank; the
                // button itself is hidden when the value is empty.
                if (StringUtils.isNotBlank(businessImages))
                    PhotoActivity.start(MerchantInfoActivity.this, businessImages);
            }
        });

        tvInfoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isNotBlank(inforImages))
                    PhotoActivity.start(MerchantInfoActivity.this, inforImages);
            }
        });
    }

    /**
     * Updates the loading view and toasts on either error path. On success it dismisses the
     * loader, stores the user and decides between the house list and the empty panel from
     * housePages.count.
     */
    private void getMerchantInfo(String userId) {
        HttpUtil.post(API.getMerchant(userId)).execute(new GsonCallback<Merchant>() {

            @Override
            public void onError(Call call, Exception e, int id) {
                mLoadingView.showError();
                ToastUtil.show("啊哦，网络出错喽");
            }

            @Override
            public void onError(int errorCode, int statusCode, String message) {
                mLoadingView.showError();
                ToastUtil.show(message);
            }

            @Override
            public void onResponse(Merchant response) {
                mLoadingView.dismiss();
                if (response == null) {
                    ToastUtil.show("暂未查到信息");
                } else {
                    if (MerchantInfoActivity.this != null && !MerchantInfoActivity.this.isFinishing()) {
                        mCurrentUser = response.user;
                        tvHouseCountOnSale.setText("在租房源" + response.housePages.count + "套");
                        // A non-zero count resets paging and loads the first page; getList may
                        // still switch to the empty panel if that page comes back with no houses.
                        if (response.housePages.count != 0) {
                            srlMerchantHouse.setVisibility(View.VISIBLE);
                            nsvNoData.setVisibility(View.GONE);
                            mHousePage = 1;
                            getList(1);
                        } else {
                            srlMerchantHouse.setVisibility(View.GONE);
                            nsvNoData.setVisibility(View.VISIBLE);
                        }
                        // The user fields are applied only when present; without them the count
                        // and list still update, and mCurrentUser is set to null.
                        if (response.user != null) {
                            setUserUI(response);
                        }
                    }
                }
            }
        });
    }

    private void setUserUI(Merchant merchant) {
        if (merchant.user != null) {
            tvTitleName.setText(merchant.user.nickname);
            loadHead(merchant.user.avatar);
            // Only organization types "1" and "2" get an avatar ring background; any other value
            // leaves the background the layout already had.
            if ("1".equals(merchant.user.organizationType)) {
                ivHeadAvatar.setBackgroundResource(R.drawable.agency_head_bg);
            } else if ("2".equals(merchant.user.organizationType)) {
                ivHeadAvatar.setBackgroundResource(R.drawable.admin_header_bg);
            }
            tvMerchantName.setText(merchant.user.nickname);
            // The paid-package flag switches both the introduction label and the info background
            // drawable.
            if (merchant.user.hasPackage) {
                tvIntroduceTitle.setText("专家介绍：");
                ivInfoBg.setBackgroundResource(R.drawable.merchant_payed_bg);
            } else {
                tvIntroduceTitle.setText("个人简介：");
                ivInfoBg.setBackgroundResource(R.drawable.merchant_unpay_bg);
            }
            // Gold-broker users get a badge drawn to the right of the name.
            if (merchant.user.goldBroker) {
                tvMerchantName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.merchat_info_payed_tag, 0);
            }
            // An empty or missing service count is shown as zero rather than left blank.
            if (!StringUtil.isNullOrEmpty(merchant.user.serviceCount)) {
                tvServiceCount.setText("服务租客" + merchant.user.serviceCount + "人");
            } else {
                tvServiceCount.setText("服务租客0人");
            }
            // Company line is the apartment name followed directly by the career name, with no
            // separator.
            tvMerchantCompany.setText(merchant.user.apartmentName + merchant.user.careerName);
            if (!StringUtil.isNullOrEmpty(merchant.user.mainBussinessArea)) {
                tvResponseArea.setText("负责" + merchant.user.mainBussinessArea + "区域");
            } else {
                tvResponseArea.setText("");
            }
            if (!StringUtil.isNullOrEmpty(merchant.user.mainCommunity)) {
                tvMajorCommunity.setText(merchant.user.mainCommunity);
            } else {
                tvMajorCommunity.setText("暂无");
            }
            if (!StringUtil.isNullOrEmpty(merchant.user.agentLabel)) {
                // Comma-separated labels are shown with the Chinese enumeration comma, for example
                // "a,b" becomes "a、b".
                tvPersonTag.setText(merchant.user.agentLabel.replace(",", "、"));
            } else {
                tvPersonTag.setText("暂无");
            }

            if (!StringUtil.isNullOrEmpty(merchant.user.personalProfile)) {
                tvMerchantProfile.setText(merchant.user.personalProfile);
            } else {
                tvMerchantProfile.setText("暂无");
            }

            // The stored string is what the image button later hands to PhotoActivity; the button
            // is visible only when it is non-empty.
            businessImages = merchant.user.businessLicense;
            if (!StringUtil.isNullOrEmpty(merchant.user.businessLicense)) {
                tvBusnessImg.setVisibility(View.VISIBLE);
            } else {
                tvBusnessImg.setVisibility(View.GONE);
            }

            inforImages = merchant.user.informationCard;
            if (!StringUtil.isNullOrEmpty(merchant.user.informationCard)) {
                tvInfoImg.setVisibility(View.VISIBLE);
            } else {
                tvInfoImg.setVisibility(View.GONE);
            }
        }
    }

    private void loadHead(String avatar) {
        RequestOptions options = new RequestOptions();
        // The circle crop is optional, so Glide skips it for resources it cannot transform instead
        // of failing; the default head picture covers both loading and failure.
        options.optionalTransform(new CircleCrop());
        options.apply(options.placeholder(R.drawable.default_head_pic));
        options.error(R.drawable.default_head_pic);
        Glide.with(this).load(avatar).apply(options).into(ivHeadAvatar);
    }

    /**
     * Fetches one page of the broker's houses and updates the adapter. Page 1 replaces the data
     * and chooses between the list and the empty panel. Later pages append. Both compare the page
     * length with API.MERCHANT_HOUSE_PAGE_SIZE to decide whether more pages exist.
     */
    public void getList(int pageNumber) {
        HttpUtil.get(API.getMerchantHouse(mUserId, "" + mHousePage)).execute(new GsonCallback<MerchantHouse>() {

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show("啊哦，网络出错喽");
                // Only a failed load-more rolls back the cursor and reports failure to the
                // adapter. For example, failing on page 3 sets mHousePage to 2, so the next retry
                // increments it to 3 again. A failed first page only shows the toast.
                if (pageNumber != 1) {
                    mHousePage = pageNumber - 1;
                    mAdapter.loadMoreFail();
                }
            }

            @Override
            public void onError(int errorCode, int statusCode, String message) {
                ToastUtil.show(message);
                if (pageNumber != 1) {
                    mHousePage = pageNumber - 1;
                    mAdapter.loadMoreFail();
                }
            }

            @Override
            public void onResponse(MerchantHouse response) {
                if (response != null) {
                    if (pageNumber == 1) {
                        if (response != null && response.houses != null && response.houses.size() > 0) {
                            srlMerchantHouse.setVisibility(View.VISIBLE);
                            nsvNoData.setVisibility(View.GONE);
                            mAdapter.replaceData(response.houses);
                            // A short first page means there is nothing more to load; passing true
                            // ends loading and hides the end-of-list footer.
                            if (response.houses.size() < API.MERCHANT_HOUSE_PAGE_SIZE) {
                                mAdapter.loadMoreEnd(true);
                            } else {
                                mAdapter.loadMoreComplete();
                            }
                        } else {
                            // An empty or missing first page shows the no-data panel, even if the
                            // profile's count was non-zero.
                            srlMerchantHouse.setVisibility(View.GONE);
                            nsvNoData.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Later pages append whatever arrived. A short page ends loading but keeps
                        // the end footer visible (false), so the list shows that it reached the
                        // end.
                        if (response != null && response.houses != null) {
                            mAdapter.addData(response.houses);
                            if (response.houses.size() < API.MERCHANT_HOUSE_PAGE_SIZE) {
                                mAdapter.loadMoreEnd(false);
                            } else {
                                mAdapter.loadMoreComplete();
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes pair with the publish (11) and edit (121) launches in initListener. A
        // successful publish sends a refresh signal keyed by an action name, while a successful
        // edit reloads this profile directly.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            RefreshUtil.loseRefresh("PUBLISH_HOUSE_ACTION");
        } else if (requestCode == 121 && resultCode == RESULT_OK) {
            getMerchantInfo(mUserId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics sessions are paired: each resume starts one and the matching onPause ends it.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
