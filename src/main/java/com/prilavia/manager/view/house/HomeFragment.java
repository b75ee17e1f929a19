/*
 * Renders a home dashboard from one HomeData response: a banner carousel, house and meal counters,
 * a customer-match or salesman panel with customer rows, and a list of newest houses. The view
 * tree is inflated once and kept in rootView, so initWidget and initListener run only on the first
 * onCreateView. onResume drives loading: on the first resume it only calls showLoading on the
 * LoadingView, whose refresh callback calls getHomeData; on later resumes it fetches directly, and
 * swipe-to-refresh does the same. A successful response is stored in mHomeData for the click
 * handlers and drawn by setHomeUI, which rebuilds the customer rows each time. The fragment also
 * turns QR scan results into a web-login request and asks the server before opening the publish
 * screen.
 */
package com.prilavia.manager.view.house;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.manager.Constants;
import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.manager.AccountManager;
import com.prilavia.manager.manager.PrefCache;
import com.prilavia.manager.model.AdminPublishHouse;
import com.prilavia.manager.model.HomeData;
import com.prilavia.manager.model.User;
import com.prilavia.manager.model.WebLogin;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.utils.QuTrackUtils;
import com.prilavia.manager.utils.TrackUtil;
import com.prilavia.manager.view.TabActivity;
import com.prilavia.manager.view.WebActivity;
import com.prilavia.manager.view.adapter.AdminiShowedAdapter;
import com.prilavia.manager.view.home.SeenMeActivity;
import com.prilavia.manager.view.home.WXPushHouseActivity;
import com.prilavia.manager.view.my.BuyMealActivity;
import com.prilavia.manager.view.my.CouponActivityDetailActivity;
import com.prilavia.manager.view.my.ForMakeDealActivity;
import com.prilavia.manager.view.my.MyOrderListActivity;
import com.prilavia.manager.view.my.QiangDanHallActivity;
import com.prilavia.manager.view.publish.HasHousePublishActivity;
import com.prilavia.manager.view.weidgets.HomeAutoScrollView;
import com.base.library.BaseFragment;
import com.base.library.loadmore.SwipeRefreshHelper;
import com.base.library.view.LoadingView;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.driver.http.callback.GsonCallback;
import com.driver.util.AndroidUtil;
import com.driver.util.DisplayUtils;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;
import com.znq.qrcode.CaptureActivity;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class HomeFragment extends BaseFragment {

    /**
     * Cached across onCreateView calls so the same inflated tree and its listeners are reused when
     * the fragment's view is recreated.
     */
    private View rootView;
    private ConvenientBanner cbADBanner;

    private LinearLayout llNoHouse;
    private LinearLayout llRootView;
    private SwipeRefreshLayout refreshLayout;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    private LinearLayout llMatchContent;
    private LinearLayout llMealStatus;
    private TextView tvMyCity;
    private TextView tvQRScan;
    private LinearLayout llWarning;
    private HomeAutoScrollView asvWarning;
    private TextView tvHouseCount;
    private TextView tvMealUsed;
    private TextView tvMealUnUsed;
    private TextView tvPayTitle;
    private TextView tvPayedHint;
    private TextView tvNewAddCount;
    private LinearLayout llCustomerItemContainer;
    private RecyclerView rvNewestHouse;
    private AdminiShowedAdapter mHouseAdapter;

    private LinearLayout llHomeHouses;

    /**
     * Request code passed to the scanner activity and matched in onActivityResult; any other
     * request code is ignored there.
     */
    private int QR_CODE = 101;
    /**
     * Stays true until the first successful response. It selects initData or getHomeData in
     * onResume and decides whether the LoadingView is updated in the network callbacks. An error
     * leaves it true, so the next resume goes back through initData.
     */
    private boolean isFirst = true;
    private TextView tvSeenMe;
    private TextView tvHomePublish;
    private TextView tvWxTuiFang;
    private TextView tvFreeShangHu;
    /**
     * Last non-null response, or null before the first success. The counter click handlers test
     * for null and do nothing until data has arrived.
     */
    private HomeData mHomeData;
    private CBViewHolderCreator cbADHolderCreator;
    private LinearLayout llHeaderBg;
    private LinearLayout llZuHuPiPei;
    private LinearLayout llHasPackageStyle;
    private TextView tvSaleName;
    private TextView tvSalePhone;
    private ImageView ivSaleAvatar;
    private LinearLayout llZhuanShuGuanJia;
    private LinearLayout llCustomerItemContainer1;
    private LinearLayout llMyGuanJia;
    /**
     * Copied from the response in setHomeUI so the two panel-switch handlers can pick a header
     * background without holding a reference to the data.
     */
    private boolean mHasPackage;
    /**
     * Both drawables are loaded once in onCreate and reused as the llMatchContent background on
     * every render.
     */
    private Drawable mPayedDrawable;
    private Drawable mUnPayedDrawable;
    private LoadingView loadingView;
    private Activity mActivity;

    @Override
    public void onAttachToContext(Context context) {
        // The cast means the host context must be an Activity; any other Context throws
        // ClassCastException here.
        mActivity = (Activity) context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext comes from the base fragment and must be set before onCreate runs, because the
        // drawables are resolved here.
        mPayedDrawable = mContext.getResources().getDrawable(R.drawable.shape_home_customer_payed);
        mUnPayedDrawable = mContext.getResources().getDrawable(R.drawable.shape_home_customer_unpay);
        // One creator is shared by every setPages call, so each banner page gets a fresh
        // BannerHolderView.
        cbADHolderCreator = new CBViewHolderCreator() {
            @Override
            public Holder createHolder() {
                return new BannerHolderView();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation runs only when nothing is cached. On later calls the cached tree is detached
        // from its old parent first, because a view can have only one parent and adding it to a
        // new container while still attached throws IllegalStateException.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main_home, null);
            initWidget(rootView);
            initListener();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initListener() {
        // This button's visibility is set in onResume from the user's city id, so this listener
        // only fires when that check passes.
        tvFreeShangHu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QiangDanHallActivity.start(mContext);
            }
        });
        tvWxTuiFang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The event is recorded through both tracking utilities before the WeChat push
                // screen opens.
                QuTrackUtils.trackEvent("首页", "bapp_posthouse_choose");
                TrackUtil.track("bapp_posthouse_choose");
                WXPushHouseActivity.start(mContext);
            }
        });
        tvSeenMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SeenMeActivity.start(mContext);
            }
        });


        tvSalePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials the raw number stored as the view's tag by setHomeUI, not the visible
                // text, which carries a label prefix.
                AndroidUtil.dial(mContext, (String) tvSalePhone.getTag());
            }
        });
        // Shows the customer container and hides the salesman panel. The header image depends on
        // mHasPackage from the last render, so before any data loads it uses the false branch.
        llZuHuPiPei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llCustomerItemContainer1.setVisibility(View.VISIBLE);
                llMyGuanJia.setVisibility(View.GONE);
                if (mHasPackage) {
                    llHeaderBg.setBackgroundResource(R.drawable.home_package_one);
                } else {
                    llHeaderBg.setBackgroundResource(R.drawable.home_package_one_no_salseman);
                }
            }
        });
        // The mirror of the handler above: it shows the salesman panel, hides the customer
        // container and picks the matching header variant by package state.
        llZhuanShuGuanJia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llCustomerItemContainer1.setVisibility(View.GONE);
                llMyGuanJia.setVisibility(View.VISIBLE);
                if (mHasPackage) {
                    llHeaderBg.setBackgroundResource(R.drawable.home_package_two);
                } else {
                    llHeaderBg.setBackgroundResource(R.drawable.home_package_two_no_salseman);
                }
            }
        });
        tvHouseCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With zero houses it only shows a toast. Otherwise it writes the static
                // HouseManageFragment.mCurrentTab before starting tab 1, so that tab opens on its
                // first page; that assignment has to come before the start call.
                if (mHomeData != null && mHomeData.myHouses == 0) {
                    ToastUtil.show("您还未上传房源，快去发布吧");
                } else if (mHomeData != null && mHomeData.myHouses != 0) {
                    HouseManageFragment.mCurrentTab = 0;
                    TabActivity.start(mContext, 1);
                }
            }
        });
        tvMealUsed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a package, the used count opens the order list; without one it opens the
                // purchase screen. When mHomeData is null neither branch runs.
                if (mHomeData != null && mHomeData.hasPackage) {
                    MyOrderListActivity.start(mContext, 1);
                } else if (mHomeData != null && !mHomeData.hasPackage) {
                    BuyMealActivity.start(mContext);
                }
            }
        });
        tvMealUnUsed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The remaining count follows the same split, except that package holders are sent
                // to tab 4 of TabActivity.
                if (mHomeData != null && mHomeData.hasPackage) {
                    TabActivity.start(mContext, 4);
                } else if (mHomeData != null && !mHomeData.hasPackage) {
                    BuyMealActivity.start(mContext);
                }
            }
        });
        tvHomePublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the current account's id and checks publish permission with the server;
                // the publish screen opens only from that request's success callback.
                User user = AccountManager.getInstance().getUser();
                String id = user.id;
                getCanPublish(id);
            }
        });

    }

    private void initWidget(View rootView) {
        tvHomePublish = rootView.findViewById(R.id.tvHomePublish);
        llNoHouse = rootView.findViewById(R.id.llNoHouse);
        llRootView = rootView.findViewById(R.id.llRootView);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        // Sets the colour of the pull-to-refresh spinner.
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.refresh_color));
        llMatchContent = rootView.findViewById(R.id.llMatchContent);
        llMealStatus = rootView.findViewById(R.id.llMealStatus);
        tvMyCity = rootView.findViewById(R.id.tvMyCity);
        tvQRScan = rootView.findViewById(R.id.tvQRScan);
        cbADBanner = rootView.findViewById(R.id.cbADBanner);
        llWarning = rootView.findViewById(R.id.llWarning);
        asvWarning = rootView.findViewById(R.id.asvWarning);
        tvHouseCount = rootView.findViewById(R.id.tvHouseCount);
        tvMealUsed = rootView.findViewById(R.id.tvMealUsed);
        tvMealUnUsed = rootView.findViewById(R.id.tvMealUnUsed);
        tvPayTitle = rootView.findViewById(R.id.tvPayTitle);
        tvPayedHint = rootView.findViewById(R.id.tvPayedHint);
        tvNewAddCount = rootView.findViewById(R.id.tvNewAddCount);
        llCustomerItemContainer = rootView.findViewById(R.id.llCustomerItemContainer);
        rvNewestHouse = rootView.findViewById(R.id.rvNewestHouse);
        llHomeHouses = rootView.findViewById(R.id.llHomeHouses);
        llHeaderBg = rootView.findViewById(R.id.llHeaderBg);
        llHasPackageStyle = rootView.findViewById(R.id.llHasPackageStyle);
        llZuHuPiPei = rootView.findViewById(R.id.llZuHuPiPei);
        llCustomerItemContainer1 = rootView.findViewById(R.id.llCustomerItemContainer1);
        llZhuanShuGuanJia = rootView.findViewById(R.id.llZhuanShuGuanJia);
        llMyGuanJia = rootView.findViewById(R.id.llMyGuanJia);
        //salse
        ivSaleAvatar = rootView.findViewById(R.id.ivSaleAvatar);
        tvSaleName = rootView.findViewById(R.id.tvSaleName);
        tvSalePhone = rootView.findViewById(R.id.tvSalePhone);

        tvFreeShangHu = rootView.findViewById(R.id.tvFreeShangHu);
        tvWxTuiFang = rootView.findViewById(R.id.tvWxTuiFang);
        tvSeenMe = rootView.findViewById(R.id.tvSeenMe);

        // Retrying from the loading or error view calls getHomeData, which makes this listener the
        // fetch path for the first load started by initData.
        loadingView = new LoadingView(mContext, 44, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getHomeData();
            }
        });
        // Attaches the loading and error states to llRootView, which holds the dashboard content.
        loadingView.setRootView(llRootView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is built here rather than in initWidget and uses mActivity, which
        // onAttachToContext has set by this point.
        mHouseAdapter = new AdminiShowedAdapter(mActivity);
        // Item buttons are turned off; each row click, whatever its position, just opens tab 1.
        mHouseAdapter.setButtonClickable(false);
        rvNewestHouse.setAdapter(mHouseAdapter);
        rvNewestHouse.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Nested scrolling is off so the list scrolls together with the surrounding page instead
        // of on its own.
        rvNewestHouse.setNestedScrollingEnabled(false);
        mHouseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TabActivity.start(mActivity, 1);
            }
        });

        // Every getHomeData callback calls refreshComplete on this helper, so the spinner stops on
        // success and on both error paths.
        mSwipeRefreshHelper = new SwipeRefreshHelper(refreshLayout);
        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onRefresh() {
                getHomeData();
            }
        });

        // scan
        tvQRScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CaptureActivity.class);
                // The scanner's result comes back through onActivityResult under QR_CODE.
                startActivityForResult(intent, QR_CODE);
            }
        });

        // banner
        float height = ((float) DisplayUtils.getScreenWidth(mActivity) - DisplayUtils.dip2px(mActivity, 26)) / 3.8f;
        // The banner height set below is derived from the screen width minus 26dp, divided by 3.8.
        // For example, a 1080px-wide screen at density 3 gives 26dp = 78px and (1080 - 78) / 3.8 ≈
        // 263.7, which the int cast truncates to 263px.
        ViewGroup.LayoutParams params = cbADBanner.getLayoutParams();
        params.height = (int) height;
        cbADBanner.setLayoutParams(params);
        cbADBanner.setPointViewVisible(true);
        cbADBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-checked on every resume from the account's city id, so the button follows the current
        // user before any home data arrives.
        if ("1".equals(AccountManager.getInstance().getUser().apartmentCityId)) {
            tvFreeShangHu.setVisibility(View.VISIBLE);
        } else {
            tvFreeShangHu.setVisibility(View.GONE);
        }
        QuTrackUtils.trackPageView("首页");
        // On the first resume only the loading state is shown; after the first success each resume
        // refetches silently.
        if (isFirst) {
            initData();
        } else {
            getHomeData();
        }

        // Warnings come from the static Constants.HOME_WARNING, not from the response. They are
        // re-read on every resume, and the row is hidden when the list is null or empty.
        if (Constants.HOME_WARNING != null && Constants.HOME_WARNING.size() > 0) {
            llWarning.setVisibility(View.VISIBLE);
            asvWarning.setData(Constants.HOME_WARNING);
        } else {
            llWarning.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // Only shows the loading state. The request itself is made by the LoadingView's refresh
        // callback, not from here.
        loadingView.showLoading();
    }

    /**
     * Writes one response into the views cached by initWidget, section by section: city, banners,
     * counters, panel style, customer rows, unread badge and house list. It must run after
     * initWidget and is only called from getHomeData on success while the activity is not
     * finishing.
     */
    private void setHomeUI(HomeData homeData) {
        // city and banner
        User user = AccountManager.getInstance().getUser();
        // The city label comes from the logged-in user, not from the response, and is hidden when
        // the user is null or the name is empty.
        if (user != null && !StringUtil.isNullOrEmpty(user.apartmentCityName)) {
            tvMyCity.setVisibility(View.VISIBLE);
            tvMyCity.setText(user.apartmentCityName);
        } else {
            tvMyCity.setVisibility(View.GONE);
        }
        // A single banner is set not to loop and auto-turning is stopped if it was running; two or
        // more banners loop and turn every 2500 ms. With no banners the carousel is hidden.
        if (homeData.banners != null && homeData.banners.size() > 0) {
            cbADBanner.setVisibility(View.VISIBLE);
            cbADBanner.setPages(cbADHolderCreator, homeData.banners);
            if (homeData.banners.size() == 1) {
                cbADBanner.setCanLoop(false);
                if (cbADBanner.isTurning()) {
                    cbADBanner.stopTurning();
                }
            } else {
                cbADBanner.setCanLoop(true);
                cbADBanner.startTurning(2500);
            }
        } else {
            cbADBanner.setVisibility(View.GONE);
        }

        // meal and house count
        if (homeData.isQudaikan) {
            // The counters block appears only when isQudaikan is true. The same flag hides the
            // house list further down, so the two sections never show together.
            llMealStatus.setVisibility(View.VISIBLE);
            AndroidUtil.setHomeTextSpan2(mContext, tvHouseCount, homeData.myHouses + " 套");
            if (homeData.hasPackage) {
                AndroidUtil.setHomeTextSpan(mContext, tvMealUsed, homeData.requestCountUsed + " 条");
                AndroidUtil.setHomeTextSpan(mContext, tvMealUnUsed, homeData.requestCountRemained + " 条");
            } else {
                // Without a package both meal counters show the same fixed text instead of
                // numbers; their click handlers then lead to the purchase screen.
                tvMealUsed.setText("无套餐");
                tvMealUnUsed.setText("无套餐");
            }

        } else {
            llMealStatus.setVisibility(View.GONE);
        }
        mHasPackage = homeData.hasPackage;// 在切换的时候会用到
        // 租户匹配 and 专属管家
        if (homeData.salesman != null) {
            llHasPackageStyle.setVisibility(View.VISIBLE);
            llMatchContent.setVisibility(View.GONE);
            llCustomerItemContainer1.setVisibility(View.GONE);
            llMyGuanJia.setVisibility(View.VISIBLE);


            tvSaleName.setText(homeData.salesman.name + "  专属趣管家");
            tvSalePhone.setText("联系电话：" + homeData.salesman.mobile);
            // The raw mobile number is kept as the tag for the dial handler, separate from the
            // labelled text set just above.
            tvSalePhone.setTag(homeData.salesman.mobile);
            Glide.with(mActivity).load(homeData.salesman.avatar).into(ivSaleAvatar);

            // Package holders get the regular header and bottom backgrounds and no outer border.
            // Others get grey bottoms, a bordered block and the header variant without a salesman.
            if (homeData.hasPackage) {
                llHasPackageStyle.setBackgroundResource(0);
                llHeaderBg.setBackgroundResource(R.drawable.home_package_two);
                llCustomerItemContainer1.setBackgroundResource(R.drawable.home_package_bottom_bg);
                llMyGuanJia.setBackgroundResource(R.drawable.home_package_bottom_bg);
            } else {
                llHasPackageStyle.setBackgroundResource(R.drawable.shape_gray_stroke_corner20);
                llHeaderBg.setBackgroundResource(R.drawable.home_package_two_no_salseman);
                llCustomerItemContainer1.setBackgroundResource(R.drawable.home_package_bottom_gray_bg);
                llMyGuanJia.setBackgroundResource(R.drawable.home_package_bottom_gray_bg);
            }
        } else {
            // Without a salesman only the plain match card shows. Its title, hint visibility and
            // preloaded background all follow hasPackage, and the hint is INVISIBLE rather than
            // GONE, so it keeps its space.
            llHasPackageStyle.setVisibility(View.GONE);
            llMatchContent.setVisibility(View.VISIBLE);
            if (homeData.hasPackage) {
                tvPayTitle.setText("趣管家");
                tvPayedHint.setVisibility(View.VISIBLE);
                llMatchContent.setBackground(mPayedDrawable);
            } else {
                tvPayTitle.setText("租户匹配");
                tvPayedHint.setVisibility(View.INVISIBLE);
                llMatchContent.setBackground(mUnPayedDrawable);
            }
        }

        // 租户匹配 数据处理
        llCustomerItemContainer.removeAllViews();
        // Both containers are cleared on every render so repeated refreshes don't stack rows. Only
        // one is refilled: container 1 when a salesman is present, the plain container otherwise.
        llCustomerItemContainer1.removeAllViews();
        // A null or empty delivery list shows one placeholder view, with longer hint text for
        // package holders.
        if (homeData.indexDeliveries == null || homeData.indexDeliveries.size() == 0) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.home_no_clue, null);
            TextView tvNoClueHint = (TextView) view.findViewById(R.id.tvNoClueHint);
            if (homeData.hasPackage) {
                tvNoClueHint.setText("当前无客户\n发布真实房源可获得优质客户匹配");
            } else {
                tvNoClueHint.setText("当前无客户");
            }

            if (homeData.salesman != null) {
                llCustomerItemContainer1.addView(view);
            } else {
                llCustomerItemContainer.addView(view);
            }
        } else {
            if (homeData.salesman != null) {
                addCustomerItem(homeData.indexDeliveries, llCustomerItemContainer1);
            } else {
                addCustomerItem(homeData.indexDeliveries, llCustomerItemContainer);
            }
        }

        // unread count
        if (homeData.unReadCount == 0) {
            // A zero unread count hides the badge but keeps its space; any other value, including
            // a negative one, is shown after the label.
            tvNewAddCount.setVisibility(View.INVISIBLE);
        } else {
            tvNewAddCount.setVisibility(View.VISIBLE);
            tvNewAddCount.setText("新增" + homeData.unReadCount);

        }
        // houses
        if (homeData.isQudaikan) {
            // Three cases: when isQudaikan is true the section is hidden; a non-empty house list
            // fills the adapter; otherwise the section shows with the empty-state view and no
            // list.
            llHomeHouses.setVisibility(View.GONE);
        } else if (homeData.houses != null && homeData.houses.size() > 0) {
            llHomeHouses.setVisibility(View.VISIBLE);
            llNoHouse.setVisibility(View.GONE);
            rvNewestHouse.setVisibility(View.VISIBLE);
            // replaceData swaps the adapter's whole list, so houses from an earlier response do
            // not remain.
            mHouseAdapter.replaceData(homeData.houses);
        } else {
            llHomeHouses.setVisibility(View.VISIBLE);
            llNoHouse.setVisibility(View.VISIBLE);
            rvNewestHouse.setVisibility(View.GONE);
        }

        // Re-applies the no-loop setting for a single banner after the rest of the UI has been set
        // up.
        if (homeData.banners != null && homeData.banners.size() == 1) {
            cbADBanner.setCanLoop(false);
        }


    }

    /**
     * Adds one row per delivery into the given container, then a "more" row once there are at
     * least three. For example, 2 deliveries add 2 views and 3 deliveries add 4. The only caller
     * passes a non-null, non-empty list, because the empty case is handled before the call.
     */
    private void addCustomerItem(List<HomeData.IndexDeliveriesBean> indexDeliveries, LinearLayout llCustomerItemContainer) {

        for (HomeData.IndexDeliveriesBean indexDeliveriesBean : indexDeliveries) {
            addItem(indexDeliveriesBean, llCustomerItemContainer);
        }

        if (indexDeliveries != null && indexDeliveries.size() >= 3) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_more_customer, null);
            TextView tvMoreCustomer = (TextView) view.findViewById(R.id.tvMoreCustomer);
            tvMoreCustomer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Like each customer card, the "more" row opens tab 2 of TabActivity.
                    TabActivity.start(mContext, 2);
                }
            });
            llCustomerItemContainer.addView(view);
        }

    }

    /**
     * Inflates one customer card. Its status label is chosen by the first flag that is true, in
     * this order: canTransfer, transferred, hasContacted. A bean with both canTransfer and
     * transferred set therefore shows the red pending label. Every card opens tab 2.
     */
    private void addItem(HomeData.IndexDeliveriesBean bean, LinearLayout linearLayout) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_customer, null);
        CardView card_view = (CardView) view.findViewById(R.id.card_view);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvItemStatus = (TextView) view.findViewById(R.id.tvItemStatus);
        TextView tvCheckDetail = (TextView) view.findViewById(R.id.tvCheckDetail);
        tvTitle.setText(bean.title);
        if (bean.canTransfer) {
            tvItemStatus.setText("待分发");
            tvItemStatus.setTextColor(getResources().getColor(R.color.common_red));
        } else if (bean.transferred) {
            tvItemStatus.setText("分发至" + bean.transferToNickname);
            tvItemStatus.setTextColor(getResources().getColor(R.color.grey_9B));
        } else if (bean.hasContacted) {
            tvItemStatus.setText("已联系");
            tvItemStatus.setTextColor(getResources().getColor(R.color.grey_9B));
        } else {
            tvItemStatus.setText("立即联系");
            tvItemStatus.setTextColor(getResources().getColor(R.color.common_red));
        }
        card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TabActivity.start(mContext, 2);
            }
        });
        linearLayout.addView(view);
    }

    /**
     * Fetches the home data with a GET and finishes the refresh in every callback. Both error
     * paths show the error view only before the first success and report by toast. On success it
     * clears isFirst, stores the data, caches the role, copies hasPackage onto the current user,
     * and renders only while the activity is not finishing.
     */
    private void getHomeData() {
        HttpUtil.get(API.getHomeData())
                .execute(new GsonCallback<HomeData>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (isFirst && loadingView != null) {
                            loadingView.showError();
                        }
                        mSwipeRefreshHelper.refreshComplete();
                        ToastUtil.show("啊哦，网络出错喽");
                    }

                    @Override
                    public void onError(int code, int errorCode, String message) {
                        if (isFirst && loadingView != null) {
                            loadingView.showError();
                        }
                        mSwipeRefreshHelper.refreshComplete();
                        ToastUtil.show(message);
                    }


                    @Override
                    public void onResponse(HomeData homeData) {
                        if (isFirst && loadingView != null) {
                            loadingView.dismiss();
                            // isFirst is cleared only inside this guard, so it also needs
                            // loadingView to be non-null; after this, later errors no longer touch
                            // the loading view.
                            isFirst = false;
                        }
                        mSwipeRefreshHelper.refreshComplete();
                        // A null body still ends the refresh and clears isFirst, but leaves
                        // mHomeData and the UI as they were.
                        if (homeData != null) {
                            mHomeData = homeData;
                            PrefCache.setMemberType(homeData.role);
                            User user = AccountManager.getInstance().getUser();
                            if (user != null) {
                                // Keeps the cached account's package flag in step with the latest
                                // response so other screens reading the user see the same state.
                                user.hasPackage = homeData.hasPackage;
                            }
                            if (mActivity != null && !mActivity.isFinishing()) {
                                setHomeUI(homeData);
                            }
                        }

                    }
                });
    }


    /**
     * A non-static inner holder, so its click handlers can use the fragment's mActivity and
     * mContext. createView makes one stretched ImageView per page, and UpdateUI loads the picture
     * with a placeholder and sets the page's click route.
     */
    public class BannerHolderView implements Holder<HomeData.BannersBean> {

        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, final int position, final HomeData.BannersBean data) {
            Glide.with(context).load(data.bannerPictureUrl).apply(new RequestOptions().placeholder(R.drawable.pic_loading)).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The redirect URL is matched by substring in a fixed order, and the first
                    // match wins. A URL containing both "purchase" and "gift" opens the hall
                    // screen, and any URL matching none of the keys opens itself in WebActivity.
                    if (data.bannerRedirectUrl.contains("expectation_b")) {
                        WebActivity.start(mActivity, Constants.RENTER_RECOMMEND);

                    } else if (data.bannerRedirectUrl.contains("request_package")) {
                        BuyMealActivity.start(mContext);

                    } else if (data.bannerRedirectUrl.contains("purchase")) {
                        QiangDanHallActivity.start(mActivity);

                    } else if (data.bannerRedirectUrl.contains("gift")) {
                        ForMakeDealActivity.start(mContext);

                    } else if (data.bannerRedirectUrl.contains("pubHouseActivity")) {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, CouponActivityDetailActivity.class);
                        startActivity(intent);
                    } else {
                        WebActivity.start(mActivity, data.bannerRedirectUrl);
                    }

                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 扫码结果为网页登录链接时发起登录
        if (requestCode == QR_CODE && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("extra_string");
            if (scanResult != null && scanResult.startsWith(Constants.BASE_URL) && (scanResult.contains("zuquu")
                    || scanResult.contains("qingteng") || scanResult.contains("zufang"))) {
                webLogin(scanResult);

            } else {
                ToastUtil.show("二维码无效");
            }
        }
    }


    /**
     * Sends a GET to the scanned URL itself. The WebLogin body is not read; a parsed response only
     * shows a success toast, and errors show a network or server message.
     */
    public void webLogin(String scanResult) {

        HttpUtil.getHttpUrl(scanResult).execute(new GsonCallback<WebLogin>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show("啊哦，网络出错喽");
            }

            @Override
            public void onError(int code, int errorCode, String message) {
                ToastUtil.show(message);
            }


            @Override
            public void onResponse(WebLogin webLogin) {
                ToastUtil.show("登录成功");

            }
        });
    }

    /**
     * POSTs the user id with type "HOUSE". A progress bar is shown in onBefore and dismissed in
     * each terminal callback. Any parsed response opens the publish screen with fixed arguments,
     * provided the activity is not finishing; the response fields are not inspected.
     */
    public void getCanPublish(String userId) {

        String atype = "HOUSE";
        HttpUtil.post(API.getCanPublish(userId, atype))

                .execute(new GsonCallback<AdminPublishHouse>() {

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        showProgressBar();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissBar();
                        ToastUtil.show("啊哦，网络出错喽");
                    }

                    @Override
                    public void onError(int code, int errorCode, String message) {
                        dismissBar();
                        ToastUtil.show(message);
                    }


                    @Override
                    public void onResponse(AdminPublishHouse house) {
                        dismissBar();
                        if (!mActivity.isFinishing())
                            HasHousePublishActivity.startForPublish(mActivity, 11, "5");
                    }
                });
    }

}
