/*
 * Shows the detail page for a "no house" request: the requester's profile, expected rent, area,
 * subway and move-in time, an image banner, a "seen by" strip and a comment list. When the intent
 * carries a cached NoHouse it is drawn at once by bindCache, and then getData fetches a
 * NoHouseDetail into the shared response field, which bindData redraws over the cache. The click,
 * scroll and banner listeners all read that response field and do nothing or return early while it
 * is still null. Two title bars cross-fade on scroll, and dial, share, poster, joint-rent and
 * comment actions start network calls or other screens.
 */
package com.prilavia.manager.view.house;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.manager.Constants;
import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.manager.AccountManager;
import com.prilavia.manager.model.Comment;
import com.prilavia.manager.model.CommentReply;
import com.prilavia.manager.model.Header;
import com.prilavia.manager.model.JoinRenter;
import com.prilavia.manager.model.JointRent;
import com.prilavia.manager.model.NoHouseDetail;
import com.prilavia.manager.model.NoHouseInfo;
import com.prilavia.manager.model.User;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.view.account.MyLoginHomeActivity;
import com.prilavia.manager.view.adapter.CommentAdapter;
import com.prilavia.manager.view.dialog.CommentDialog;
import com.prilavia.manager.view.dialog.SharePopupWindow;
import com.prilavia.manager.view.message.ChatActivity;
import com.prilavia.manager.view.my.PersonPageActivity;
import com.prilavia.manager.view.weidgets.CoverImages;
import com.base.library.BaseActivity;
import com.base.library.NiftyDialog;
import com.base.library.view.LoadingView;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.driver.http.callback.GsonCallback;
import com.driver.util.AndroidUtil;
import com.driver.util.DisplayUtils;
import com.driver.util.StringUtil;
import com.driver.util.TimeUtil;
import com.driver.util.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;

public class NoHouseDetailActivity extends BaseActivity {
    /**
     * View references are filled once in initWidget; fields from rlBannerLayout through
     * tvCommentShow come from the inflated header view, not the activity layout.
     */
    private ImageView ivStatusBar;
    private RelativeLayout rlTitle4NoImage;
    private ImageView ivBack2;
    private TextView tvTitle2;
    private ImageView ivShare2;
    private RecyclerView rvList;
    private LinearLayout llBottom;
    private TextView tvDial;
    private TextView tvJointRent;
    private LinearLayout llBottom2;
    private TextView tvStatus;
    private LinearLayout llTitleTransparent;
    private ImageView ivHouseBack;
    private ImageView ivHouseShare;
    private LinearLayout llTitleCommon;
    private ImageView ivBack;
    private TextView tvTitle;
    private ImageView ivShare;
    private View headerView;
    private RelativeLayout rlBannerLayout;
    private ConvenientBanner banner;
    private TextView tvImagePage;
    private ImageView ivHeader;
    private TextView tvName;
    private ImageView ivAliAuth;
    private ImageView ivDialAuth;
    private TextView tvPerson;
    private TextView tvExpectedPrice;
    private TextView tvExpectedLocation;
    private LinearLayout llSubway;
    private TextView tvExpectedSubway;
    private TextView tvInTime;
    private TextView tvWho;
    private TextView tvHeSay;
    private LinearLayout llSeen;
    private TextView tvSeenCount;
    private CoverImages coverImages;
    private ImageView ivCommentLine;
    private TextView tvCommentShow;
    private LoadingView loadingView;
    private CommentAdapter commentAdapter;
    private CommentDialog commentPopup;
    private TextView ivNewYear;

    /**
     * Request id from the intent, used by getData only when no cached noHouse is present.
     */
    private String id;
    /**
     * Cached list item read from the "noHouse" extra; neither start helper puts it, so it is null
     * when launched through them.
     */
    private NoHouseInfo.NoHouse noHouse;
    /**
     * Latest server detail; stays null until the first successful getData, and every listener
     * checks it before use.
     */
    private NoHouseDetail response;
    /**
     * Scroll distance over which the title bar fades, set in initWidget to screen width minus
     * 44dp.
     */
    private int bannerHeight;
    /**
     * Optional id forwarded to the recommend check in jointRent; normalised to an empty string
     * there if missing.
     */
    private String recommendId;
    private boolean isReturn = false;

    /**
     * Launches the page with only a request id, so no cache is drawn and the screen starts in the
     * loading state.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, NoHouseDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Same as the single-id launcher but also passes recommendId, which jointRent later sends to
     * the recommend check.
     */
    public static void start(Context context, String id, String recommendId) {
        Intent intent = new Intent(context, NoHouseDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("recommendId", recommendId);
        context.startActivity(intent);
    }

    /**
     * Intent extras must be read before initData, because initData picks cached or loading mode
     * from noHouse and getData picks its id from noHouse or id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtils.setScreenFullStateBar(this);
        setContentView(R.layout.activity_no_house_detail);
        noHouse = (NoHouseInfo.NoHouse) getIntent().getSerializableExtra("noHouse");
        id = getIntent().getStringExtra("id");
        recommendId = getIntent().getStringExtra("recommendId");
        initWidget();
        initData();
        initListener();
    }

    /**
     * Only defers to the default back handling; the back icons call this method so they behave
     * like the system back key.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Looks up views from two sources: the activity layout and a separately inflated header that
     * becomes the list's first row.
     */
    private void initWidget() {
        ivStatusBar = (ImageView) findViewById(R.id.ivStatusBar);
        rlTitle4NoImage = (RelativeLayout) findViewById(R.id.rlTitle4NoImage);
        ivBack2 = (ImageView) findViewById(R.id.ivBack2);
        tvTitle2 = (TextView) findViewById(R.id.tvTitle2);
        ivShare2 = (ImageView) findViewById(R.id.ivShare2);

        rvList = (RecyclerView) findViewById(R.id.rvList);
        llBottom = (LinearLayout) findViewById(R.id.llBottom);
        tvDial = (TextView) findViewById(R.id.tvDial);
        tvJointRent = (TextView) findViewById(R.id.tvJointRent);
        llBottom2 = (LinearLayout) findViewById(R.id.llBottom2);
        tvStatus = (TextView) findViewById(R.id.tvStatus);

        llTitleTransparent = (LinearLayout) findViewById(R.id.llTitleTransparent);
        ivHouseBack = (ImageView) findViewById(R.id.ivHouseBack);
        ivHouseShare = (ImageView) findViewById(R.id.ivHouseShare);
        llTitleCommon = (LinearLayout) findViewById(R.id.llTitleCommon);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivShare = (ImageView) findViewById(R.id.ivShare);
        ivNewYear = findViewById(R.id.ivNewYear);

        // Inflated with no parent because CommentAdapter attaches it in initData; its children
        // must be found through headerView, since the activity's findViewById cannot reach it yet.
        headerView = getLayoutInflater().inflate(R.layout.view_no_house_detail_header, null);
        rlBannerLayout = (RelativeLayout) headerView.findViewById(R.id.rlBannerLayout);
        banner = (ConvenientBanner) headerView.findViewById(R.id.banner);
        tvImagePage = (TextView) headerView.findViewById(R.id.tvImagePage);
        ivHeader = (ImageView) headerView.findViewById(R.id.ivHeader);
        tvName = (TextView) headerView.findViewById(R.id.tvName);
        ivAliAuth = (ImageView) headerView.findViewById(R.id.ivAliAuth);
        ivDialAuth = (ImageView) headerView.findViewById(R.id.ivDialAuth);
        tvPerson = (TextView) headerView.findViewById(R.id.tvPerson);
        tvExpectedPrice = (TextView) headerView.findViewById(R.id.tvExpectedPrice);
        tvExpectedLocation = (TextView) headerView.findViewById(R.id.tvExpectedLocation);
        llSubway = (LinearLayout) headerView.findViewById(R.id.llSubway);
        tvExpectedSubway = (TextView) headerView.findViewById(R.id.tvExpectedSubway);
        tvInTime = (TextView) headerView.findViewById(R.id.tvInTime);
        tvWho = (TextView) headerView.findViewById(R.id.tvWho);
        tvHeSay = (TextView) headerView.findViewById(R.id.tvHeSay);
        llSeen = (LinearLayout) headerView.findViewById(R.id.llSeen);
        tvSeenCount = (TextView) headerView.findViewById(R.id.tvSeenCount);
        coverImages = (CoverImages) headerView.findViewById(R.id.coverImages);
        ivCommentLine = (ImageView) headerView.findViewById(R.id.ivCommentLine);
        tvCommentShow = (TextView) headerView.findViewById(R.id.tvCommentShow);

        // The banner is made square by giving it a height equal to the screen width.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rlBannerLayout.getLayoutParams();
        bannerHeight = getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = bannerHeight;
        rlBannerLayout.setLayoutParams(layoutParams);
        // The fade distance is the banner height less 44dp of title bar, e.g. width 1080 px at
        // density 3 gives 1080 - 132 = 948 px.
        bannerHeight -= (int) (44 * getResources().getDisplayMetrics().density);

        // Created here so initListener can attach its select listener before any comment action
        // opens it.
        commentPopup = CommentDialog.newInstance(NoHouseDetailActivity.this);

        // The refresh callback reloads without scrolling to the end of the comments.
        loadingView = new LoadingView(this, 0, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(false);
            }
        });
    }

    /**
     * The adapter and its header must exist before bindCache or bindData write into header views.
     */
    private void initData() {
        rvList.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new CommentAdapter(this);
        rvList.setAdapter(commentAdapter);
        commentAdapter.addHeaderView(headerView);

        // With no cache, getData is not called here; the LoadingView made in initWidget holds the
        // refresh callback that calls it. With a cache, the cached fields are shown first and then
        // refreshed.
        if (noHouse == null) {
            loadingView.showLoading();
        } else {
            bindCache();
            getData(false);
        }
    }

    /**
     * Three back icons and three share icons exist because the transparent, common and no-image
     * title bars each carry their own pair.
     */
    private void initListener() {
        ivHouseBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ivBack2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ivHouseShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        ivShare2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        // Avatar tap opens the poster's person page only once server data with a user has arrived.
        ivHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (response != null && response.user != null) {
                    PersonPageActivity.start(NoHouseDetailActivity.this, response.user.id);
                }
            }
        });

        // Browse history is only for the owner: a viewer whose id differs from the poster's
        // returns at once.
        llSeen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User currentUser = AccountManager.getInstance().getUser();
                if (currentUser != null && response != null) {
                    if (!currentUser.id.equals(response.user.id)) {
                        return;
                    }
                    // The history fragment is pushed onto the back stack over
                    // android.R.id.content, so back pops it, and it is skipped when seenCount is
                    // the string "0".
                    if (response != null && response.seen != null && !response.seen.seenCount.equals("0")) {
                        getSupportFragmentManager().beginTransaction().addToBackStack("BrowseHistoryFragment").add(android.R.id.content, BrowseHistoryFragment.newInstance(response.user.id, response.houseRequest.id)).commit();
                    }
                }
            }
        });

        // Login is required before dialing; dial itself also handles a hidden or missing number.
        tvDial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountManager.getInstance().hasLogin()) {
                    MyLoginHomeActivity.start(NoHouseDetailActivity.this);
                    return;
                }
                if (response != null && response.user != null && response.houseRequest != null) {
                    dial();
                }
            }
        });

        // When isRecommend is false the user gets a toast that the recommendation count is used
        // up; bindData sets the matching background for the same flag.
        tvJointRent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (response == null) return;
                if (!response.isRecommend) {
                    ToastUtil.show("推荐次数已用尽哦");
                    return;
                }
                jointRent();
            }
        });

        // The poster button needs login and loaded data, and shows the progress bar while the
        // poster request runs.
        ivNewYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountManager.getInstance().hasLogin()) {
                    MyLoginHomeActivity.start(NoHouseDetailActivity.this);
                    return;
                }
                if (response == null) return;
                showBar();
                HttpUtil.post(API.getPoster(response.houseRequest.id, "1"))
                        .execute(new GsonCallback<String>() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                dismissBar();
                                ToastUtil.show("啊哦，网络出错喽");
                            }

                            @Override
                            public void onError(int id, int errorCode, String message) {
                                dismissBar();
                                ToastUtil.show(message);
                            }

                            @Override
                            public void onResponse(String res) {
                                // The fragment is only committed while the activity is still
                                // alive, so a slow reply after leaving the page does not add a
                                // fragment.
                                if (!isFinishing()) {
                                    dismissBar();
                                    getSupportFragmentManager().beginTransaction().addToBackStack("PosterFragment").
                                            add(android.R.id.content, PosterFragment.newInstance(res, "无房"))
                                            .commit();
                                }
                            }
                        });
            }
        });
        // After the comment dialog sends, the page reloads; isSendMessage is passed on so bindData
        // scrolls to the newest comment.
        commentPopup.setOnSelectListener(new CommentDialog.OnSelectListener() {
            @Override
            public void onSelect(boolean isSend, boolean isSendMessage) {
                if (isSend) {
                    getData(isSendMessage);
                }
            }
        });

        // Keeps the "n/total" page label in step with the banner, e.g. position 2 of 5 images
        // shows "3/5".
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (response != null && response.image != null && response.image.size() > 0) {
                    tvImagePage.setText((position + 1) + "/" + response.image.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Title fading only runs when there is an image banner, either from the cached list image
        // or from the server's image list.
        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            private int totalDy;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (noHouse != null && !TextUtils.isEmpty(noHouse.listImageUrl) ||
                        response != null && response.image != null && response.image.size() > 0) {
                    totalDy += dy;
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    View firstVisiableChildView = layoutManager.getChildAt(0);
                    int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                    // Fading happens only while the header is still the first visible row; its top
                    // offset measures how far the banner has scrolled away.
                    if (firstVisiableChildView != null && firstItemPosition <= 0) {
                        llTitleCommon.setAlpha(1);
                        llTitleTransparent.setAlpha(0);
                        ivHouseBack.setVisibility(View.GONE);
                        ivHouseShare.setVisibility(View.GONE);
                        ivBack.setVisibility(View.VISIBLE);
                        ivShare.setVisibility(View.VISIBLE);
                        int itemHeight = Math.abs(firstVisiableChildView.getTop());
                        // Example: with bannerHeight 948 and header top at -474, alpha is 0.5, so
                        // the common bar is half shown and the transparent bar half hidden.
                        float alpha = (float) itemHeight / bannerHeight;
                        if (alpha < 2f) {
                            llTitleCommon.setAlpha(alpha);
                            llTitleTransparent.setAlpha(1 - alpha);
                            // Above 0.4 the status bar switches to dark icons and the common bar's
                            // back and share icons take over; at or below it the banner icons come
                            // back with light status icons.
                            if (alpha > 0.4) {
                                if (Build.VERSION.SDK_INT >= 23) {
                                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);//状态栏字体颜色灰色
                                }
                                ivHouseBack.setVisibility(View.GONE);
                                ivHouseShare.setVisibility(View.GONE);
                                ivBack.setVisibility(View.VISIBLE);
                                ivShare.setVisibility(View.VISIBLE);
                            } else {
                                if (Build.VERSION.SDK_INT >= 23) {
                                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);//状态栏字体颜色白色
                                }
                                ivHouseBack.setVisibility(View.VISIBLE);
                                ivHouseShare.setVisibility(View.VISIBLE);
                                ivBack.setVisibility(View.GONE);
                                ivShare.setVisibility(View.GONE);
                            }
                        }
                    }

                }
            }
        });
    }

    /**
     * Builds share text from the description cut to its first 50 characters plus "..." when
     * longer, e.g. an 80-character text keeps 50, then adds the fixed tag and the page URL.
     */
    private void share() {
        if (response == null || response.houseRequest == null) return;
        String content = response.houseRequest.description.length() > 50 ? response.houseRequest.description.substring(0, 50) + "..." : response.houseRequest.description;
        content += "。@示例账号，有家，有友，有故事，" + Constants.NO_HOUSE_URL + response.houseRequest.id;
        // The share image is the first uploaded image, falling back to the poster's avatar when
        // there are no images.
        String imgUrl = response.image != null && response.image.size() > 0 ? response.image.get(0).url : response.user.avatar;
        SharePopupWindow sharePopupWindow = new SharePopupWindow(NoHouseDetailActivity.this);
        sharePopupWindow.setUmWeb(response.user.getShareTitle(false), imgUrl, Constants.NO_HOUSE_URL + response.houseRequest.id,
                response.houseRequest.getShareContent(), response.user.getShareTitle(false), content);
        sharePopupWindow.setId(response.houseRequest.id);
        sharePopupWindow.setMiniProgramType(2);
        sharePopupWindow.show(true);
    }

    /**
     * A privacy value of "1" blocks dialing and asks the user to send a private message instead;
     * otherwise the number is dialed if present.
     */
    private void dial() {
        if (!TextUtils.isEmpty(response.user.privacy) && response.user.privacy.equals("1")) {
            ToastUtil.show("对方已隐藏电话号码，请通过私信联系");
        } else if (response != null && response.user != null && !TextUtils.isEmpty(response.user.mobileNumber)) {
            AndroidUtil.dial(this, response.user.mobileNumber);
        } else {
            ToastUtil.show("没有电话");
        }
    }

    /**
     * Draws what the list item already knows so the page shows content before the network reply.
     */
    private void bindCache() {
        if (noHouse == null) return;
        ArrayList<Object> images = new ArrayList<>();
        // The cached item has at most one image, so the page label is fixed at "1/1" and looping
        // is off.
        if (!TextUtils.isEmpty(noHouse.listImageUrl)) {
            images.add(noHouse.listImageUrl);
            rlBannerLayout.setVisibility(View.VISIBLE);
            rlTitle4NoImage.setVisibility(View.GONE);
            ivStatusBar.setVisibility(View.GONE);
            llTitleTransparent.setVisibility(View.VISIBLE);
            llTitleCommon.setVisibility(View.VISIBLE);
        } else {
            rlBannerLayout.setVisibility(View.GONE);
            rlTitle4NoImage.setVisibility(View.VISIBLE);
            ivStatusBar.setVisibility(View.VISIBLE);
            llTitleTransparent.setVisibility(View.GONE);
            llTitleCommon.setVisibility(View.GONE);
        }
        tvImagePage.setText("1/" + "1");
        banner.setPointViewVisible(false);
        banner.setCanLoop(false);
        banner.setPages(new CBViewHolderCreator() {
                            @Override
                            public LocalImageHolderView createHolder() {
                                return new LocalImageHolderView();
                            }
                        }, images
        );
        if (noHouse.user != null) {
            RequestOptions options = new RequestOptions();
            options.optionalTransform(new CircleCrop());
            options.apply(options.placeholder(R.drawable.default_head_pic));
            Glide.with(NoHouseDetailActivity.this).load(noHouse.user.avatar).apply(options).into(ivHeader);
            noHouse.user.setGender(ivHeader);
            tvName.setText(noHouse.user.nickname);
            ivAliAuth.setVisibility(noHouse.user.authenticationStatus == 1 ? View.VISIBLE : View.GONE);
            ivDialAuth.setVisibility(TextUtils.isEmpty(noHouse.user.mobileNumber) ? View.GONE : View.VISIBLE);
            tvPerson.setText(noHouse.user.getPerson());
            User currentUser = AccountManager.getInstance().getUser();
            // The bottom action bars are hidden when the viewer is the poster.
            if (currentUser != null && currentUser.id.equals(noHouse.user.id)) {
                llBottom.setVisibility(View.GONE);
                llBottom2.setVisibility(View.GONE);
            }
            tvTitle.setText(noHouse.user.nickname);
            tvTitle2.setText(noHouse.user.nickname);
        }
        // Rents above 8000 show as an open range, e.g. start 5000 and end 9000 give "5000元以上",
        // while 3000 and 5000 give "3000-5000元".
        if (noHouse.endRent > 8000) {
            tvExpectedPrice.setText(noHouse.startRent + "元以上");
        } else {
            tvExpectedPrice.setText(noHouse.startRent + "-" + noHouse.endRent + "元");
        }
        tvExpectedLocation.setText(noHouse.getExpectedLocations());
        tvHeSay.setText(noHouse.description);
    }

    /**
     * Fetches by the cached item's id when there is one, else by the intent id; isSendMessage is
     * only carried through to bindData.
     */
    private void getData(final boolean isSendMessage) {
        HttpUtil.get(API.noHouseDetail(noHouse != null ? noHouse.id : id)).execute(new GsonCallback<NoHouseDetail>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show("啊哦，网络出错喽");
                // With a cache on screen a failed refresh only toasts; without one the loading
                // view switches to its error state.
                if (noHouse == null) {
                    loadingView.showError();
                }
            }

            @Override
            public void onError(int id, int errorCode, String message) {
                ToastUtil.show(message);
                if (noHouse == null) {
                    loadingView.showError();
                }
            }

            @Override
            public void onResponse(NoHouseDetail resp) {
                // A reply that arrives after the activity starts finishing is dropped, so no views
                // are bound.
                if (isFinishing()) return;
                loadingView.dismiss();
                response = resp;
                bindData(isSendMessage);
            }

        });
    }

    /**
     * Redraws every section from the server detail; it runs after each getData, including reloads
     * after a comment or a delete.
     */
    private void bindData(boolean isSendMessage) {
        if (response == null) return;
        boolean isMyself = false;
        if (response.isRecommend) {
            tvJointRent.setBackgroundResource(R.drawable.joint_rent_n);
        } else {
            tvJointRent.setBackgroundResource(R.drawable.joint_rent_f);
        }
        // The picture list is rebuilt on each bind so repeated reloads do not append duplicate
        // URLs; the banner holders and the photo viewer read it.
        response.pics=new LinkedList<>();
        if (response.image != null && response.image.size()>0) {
            for(int j=0;j<response.image.size();j++){
                response.pics.add(response.image.get(j).url);
            }
            rlBannerLayout.setVisibility(View.VISIBLE);
            rlTitle4NoImage.setVisibility(View.GONE);
            ivStatusBar.setVisibility(View.GONE);
            llTitleTransparent.setVisibility(View.VISIBLE);
            llTitleCommon.setVisibility(View.VISIBLE);
        } else {
            rlBannerLayout.setVisibility(View.GONE);
            rlTitle4NoImage.setVisibility(View.VISIBLE);
            ivStatusBar.setVisibility(View.VISIBLE);
            llTitleTransparent.setVisibility(View.GONE);
            llTitleCommon.setVisibility(View.GONE);
        }

        tvImagePage.setText("1/" + response.pics.size());
        banner.setPointViewVisible(false);
        // Looping is turned off only when there is exactly one picture.
        if (response.pics.size()==1){
            banner.setCanLoop(false);
        }else {
            banner.setCanLoop(true);
        }
        banner.setPages(new CBViewHolderCreator() {
                            @Override
                            public LocalImageHolderView createHolder() {
                                return new LocalImageHolderView();
                            }
                        }, response.pics
        );

        if (response.user != null) {
            RequestOptions options = new RequestOptions();
            options.optionalTransform(new CircleCrop());
            options.apply(options.placeholder(R.drawable.default_head_pic));
            Glide.with(NoHouseDetailActivity.this).load(response.user.avatar).apply(options).into(ivHeader);
            response.user.setGender(ivHeader);
            tvName.setText(response.user.nickname);
            ivAliAuth.setVisibility(response.user.authenticationStatus == 1 ? View.VISIBLE : View.GONE);
            ivDialAuth.setVisibility(TextUtils.isEmpty(response.user.mobileNumber) ? View.GONE : View.VISIBLE);
            tvPerson.setText(response.user.getPerson());
            User currentUser = AccountManager.getInstance().getUser();
            // For the owner both bottom bars are hidden and isMyself changes the seen text; for
            // others status 3, 4 and 5 replace the actions with a status banner.
            if (currentUser != null && currentUser.id.equals(response.user.id)) {
                isMyself = true;
                llBottom.setVisibility(View.GONE);
                llBottom2.setVisibility(View.GONE);
            } else {
                if (response.houseRequest.status == 3) {
                    llBottom.setVisibility(View.GONE);
                    llBottom2.setVisibility(View.VISIBLE);
                    tvStatus.setText("该信息已违规");
                } else if (response.houseRequest.status == 4) {
                    llBottom.setVisibility(View.GONE);
                    llBottom2.setVisibility(View.VISIBLE);
                    tvStatus.setText("该信息已签约");
                } else if (response.houseRequest.status == 5) {
                    llBottom.setVisibility(View.GONE);
                    llBottom2.setVisibility(View.VISIBLE);
                    tvStatus.setText("该信息已下架");
                } else {
                    llBottom.setVisibility(View.VISIBLE);
                    llBottom2.setVisibility(View.GONE);
                }
            }
        }
        if (response.houseRequest != null) {
            tvTitle.setText(response.user.nickname);
            tvTitle2.setText(response.user.nickname);
            if (TextUtils.isEmpty(response.houseRequest.getExpectedSubways())) {
                llSubway.setVisibility(View.GONE);
            }else{
                llSubway.setVisibility(View.VISIBLE);
                tvExpectedSubway.setText(response.houseRequest.getExpectedSubways());
            }
            if (response.houseRequest.endRent > 8000) {
                tvExpectedPrice.setText(response.houseRequest.startRent + "元以上");
            } else {
                tvExpectedPrice.setText(response.houseRequest.startRent + "-" + response.houseRequest.endRent + "元");
            }
            tvExpectedLocation.setText(response.houseRequest.getExpectedLocations());
            tvHeSay.setText(response.houseRequest.description);
            // An expectedTime of 1 is shown as move in any time; any other value is formatted as a
            // time by TimeUtil.
            if (response.houseRequest.expectedTime == 1) {
                tvInTime.setText("随时入住");
            } else {
                tvInTime.setText(TimeUtil.formatTimeForChineseFromLong(response.houseRequest.expectedTime));
            }
        }

        // The avatar strip needs a non-"0" count and non-empty avatar, gender and isAdministrators
        // fields; failing any of these shows the empty message and hides the strip.
        if (response.seen == null || response.seen.seenCount.equals("0") || TextUtils.isEmpty(response.seen.avatar) || TextUtils.isEmpty(response.seen.gender) || TextUtils.isEmpty(response.seen.isAdministrators)) {
            if (isMyself) {
                tvSeenCount.setText("还没有人看过我哦");
            } else {
                tvSeenCount.setText("还没有人看过TA哦");
            }
            coverImages.setVisibility(View.GONE);
        } else {
            if (isMyself) {
                tvSeenCount.setText("已有" + response.seen.seenCount + "位朋友看过我");
            } else {
                tvSeenCount.setText("已有" + response.seen.seenCount + "位朋友看过TA");
            }
            // The avatar, gender and user type strings are comma lists that must line up by index,
            // e.g. "a,b,c", "1,2,1" and "0,0,1" give three headers.
            String[] uas = response.seen.avatar.split(",");
            String[] ugs = response.seen.gender.split(",");
            String[] uts = null;
            if (!StringUtil.isNullOrEmpty(response.seen.userType)) {
                uts = response.seen.userType.split(",");
            }
            List<Header> list = new ArrayList<>();
            // Headers are only added when all three lists exist and have equal length; when
            // userType is empty no headers are added but the strip is still shown.
            if (uas != null && ugs != null && uts != null && uas.length == ugs.length && uas.length == uts.length) {
                for (int i = 0; i < uas.length; i++) {
                    // At most five faces are shown, whatever the count.
                    if (i == 5) break;
                    list.add(new Header(uas[i], ugs[i], uts[i]));
                }
                coverImages.addView(list);
            }
            coverImages.setVisibility(View.VISIBLE);
        }

        // Comments posted from this page are tied to this request through the type and the request
        // id.
        commentAdapter.setCommentParams("HOUSE_REQUEST" , response.houseRequest.id);
        if (response.messages != null && response.messages.size() > 0) {
            tvCommentShow.setVisibility(View.VISIBLE);
            ivCommentLine.setVisibility(View.VISIBLE);
        } else {
            tvCommentShow.setVisibility(View.GONE);
            ivCommentLine.setVisibility(View.GONE);
        }
        if(response.messages!=null) {
            commentAdapter.replaceData(response.messages);
        }
        // After sending a comment the list scrolls to its last row, where the newest comment is
        // expected.
        if (isSendMessage) {
            rvList.smoothScrollToPosition(commentAdapter.getItemCount() - 1);
        }
    }

    /**
     * Inner, not static, so a tap can read the activity's current response.pics when opening the
     * photo viewer.
     */
    public class LocalImageHolderView implements com.bigkoo.convenientbanner.holder.Holder<Object> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            //你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image，任何控件都可以进行翻页
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(final Context context, final int position, Object data) {
            // Data is the image URL from the picture list; a loading placeholder shows until Glide
            // has the picture.
            Glide.with(context).load(data).apply(new RequestOptions().placeholder(R.drawable.pic_loading)).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The viewer gets a fresh ArrayList copy of the pictures and opens at the
                    // tapped position.
                    if (response == null) return;
                    ArrayList<Object> list = new ArrayList<>();
                    for (int i = 0; i < response.pics.size(); i++) {
                        list.add(response.pics.get(i));
                    }
                    PhotoActivity.start(context, position, list);
                }
            });
        }
    }

    /**
     * Called for a top-level comment; needs login, ignores comments that show the deleted text,
     * and offers delete instead of reply on the user's own comment.
     */
    public void showComment(Comment message) {
        if (!AccountManager.getInstance().hasLogin()) {
            MyLoginHomeActivity.start(this);
            return;
        }
        if ("该评论已删除".equals(message.context)) return;
        User currentUser = AccountManager.getInstance().getUser();
        if (message.fromUser.id.equals(currentUser.id)) {
            showDelete(message.id);
            return;
        }
        // Passes message.id both as the parent and as the target id, with the reply flag false and
        // a prompt naming the comment's author.
        commentPopup.setParams(message.fromUser.id, message.messageInfoType, message.messageInfoId, message.id, false, message.id, "给" + message.fromUser.nickname + "评论", false);
        commentPopup.show();
    }

    /**
     * Same checks as for a comment, but the dialog gets the reply's parentId as parent and the
     * reply flag true, so the answer joins the existing thread.
     */
    public void showComment(CommentReply message) {
        if (!AccountManager.getInstance().hasLogin()) {
            MyLoginHomeActivity.start(this);
            return;
        }
        if ("该评论已删除".equals(message.context)) return;
        User currentUser = AccountManager.getInstance().getUser();
        if (message.fromUser.id.equals(currentUser.id)) {
            showDelete(message.id);
            return;
        }
        commentPopup.setParams(message.fromUser.id, message.messageInfoType, message.messageInfoId, message.parentId, true, message.id, "回复" + message.fromUser.nickname, false);
        commentPopup.show();
    }

    /**
     * Asks the server whether a listing can be recommended to this requester, then opens a chat
     * carrying a card of that listing.
     */
    private void jointRent() {
        if (!AccountManager.getInstance().hasLogin()) {
            MyLoginHomeActivity.start(this);
            return;
        }
        if (response == null) return;
        showBar();
        // A missing recommendId is turned into an empty string so the request is built without
        // null.
        if (TextUtils.isEmpty(recommendId)) {
            recommendId = "";
        }
        HttpUtil.post(API.checkRecommend(response.user.id, recommendId)).execute(new GsonCallback<JoinRenter>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show("啊哦，网络出错喽");
                dismissBar();
            }

            @Override
            public void onError(int id, int errorCode, String message) {
                ToastUtil.show(message);
                dismissBar();
            }

            @Override
            public void onResponse(JoinRenter resp) {
                dismissBar();
                // No house in the reply means nothing to send, so the call ends after closing the
                // progress bar.
                if (resp == null || resp.house == null)
                    return;
                // The card is type 1 and its introduction joins area, business area and community
                // with dashes, e.g. "A-B-C", with rent shown as "¥rent/月".
                JointRent rent = new JointRent();
                rent.type = 1;
                rent.id = resp.house.id;
                rent.pic = resp.house.listImageUrl;
                rent.introduce = resp.house.areaName + "-" + resp.house.businessAreaName + "-" + resp.house.communityName;
                rent.rent = "¥" + resp.house.rent + "/月";
                rent.houseInfo = resp.house.getHouseInfo();
                // The chat only opens when the reply lists at least one id.
                if (resp.ids != null && resp.ids.size() > 0) {
                    ChatActivity.start(NoHouseDetailActivity.this, response.user.id, response.user.nickname,
                            response.user.avatar, response.user.gender, response.user.organizationType, rent);
                }
            }

        });
    }

    /**
     * Shows a confirm dialog; only the OK button sends the delete request for this message.
     */
    private void showDelete(final String messageId) {
        NiftyDialog.newInstance(NoHouseDetailActivity.this).withMessage("是否删除该评论？")
                .withBtnOkClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HttpUtil.get(API.removeMessage(messageId)).execute(new GsonCallback<Object>() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ToastUtil.show("啊哦，网络出错喽");
                            }

                            @Override
                            public void onError(int id, int errorCode, String message) {
                                ToastUtil.show(message);
                            }

                            @Override
                            public void onResponse(Object resp) {
                                // After a successful delete the page reloads without scrolling, so
                                // the removed comment drops out of the list.
                                if (isFinishing()) return;
                                getData(false);
                            }

                        });
                    }
                })
                .show();
    }
}
