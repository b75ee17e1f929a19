/*
 * Shows one user's profile page: avatar, background, labels, house or rental request, visitors,
 * favorites, a match summary, status entries and comments, with actions to call, chat, share,
 * comment and ask for a joint rent. onCreate builds the views and listeners, then initData picks
 * the user from the intent and getPersonalInfo fetches a PersonalInfo that setUIData spreads over
 * the header and the PersonalStateAdapter list. mResponse, mUser and mUserId are the shared state
 * that later click handlers read, and comment or delete actions refetch the whole page. A new
 * background goes through the picker, onActivityResult, compression, upload and a profile update,
 * while the title bar tint is computed off the main thread and posted back through
 * DelayedStopHandler.
 */
package com.prilavia.manager.view.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.manager.Constants;
import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.manager.AccountManager;
import com.prilavia.manager.model.BlockUser;
import com.prilavia.manager.model.Comment;
import com.prilavia.manager.model.CommentReply;
import com.prilavia.manager.model.DynamicProfiles;
import com.prilavia.manager.model.Header;
import com.prilavia.manager.model.JoinRenter;
import com.prilavia.manager.model.JointRent;
import com.prilavia.manager.model.PersonalInfo;
import com.prilavia.manager.model.StateComment;
import com.prilavia.manager.model.User;
import com.prilavia.manager.uploadpic.BizService;
import com.prilavia.manager.uploadpic.UploadPicTask;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.utils.MMCQ;
import com.prilavia.manager.utils.PermissionUtil;
import com.prilavia.manager.utils.QuTrackUtils;
import com.prilavia.manager.utils.TypeUtil;
import com.prilavia.manager.utils.YunInitUtil;
import com.prilavia.manager.view.account.MyLoginHomeActivity;
import com.prilavia.manager.view.adapter.PersonAlbumAdapter;
import com.prilavia.manager.view.adapter.PersonalStateAdapter;
import com.prilavia.manager.view.dialog.CommentDialog;
import com.prilavia.manager.view.dialog.SharePopupWindow;
import com.prilavia.manager.view.house.BrowseHistoryFragment;
import com.prilavia.manager.view.house.FindHouseInMapActivity;
import com.prilavia.manager.view.house.HasHouseDetailActivity;
import com.prilavia.manager.view.house.NoHouseDetailActivity;
import com.prilavia.manager.view.house.PhotoActivity;
import com.prilavia.manager.view.message.ChatActivity;
import com.prilavia.manager.view.weidgets.CoverImages;
import com.prilavia.manager.view.weidgets.MyFavoriteTag;
import com.prilavia.manager.view.weidgets.PersonStateDecoration;
import com.base.library.BaseActivity;
import com.base.library.NiftyDialog;
import com.base.library.utils.BitmapUtil;
import com.base.library.view.PullZoomRecyclerView;
import com.base.library.view.SelectPicWindow;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.driver.http.callback.GsonCallback;
import com.driver.util.AndroidUtil;
import com.driver.util.CameraUtil;
import com.driver.util.DisplayUtils;
import com.driver.util.ImageUtil;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImgSelConfig;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import okhttp3.Call;

/**
 * 个人页
 */
public class PersonPageActivity extends BaseActivity implements CommentDialog.OnSelectListener {

    /**
     * Request codes passed to requestPermissions so that onRequestPermissionsResult can tell a
     * camera answer from a storage answer; they only need to differ from each other.
     */
    private static final int CAMERA_REQUEST_CODE = 0x5b;
    private static final int STORAGE_REQUEST_CODE = 0x5c;
    /**
     * Created by the first showComment call and reused afterwards; each show first resets its
     * target through setParams, so an earlier reply target never carries over.
     */
    private CommentDialog commentPopup;

    /**
     * Opens the page by id only; initData then fetches everything, so the header stays empty until
     * the response arrives.
     */
    public static void start(Context context, String suserId) {
        Intent intent = new Intent(context, PersonPageActivity.class);
        intent.putExtra("userId", suserId);
        context.startActivity(intent);
    }

    /**
     * Same as the id-only start, but a true showSeen makes setUIData open the visitor history
     * fragment once after the first successful load.
     */
    public static void start(Context context, String suserId, boolean showSeen) {
        Intent intent = new Intent(context, PersonPageActivity.class);
        intent.putExtra("userId", suserId);
        intent.putExtra("showSeen", showSeen);
        context.startActivity(intent);
    }

    /**
     * Passes a whole User under "USER"; initData renders this copy at once and then refetches by
     * its id, so the header appears before the network call returns.
     */
    public static void startActivity(Context context, User user) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("USER", user);
        intent.putExtras(bundle);
        intent.setClass(context, PersonPageActivity.class);
        context.startActivity(intent);
    }

    private TextView ivPersonalLabel;
    private ImageView ivAdminiHeader;
    private TextView tvPersonalSign;
    /**
     * Backing list for the adapter, rebuilt on every setUIData call: status rows (type 1), then an
     * optional divider row (type 3) followed by comment rows (type 2).
     */
    private ArrayList<StateComment> dataList = null;
    private TextView tvRentPrice;
    private TextView tvHopeLocation;
    private TextView tvWhosState;
    private TextView tvWhosLike;
    private ImageView rivMarryPic;
    private ImageView rivHeadPortrait;
    private TextView tvTelephone;
    private TextView tvPeopleSee;
    private TextView tvJointRent;
    private RelativeLayout rlTagContainer;
    private ImageView ivPersonalPhoto;
    private LinearLayout llSeen;
    private LinearLayout llNoHouse;
    private LinearLayout llHasHouse;
    private TextView tvNickname;
    private TextView tvMarrySay;
    private TextView tvNoHouseTitle;
    private LinearLayout llPersonLike;
    private ImageView ivLocationPic;
    private ImageView ivMyHousePic;
    private TextView tvCommunityTitle;
    private PullZoomRecyclerView rvPersonalState;
    private TextView tvHouseLayout;
    private TextView tvPayType;
    private TextView tvWhosHouse;
    private View personHeader;
    private LinearLayout llHeaderContainer;
    private ImageView ivPersonBackground;
    private LinearLayout llZoomContainer;
    private View rlTitleBg;
    private ImageView ivPersonalBack;
    private TextView tvTitlePersonName;
    private ImageView ivPersonalShare;
    private TextView tvHousePrice;
    private CoverImages coverImages;
    /**
     * Scroll distance in pixels over which the title bar fades in; onCreate sets it from 137dp.
     */
    private float bgHeight;
    private LinearLayout llBottomBtns;
    private LinearLayout llMarrySay;
    private PersonAlbumAdapter mAlbumAdapter;
    private LinearLayout llPersonAlbum;
    private TextView tvPhotoAlbum;
    private RecyclerView rvPhotoAlbum;
    private RelativeLayout rlPersonRoot;
    private View vBottomDivider;
    private PersonStateDecoration decoration;
    /**
     * Icons placed after the title of administrator house rows, picked by the page owner's
     * organizationType in addHouse; loaded once in initView.
     */
    private Drawable mAgencyDrawable;
    private Drawable mApartmentDrwable;
    private LinearLayout llAdministratorHouse;
    private TextView tvWhoAdHouse;
    private LinearLayout llAdHouseContainer;
    private TextView tvMoreHouse;
    private SelectPicWindow mSelectWindow;
    private View vSignDivider;
    private View vSeenDivider;
    private LinearLayout llPersonState;
    private SharePopupWindow mShareWindow;
    private String mTitle;
    private String mWXCircleContent;
    private String mSinaContent;
    private String mThumb;
    private String mShareUrl;
    private String mShareContent;
    private MyFavoriteTag tagView;
    /**
     * The profile being shown: first the intent copy, then response.user after each load. Call,
     * chat, comment and big-avatar actions read it, and dial and the avatar tap return early while
     * it is null.
     */
    private User mUser;
    /**
     * Makes YunInitUtil.initYunSign run only on the first tap of the background button.
     */
    private boolean isInitYun = false;
    /**
     * Either the literal "我" on one's own page or the nickname; setUIData sets it before building
     * any section text, and the visitor text compares against that literal.
     */
    private String whoseName;
    private PersonalStateAdapter adapter;
    /**
     * Last successful page response; the share, house, album and joint-rent handlers read its
     * fields, and the login result handler renders it again.
     */
    private PersonalInfo mResponse;
    /**
     * Id used for every refetch; it comes from the "userId" extra or from the intent User.
     */
    private String mUserId;
    /**
     * Set in onDestroy so that late network callbacks and queued handler messages skip UI work.
     */
    private boolean mIsDestroy = false;

    /**
     * Receives the title color computed on a worker thread in setUserData.
     */
    private Handler mHandler = new DelayedStopHandler(this);
    /**
     * Optional "recommendId" extra; jointRent sends it, as an empty string when it is missing.
     */
    private String recommendId;
    private boolean mShowSeen;
    /**
     * Guards onWindowFocusChanged so the postponed enter transition is started only once.
     */
    private boolean isFirst = true;
    /**
     * Favorite tags of the current profile, split from user.favorite and handed to MyFavoriteTag.
     */
    private ArrayList<String> mTags;
    private RelativeLayout rlHeadPicContainer;

    /**
     * Set from the comment dialog callback; the next successful load scrolls the list to its last
     * item and clears the flag.
     */
    private boolean mNeedGoBottom = false;
    /**
     * Lets the palette computation for the title bar run at most once per page instance, even when
     * the background loads again.
     */
    private boolean isCaculateColor = false;
    /**
     * Avatar URL already loaded from the intent User; setUIData reloads the avatar only when the
     * response URL differs.
     */
    private String mOldHeadUrl = "";
    /**
     * Page owner from the last response; addHouse reads its organizationType to choose the icon on
     * each administrator house row.
     */
    private User mCurrentUserInfo;
    /**
     * Load error text held until the shared-element enter transition ends, where it is shown once
     * and then cleared.
     */
    private String mErrorMsg = "";

    /**
     * Static handler holding the activity through a weak reference, so queued messages do not keep
     * a finished activity reachable. Message 0x01 carries an RGB color in arg1, and it is applied
     * only while the activity still exists and has not been destroyed.
     */
    private static class DelayedStopHandler extends Handler {
        private final WeakReference<PersonPageActivity> mWeakReference;

        private DelayedStopHandler(PersonPageActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final PersonPageActivity mActivity = mWeakReference.get();
            if (mActivity != null && !mActivity.mIsDestroy) {
                switch (msg.what) {
                    case 0x01:
                        mActivity.setTitleBg(msg.arg1);
                        break;
                }
            }
        }
    }

    private void setTitleBg(int arg1) {
        rlTitleBg.setBackgroundColor(arg1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /** 页面统计 */
        QuTrackUtils.trackPageView("用户个人页");

        // 沉浸式状态吧
        DisplayUtils.MIUISetStatusBarLightMode(this.getWindow(), false);

        // The shared-element callback and the postponed transition must be set before the content
        // is shown; the transition is released later in onWindowFocusChanged.
        initAnimaListener();
        supportPostponeEnterTransition();
        DisplayUtils.setScreenFullStateBar(this);
        setContentView(R.layout.activity_person_page);

        bgHeight = DisplayUtils.dip2px(this, 137);
        // initView must run first, because initListener and initData both use the views it looks
        // up.
        initView();
        initListener();
        initData();
    }

    /**
     * 共享元素监听
     */
    private void initAnimaListener() {
        // When the enter transition ends, an error saved by the failure callbacks of
        // getPersonalInfo is shown and cleared, so the toast comes after the animation rather than
        // during it.
        ActivityCompat.setEnterSharedElementCallback(this, new SharedElementCallback() {
            @Override
            public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                super.onSharedElementEnd(sharedElementNames, sharedElements, sharedElementSnapshots);
                if (!StringUtil.isNullOrEmpty(mErrorMsg)) {
                    ToastUtil.show(mErrorMsg);
                    mErrorMsg = "";
                }
            }

        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (isFirst) {
            // Window focus is the trigger for releasing the transition postponed in onCreate;
            // isFirst keeps later focus changes, such as after a dialog closes, from calling it
            // again.
            supportStartPostponedEnterTransition();// 开始过渡动画
            isFirst = false;
        }
    }

    private void initData() {
        // The bottom buttons stay hidden until setUIData learns whether this is someone else's
        // page.
        llBottomBtns.setVisibility(View.GONE);
        dataList = new ArrayList<>();
        recommendId = getIntent().getStringExtra("recommendId");
        mUserId = getIntent().getStringExtra("userId");
        mShowSeen = getIntent().getBooleanExtra("showSeen", false);

        // A non-empty "userId" extra wins; otherwise the "USER" extra is shown at once and then
        // refreshed by id. With neither extra, no request is made and the page stays blank.
        if (!StringUtil.isNullOrEmpty(mUserId)) {
            getPersonalInfo(mUserId);
        } else {
            mUser = (User) getIntent().getSerializableExtra("USER");
            if (mUser != null) {
                mUserId = mUser.id;
                if (!StringUtil.isNullOrEmpty(mUser.avatar)) {
                    mOldHeadUrl = mUser.avatar;
                    loadHead(mUser.avatar);
                }
                setUserData(mUser);
                getPersonalInfo(mUserId);
            }
        }
    }

    private void loadHead(String avatar) {
        RequestOptions myOptions = new RequestOptions();
        // Circle-cropped avatar, with the default head image used both as placeholder and on
        // error.
        myOptions.optionalTransform(new CircleCrop());
        myOptions.apply(myOptions.placeholder(R.drawable.default_head_pic));
        myOptions.error(R.drawable.default_head_pic);
        Glide.with(this).load(avatar).apply(myOptions).into(rivHeadPortrait);
    }

    private void initView() {
        mAgencyDrawable = getResources().getDrawable(R.drawable.agency_icon);
        mApartmentDrwable = getResources().getDrawable(R.drawable.apartment_icon);
        rlPersonRoot = (RelativeLayout) findViewById(R.id.rlPersonRoot);
        rvPersonalState = (PullZoomRecyclerView) findViewById(R.id.rvpzPersonalState);
        vBottomDivider = (View) findViewById(R.id.vBottomDivider);
        llBottomBtns = (LinearLayout) findViewById(R.id.llBottomBtns);
        tvTelephone = (TextView) findViewById(R.id.tvTelephone);

        rlTitleBg = (View) findViewById(R.id.rlTitleBg);
        ivPersonalBack = (ImageView) findViewById(R.id.ivPersonalBack);
        tvTitlePersonName = (TextView) findViewById(R.id.tvTitlePersonName);
        ivPersonalShare = (ImageView) findViewById(R.id.ivPersonalShare);
        tvJointRent = (TextView) findViewById(R.id.tvJointRent);

        // The header layout is inflated on its own and later added to the adapter as its header
        // view, so everything above the status list scrolls with it.
        personHeader = getLayoutInflater().inflate(R.layout.header_person_page, null);

        ivAdminiHeader = (ImageView) personHeader.findViewById(R.id.ivAdminiHeader);
        llPersonState = (LinearLayout) personHeader.findViewById(R.id.llPersonState);
        llZoomContainer = (LinearLayout) personHeader.findViewById(R.id.llZoomContainer);
        llHeaderContainer = (LinearLayout) personHeader.findViewById(R.id.llHeaderContainer);
        llPersonLike = (LinearLayout) personHeader.findViewById(R.id.llPersonLike);
        llMarrySay = (LinearLayout) personHeader.findViewById(R.id.llMarrySay);
        ivPersonBackground = (ImageView) personHeader.findViewById(R.id.ivPersonBackground);
        rivHeadPortrait = (ImageView) personHeader.findViewById(R.id.rivHeadPortrait);
        tvNickname = (TextView) personHeader.findViewById(R.id.tvNickname);
        ivPersonalLabel = (TextView) personHeader.findViewById(R.id.ivPersonalLabel);
        ivPersonalPhoto = (ImageView) personHeader.findViewById(R.id.ivPersonalPhoto);
        tvPersonalSign = (TextView) personHeader.findViewById(R.id.tvPersonalSign);
        vSignDivider = (View) personHeader.findViewById(R.id.vSignDivider);

        llHasHouse = (LinearLayout) personHeader.findViewById(R.id.llHasHouse);
        coverImages = (CoverImages) personHeader.findViewById(R.id.coverImages);
        llSeen = (LinearLayout) personHeader.findViewById(R.id.llSeen);
        vSeenDivider = (View) personHeader.findViewById(R.id.vSeenDivider);
        llNoHouse = (LinearLayout) personHeader.findViewById(R.id.llNoHouse);

        tvRentPrice = (TextView) personHeader.findViewById(R.id.tvRentPrice);
        tvHopeLocation = (TextView) personHeader.findViewById(R.id.tvHopeLocation);
        tvWhosHouse = (TextView) personHeader.findViewById(R.id.tvWhosHouse);
        ivMyHousePic = (ImageView) personHeader.findViewById(R.id.ivMyHousePic);
        ivLocationPic = (ImageView) personHeader.findViewById(R.id.ivLocationPic);
        tvCommunityTitle = (TextView) personHeader.findViewById(R.id.tvCommunityTitle);
        tvHousePrice = (TextView) personHeader.findViewById(R.id.tvHousePrice);
        tvHouseLayout = (TextView) personHeader.findViewById(R.id.tvHouseLayout);
        tvPayType = (TextView) personHeader.findViewById(R.id.tvPayType);

        tvPeopleSee = (TextView) personHeader.findViewById(R.id.tvPeopleSee);
        tvWhosLike = (TextView) personHeader.findViewById(R.id.tvWhosLike);
        rlTagContainer = (RelativeLayout) personHeader.findViewById(R.id.rlTagContainer);

        rivMarryPic = (ImageView) personHeader.findViewById(R.id.rivMarryPic);
        tvMarrySay = (TextView) personHeader.findViewById(R.id.tvMarrySay);
        tvMarrySay.setMovementMethod(LinkMovementMethod.getInstance());
        tvWhosState = (TextView) personHeader.findViewById(R.id.tvWhosState);
        tvNoHouseTitle = (TextView) personHeader.findViewById(R.id.tvNoHouseTitle);

        tvPhotoAlbum = (TextView) personHeader.findViewById(R.id.tvPhotoAlbum);
        rvPhotoAlbum = (RecyclerView) personHeader.findViewById(R.id.rvPhotoAlbum);
        llPersonAlbum = (LinearLayout) personHeader.findViewById(R.id.llPersonAlbum);
        llAdministratorHouse = (LinearLayout) personHeader.findViewById(R.id.llAdministratorHouse);
        tvWhoAdHouse = (TextView) personHeader.findViewById(R.id.tvWhoAdHouse);
        llAdHouseContainer = (LinearLayout) personHeader.findViewById(R.id.llAdHouseContainer);
        tvMoreHouse = (TextView) personHeader.findViewById(R.id.tvMoreHouse);

        // The pull-zoom list scales the background image when pulled down; llZoomContainer is the
        // header part that it resizes.
        rvPersonalState.setZoomView(ivPersonBackground);
        rvPersonalState.setHeaderContainer(llZoomContainer);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setAutoMeasureEnabled(true);
        rvPersonalState.setLayoutManager(mLayoutManager);

        adapter = new PersonalStateAdapter(PersonPageActivity.this);
        adapter.addHeaderView(personHeader);
        // setUIData tells the decoration how many status rows there are.
        decoration = new PersonStateDecoration();
        rvPersonalState.addItemDecoration(decoration);
        rvPersonalState.setAdapter(adapter);

        // 照片墙
        mAlbumAdapter = new PersonAlbumAdapter(PersonPageActivity.this);
        // Horizontal strip whose items come from response.photoAlbum; setUIData fills it only on
        // pages that carry a rental request.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvPhotoAlbum.setLayoutManager(manager);
        rvPhotoAlbum.setAdapter(mAlbumAdapter);
    }

    private void initListener() {
        // One shared listener serves the header views and the buttons of the picture-choice
        // window, told apart by view id.
        ivPersonalPhoto.setOnClickListener(listener);
        llSeen.setOnClickListener(listener);
        ivPersonalShare.setOnClickListener(listener);
        ivPersonalBack.setOnClickListener(listener);
        tvTelephone.setOnClickListener(listener);
        llHasHouse.setOnClickListener(listener);
        llNoHouse.setOnClickListener(listener);
        ivLocationPic.setOnClickListener(listener);
        rivHeadPortrait.setOnClickListener(listener);
        tvMoreHouse.setOnClickListener(listener);

        rvPersonalState.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                final View firstView = layoutManager.getChildAt(0);
                final int firstViewPos = layoutManager.findFirstVisibleItemPosition();
                if (firstView != null && firstViewPos <= 0) {
                    // While the header is the first visible item, alpha is the scrolled distance
                    // over bgHeight: scrolling 68.5dp of the 137dp gives 0.5. The name in the
                    // title appears only once the full 137dp has scrolled off. Past the header,
                    // the last alpha is kept.
                    int offsetTransY = Math.abs(firstView.getTop());
                    rlTitleBg.setAlpha((float) offsetTransY / bgHeight);
                    if ((float) offsetTransY / bgHeight >= 1) {
                        tvTitlePersonName.setAlpha(1);
                    } else {
                        tvTitlePersonName.setAlpha(0);
                    }
                }
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
                StateComment item = (StateComment) adapter.getItem(position);
                if (item.type == 1) {
                    StringUtil.isNullOrEmpty(item.dynamicState.dynamicId);
                }
            }
        });

        mAlbumAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ArrayList<Object> list = new ArrayList<>();
                // Opens a full-screen viewer at the tapped position with every album URL, read
                // from mResponse rather than from the adapter.
                for (PersonalInfo.PhotoAlbum photoAlbum : mResponse.photoAlbum) {
                    list.add(photoAlbum.url);
                }
                PhotoActivity.start(PersonPageActivity.this, position, list);
            }
        });

        tvJointRent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A false isRecommend means no recommendations are left, so only a toast is shown.
                // This reads mResponse, which is set only after a successful load.
                if (!mResponse.isRecommend) {
                    ToastUtil.show("推荐次数已用尽哦");
                    return;
                }
                jointRent();
            }
        });
    }

    /**
     * 权限回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For either code, a denial that the system will no longer ask about again (rationale no
        // longer shown) sends the user to the settings dialog. A denial that can still be asked
        // about does nothing, and any other result opens the picker.
        switch (requestCode) {
            case CAMERA_REQUEST_CODE:
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // 当禁止申请多次回调
                    boolean should = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]);
                    if (!should) {
                        PermissionUtil.showSetPermissionDialog(this, getResources().getString(R.string.camera_permission));
                    }
                } else {
                    // success
                    selectPIc("拍照", 0);
                }
                break;

            case STORAGE_REQUEST_CODE:
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // 当禁止申请多次回调
                    boolean should = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]);
                    if (!should) {
                        PermissionUtil.showSetPermissionDialog(this, getResources().getString(R.string.storage_permission));
                    }
                } else {
                    // success
                    selectPIc("相册", 1);
                }
                break;
        }
    }

    /**
     * 头像等监听
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 更换背景图
                case R.id.ivPersonalPhoto:
                    // 初始化token
                    if (!isInitYun) {
                        isInitYun = true;
                        YunInitUtil.initYunSign();
                    }
                    if (mSelectWindow == null) {
                        // Passing this same listener makes the window's three buttons arrive in
                        // the cases below.
                        mSelectWindow = new SelectPicWindow(PersonPageActivity.this, listener, "拍照", "去相册选择", "取消");
                    }
                    // 显示窗口
                    mSelectWindow.show();
                    break;

                case R.id.btn_cs_take_photo:
                    // Below API 23 permissions are granted at install, so the picker opens
                    // directly; otherwise the window closes and the picker waits for
                    // onRequestPermissionsResult.
                    if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(PersonPageActivity.this, android.Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        mSelectWindow.dismiss();
                        requestPermissions(new String[]{android.Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
                    } else {
                        selectPIc("拍照", 0);
                        // 弹出窗口消失
                        mSelectWindow.dismiss();
                    }
                    break;
                case R.id.btn_cs_pick_video:
                    // Album entry, gated on the storage permission in the same way.
                    if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(PersonPageActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        mSelectWindow.dismiss();
                        requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST_CODE);
                    } else {
                        selectPIc("相册", 1);
                        // 弹出窗口消失
                        mSelectWindow.dismiss();
                    }
                    break;
                case R.id.btn_cs_cancel:
                    // 弹出窗口消失
                    mSelectWindow.dismiss();
                    break;
                // 分享
                case R.id.ivPersonalShare:
                    // A new share window on each tap, filled with the title, thumbnail, URL and
                    // texts prepared by setUIData; it reads mResponse.user, so it relies on a
                    // finished load.
                    mShareWindow = new SharePopupWindow(PersonPageActivity.this);
                    // 分享
                    mShareWindow.setUmWeb(mTitle, mThumb, mShareUrl, mShareContent, mWXCircleContent, mSinaContent);
                    mShareWindow.setId(mResponse.user.id);
                    mShareWindow.setMiniProgramType(3);
                    mShareWindow.show(false);
                    break;
                case R.id.ivPersonalBack:
                    finish();
                    break;
                case R.id.tvTelephone:
                    // Three gates before dialing: page data loaded, user logged in (login is
                    // started with 105 so onActivityResult renders the page again), and the block
                    // check below.
                    if (mResponse == null) {
                        return;
                    }
                    if (!AccountManager.getInstance().hasLogin()) {
                        MyLoginHomeActivity.startActivity(PersonPageActivity.this, 105);
                        return;
                    }
                    // Asks the server whether the viewed user has blocked the viewer; only a
                    // non-blocked answer reaches dial.
                    HttpUtil.post(API.hasLoggedIn(mResponse.user.id)).execute(new GsonCallback<BlockUser>() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtil.show("啊哦，网络出错嘞");
                        }

                        @Override
                        public void onError(int code, int subCode, String message) {
                            ToastUtil.show(message);
                        }

                        @Override
                        public void onResponse(BlockUser blockUserResponse) {
                            if (blockUserResponse.blocked) {
                                ToastUtil.show("对方已将您拉黑，无法拨打电话");
                                return;
                            }
                            dial();
                        }
                    });

                    break;
                case R.id.llHasHouse:
                    // These three cases open the details or the map for the single house or rental
                    // request in mResponse; setUIData shows those rows only when the objects
                    // exist.
                    HasHouseDetailActivity.start(PersonPageActivity.this, mResponse.house.id + "");
                    break;
                case R.id.llNoHouse:
                    NoHouseDetailActivity.start(PersonPageActivity.this, mResponse.houseRequest.id + "");
                    break;
                case R.id.ivLocationPic:
                    FindHouseInMapActivity.start(PersonPageActivity.this,
                            mResponse.house.lon, mResponse.house.lat, String.valueOf(mResponse.house.id));
                    break;
                case R.id.llSeen:
                    // 谁谁谁看过
                    User user = AccountManager.getInstance().getUser();
                    // Visitor history opens only on one's own page; on other pages the row is
                    // visible but a tap does nothing.
                    if (user == null) {
                        return;
                    }
                    if (StringUtil.isNullOrEmpty(mUserId)) {
                        return;
                    }
                    if (!mUserId.equals(user.id)) {
                        return;
                    }
                    // Added on top of the content view and put on the back stack, so Back removes
                    // the fragment before leaving the page.
                    getSupportFragmentManager().beginTransaction().addToBackStack("BrowseHistoryFragment").add(android.R.id.content,
                            BrowseHistoryFragment.newInstance(mUserId, "")).commit();
                    break;
                case R.id.rivHeadPortrait:
                    if (mUser == null) {
                        return;
                    }
                    // Shared-element transition named "header" from the avatar view into the
                    // big-avatar screen.
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(PersonPageActivity.this, rivHeadPortrait, "header");
                    Intent intent = new Intent();
                    intent.setClass(PersonPageActivity.this, MyBigHeadActivity.class);
                    intent.putExtra("url", mUser.avatar);
                    ActivityCompat.startActivity(PersonPageActivity.this, intent, options.toBundle());
                    break;
                case R.id.tvMoreHouse:
                    // Fills the administrator list again with every house and hides the "more"
                    // button.
                    setAdministratorHouse(mResponse.houses, true);
                    break;
            }
        }
    };


    private void dial() {
        // Two checks on mUser: a missing number, then privacy "1", which hides the number; only
        // when both pass is the number dialed.
        if (mUser == null || StringUtil.isNullOrEmpty(mUser.mobileNumber)) {
            ToastUtil.show("对方还未绑定手机号");
            return;
        }
        if (mUser != null && !StringUtil.isNullOrEmpty(mUser.privacy) && "1".equals(mUser.privacy)) {
            ToastUtil.show("对方已隐藏电话号码，请通过私信联系");
            return;
        }
        AndroidUtil.dial(this, mUser.mobileNumber);
    }

    public void getPersonalInfo(final String userId) {
        // Both failure callbacks only store a message, which the shared-element callback shows. A
        // null body shows an error toast.
        HttpUtil.get(API.getPersonalPage(userId)).execute(new GsonCallback<PersonalInfo>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mErrorMsg = "啊哦，网络出错嘞";
            }

            @Override
            public void onError(int code, int subCode, String message) {
                mErrorMsg = message;
            }

            @Override
            public void onResponse(PersonalInfo response) {
                if (response != null) {
                    ivPersonalPhoto.setVisibility(View.VISIBLE);
                    ivPersonalShare.setVisibility(View.VISIBLE);
                    // mResponse is stored before the destroyed check; then setUIData renders it,
                    // and if a comment action asked for it the list scrolls to its last item.
                    mResponse = response;
                    if (mIsDestroy) {
                        return;
                    }
                    setUIData(response);
                    if (mNeedGoBottom) {
                        mNeedGoBottom = false;
                        rvPersonalState.getRecyclerView().smoothScrollToPosition(adapter.getItemCount() - 1);
                    }
                } else {
                    ToastUtil.show("信息错误");
                }
            }
        });
    }

    private void setUIData(PersonalInfo response) {

        // mUser and mCurrentUserInfo are set first because the chat spans and addHouse read them.
        // The method runs after each load and again after login, so each section sets both its
        // shown and hidden state.
        mCurrentUserInfo = response.user;
        User myself = AccountManager.getInstance().getUser();
        User user = response.user;
        mUser = response.user;
        // 设置头像显示
        if (!mOldHeadUrl.equals(user.avatar)) {
            loadHead(user.avatar);
        }
        // 用户数据展示
        setUserData(user);
        // 分享链接修改
        mThumb = user.background;
        // Constants.getLinkWithParams fills the base share URL, and the user id is appended to it.
        mShareUrl = Constants.getLinkWithParams("https://share.example/share/homePage?pf=android&cityId=%s") + "&userId=" + mUser.id;

        // The button drawable reflects whether recommendations remain; jointRent switches it to
        // joint_rent_f once they are used up.
        if (response.isRecommend) {
            tvJointRent.setBackgroundResource(R.drawable.joint_rent_n);
        } else {
            tvJointRent.setBackgroundResource(R.drawable.joint_rent_f);
        }

        // Own page: show the background edit button and hide the bottom bar and match summary.
        // Other pages show the bar and hide the edit button.
        if (myself != null && user.id.equals(myself.id)) {
            whoseName = "我";
            llMarrySay.setVisibility(View.GONE);
            ivPersonalPhoto.setVisibility(View.VISIBLE);
            vBottomDivider.setVisibility(View.GONE);
            llBottomBtns.setVisibility(View.GONE);
        } else {
            whoseName = user.nickname;
            ivPersonalPhoto.setVisibility(View.GONE);
            llBottomBtns.setVisibility(View.VISIBLE);
        }

        PersonalInfo.House house = response.house;
        if (house != null) {
            tvNoHouseTitle.setText("同时求租");
            llHasHouse.setVisibility(View.VISIBLE);
            tvWhosHouse.setText(whoseName + "的房子");
            Glide.with(this).load(house.listImageUrl).into(ivMyHousePic);
            // The house's "lon,lat" is used both as map center and marker, at zoom 15 and 300x300
            // pixels.
            String location = house.lon + "," + house.lat;
            String mapUrl = "http://api.map.baidu.com/staticimage?ak=YOUR_BAIDU_MAP_AK&center=" + location + "&markers=" + location
                    + "&zoom=" + "15" + "&width=" + "300" + "&height=" + "300";
            Glide.with(this).load(mapUrl).into(ivLocationPic);
            // Cleared first because the view is reused across reloads; empty parts are skipped, so
            // areas "A", "" and "C" give "A-C".
            tvCommunityTitle.setText("");
            if (!StringUtil.isNullOrEmpty(house.areaName)) {
                tvCommunityTitle.append(house.areaName + "-");
            }
            if (!StringUtil.isNullOrEmpty(house.businessAreaName)) {
                tvCommunityTitle.append(house.businessAreaName + "-");
            }
            if (!StringUtil.isNullOrEmpty(house.communityName)) {
                tvCommunityTitle.append(house.communityName);
            }
            tvHousePrice.setText("¥" + house.rent + "/月");

            // One room, no living room and one bathroom is labelled "开间" instead of "1室0厅1卫".
            if (1 == house.room && 0 == house.parlor && 1 == house.toiletCount) {
                tvHouseLayout.setText("开间-");
            } else {
                tvHouseLayout.setText(house.room + "室" + house.parlor + "厅" + house.toiletCount + "卫-");
            }
            tvHouseLayout.append(TypeUtil.getRentType(house.rentType));
            tvPayType.setText(StringUtil.checkPayState(house.payment));
        } else {
            llHasHouse.setVisibility(View.GONE);
        }

        PersonalInfo.HouseRequest houseRequest = response.houseRequest;
        if (houseRequest != null) {
            llNoHouse.setVisibility(View.VISIBLE);
            // Above 8000 the upper bound is dropped: 3000 to 9000 shows "3000元以上", while 2000 to
            // 5000 shows "2000-5000元".
            if (houseRequest.endRent > 8000) {
                tvRentPrice.setText(houseRequest.startRent + "元以上");
            } else {
                tvRentPrice.setText(houseRequest.startRent + "-" + houseRequest.endRent + "元");
            }

            StringBuilder sb = new StringBuilder();
            // Area names and locations are space-separated lists matched by index. Each pair
            // becomes "area-location" plus " / ", and position records where the second pair ends.
            String[] areaNames = houseRequest.expectedAreaNames.split(" ");
            String[] locations = houseRequest.expectedLocations.split(" ");
            int position = 0;
            for (int i = 0; i < areaNames.length; i++) {
                sb.append(areaNames[i] + "-");
                sb.append(locations[i]);
                if (i == 1) {
                    position = sb.length();
                }
                sb.append(" / ");
            }
            // Example with three pairs: "A-x / B-y / C-z / " loses the first two characters of its
            // last separator, giving "A-x / B-y / C-z ". The separator at position 9 then becomes
            // a line break, so "A-x / B-y" and "C-z " sit on two lines. With one pair, position
            // stays 0 and no break is inserted.
            sb.replace(sb.lastIndexOf(" / "), sb.length() - 1, "");

            if (position != 0 && sb.length() > position) {
                sb.replace(position, position + 3, "\n");
            }
            tvHopeLocation.setText(sb.toString());

            // The album is handled only inside the rental-request branch; without a request it is
            // hidden even when photos exist.
            if (response.photoAlbum != null && response.photoAlbum.size() > 0) {
                llPersonAlbum.setVisibility(View.VISIBLE);
                tvPhotoAlbum.setText(whoseName + "的相册");
                mAlbumAdapter.replaceData(response.photoAlbum);
            } else {
                llPersonAlbum.setVisibility(View.GONE);
            }
        } else {
            llNoHouse.setVisibility(View.GONE);
            llPersonAlbum.setVisibility(View.GONE);
        }

        PersonalInfo.Seen seen = response.seen;
        // A missing avatar, gender or administrator list counts as no visitors and hides the
        // avatar strip.
        if (seen == null || StringUtil.isNullOrEmpty(seen.avatar) || StringUtil.isNullOrEmpty(seen.gender) || StringUtil.isNullOrEmpty(seen.isAdministrators)) {
            llSeen.setVisibility(View.VISIBLE);
            coverImages.setVisibility(View.GONE);
            vSeenDivider.setVisibility(View.VISIBLE);
            if (whoseName.equals("我")) {
                tvPeopleSee.setText("还没有朋友看过我");
            } else {
                tvPeopleSee.setText("还没有朋友来访");
            }
        } else {
            llSeen.setVisibility(View.VISIBLE);
            vSeenDivider.setVisibility(View.VISIBLE);
            if (whoseName.equals("我")) {
                tvPeopleSee.setText("已有" + seen.seenCount + "位朋友看过我");
            } else {
                tvPeopleSee.setText("已有" + seen.seenCount + "位朋友看过TA");
            }

            // Comma-separated avatar, gender and user-type lists must have equal lengths, and at
            // most the first five become stacked heads. If the types are missing or the lengths
            // differ, no heads are added, yet the strip is still made visible.
            String[] avatars = seen.avatar.split(",");
            String[] sexList = seen.gender.split(",");
            String[] userTypeList = StringUtil.isNullOrEmpty(seen.userType) ? null : seen.userType.split(",");
            List<Header> headers = new ArrayList<>();
            if (avatars != null && sexList != null && userTypeList != null && (avatars.length == sexList.length && avatars.length == userTypeList.length)) {
                for (int i = 0; i < avatars.length; i++) {
                    if (i == 5) {
                        break;
                    }
                    headers.add(new Header(avatars[i], sexList[i], userTypeList[i]));
                }
                coverImages.addView(headers);
            }
            coverImages.setVisibility(View.VISIBLE);
        }

        // 个人喜爱
        if (!StringUtil.isNullOrEmpty(user.favorite)) {
            llPersonLike.setVisibility(View.VISIBLE);
            tvWhosLike.setText(whoseName + "喜欢");
            // Favorites arrive as a comma list, and each entry becomes one tag.
            String[] favor = user.favorite.split(",");
            mTags = new ArrayList<>();
            for (String hobby : favor) {
                mTags.add(hobby);
            }
            tagView = new MyFavoriteTag(this, mTags);
            rlTagContainer.addView(tagView);

            // 智能推荐分析
            if (response.loginUserIsPublishHouse && !response.loginUserIsPublishHouseRequest && response.houseRequest != null && response.house == null) {
                if (!response.conformPublishHouse && response.matchDegree <= 0) {
                    llMarrySay.setVisibility(View.GONE);
                } else {
                    tvMarrySay.setText("太棒了！");
                    if (response.conformPublishHouse) {
                        tvMarrySay.append(user.nickname + "的期望地方符合你发布的房源,");
                    }
                    // A degree above 0.5 is shown as a truncated percent, so 0.734 gives 73%;
                    // otherwise shared favorites are listed, each followed by "、".
                    if (response.matchDegree > 0.5f) {
                        tvMarrySay.append("与你的匹配度为" + (int) (response.matchDegree * 100) + "%");
                    } else if (response.matchFavorite != null && response.matchFavorite.size() > 0) {
                        tvMarrySay.append("你们都喜欢");
                        for (String favoriteStr : response.matchFavorite) {
                            tvMarrySay.append(favoriteStr + "、");
                        }
                    }
                    // The chat link span only receives taps because initView set
                    // LinkMovementMethod on tvMarrySay.
                    SpannableString mTvString = getClickSpanable("快去聊聊看>>\n", new NoLineClickSpan() {
                        @Override
                        public void onClick(View widget) {
                            ChatActivity.start(PersonPageActivity.this, mUser.id,
                                    mUser.nickname, mUser.avatar, mUser.gender, mUser.organizationType);
                        }
                    });
                    tvMarrySay.append(mTvString);
                }
            } else if (!response.loginUserIsPublishHouse && response.loginUserIsPublishHouseRequest && response.houseRequest == null && response.house != null) {
                if (!response.conformExpectedLocation && response.matchDegree <= 0) {
                    llMarrySay.setVisibility(View.GONE);
                } else {
                    tvMarrySay.setText("太棒了！");
                    if (response.conformExpectedLocation) {
                        tvMarrySay.append("符合你的求租地点,");
                    }
                    if (response.matchDegree > 0.5f) {
                        tvMarrySay.append("与你的匹配度为" + (int) (response.matchDegree * 100) + "%");
                    } else if (response.matchFavorite != null && response.matchFavorite.size() > 0) {
                        tvMarrySay.append("你们都喜欢");
                        for (String favoriteStr : response.matchFavorite) {
                            tvMarrySay.append(favoriteStr + "、");
                        }
                    }
                    SpannableString mTvString = getClickSpanable("快去聊聊看>>\n", new NoLineClickSpan() {
                        @Override
                        public void onClick(View widget) {
                            ChatActivity.start(PersonPageActivity.this, mUser.id,
                                    mUser.nickname, mUser.avatar, mUser.gender, mUser.organizationType);
                        }
                    });
                    tvMarrySay.append(mTvString);
                }
            } else if (!response.loginUserIsPublishHouse && response.loginUserIsPublishHouseRequest && response.houseRequest != null && response.house == null) {
                // In this case shared locations or shared favorites decide whether anything is
                // shown.
                if ((response.matchExpectedLocation == null || response.matchExpectedLocation.size() == 0) && (response.matchFavorite == null || response.matchFavorite.size() == 0)) {
                    llMarrySay.setVisibility(View.GONE);
                } else {
                    tvMarrySay.setText("太棒了！");
                    if (response.matchExpectedLocation != null && response.matchExpectedLocation.size() > 0) {
                        tvMarrySay.append("你和" + user.nickname + "有一致期望的地点,");
                    }
                    if (response.matchFavorite != null && response.matchFavorite.size() > 0) {
                        tvMarrySay.append("你们都喜欢");
                        for (String favoriteStr : response.matchFavorite) {
                            tvMarrySay.append(favoriteStr + "、");
                        }
                    }
                    SpannableString mTvString = getClickSpanable("快去聊聊看>>\n", new NoLineClickSpan() {
                        @Override
                        public void onClick(View widget) {
                            ChatActivity.start(PersonPageActivity.this, mUser.id,
                                    mUser.nickname, mUser.avatar, mUser.gender, mUser.organizationType);
                        }
                    });
                    tvMarrySay.append(mTvString);
                    // A non-empty, non-zero count adds the count text and a second link span whose
                    // tap does nothing.
                    if (!StringUtil.isNullOrEmpty(response.conformHouseCount) && !"0".equals(response.conformHouseCount)) {
                        tvMarrySay.append("有" + response.conformHouseCount + "套符合你们共同期望点的房子哦！");

                        mTvString = getClickSpanable("点击查看>>", new NoLineClickSpan() {
                            @Override
                            public void onClick(View widget) {
                            }
                        });
                        tvMarrySay.setMovementMethod(LinkMovementMethod.getInstance());
                        tvMarrySay.append(mTvString);
                    }
                }
            } else {
                llMarrySay.setVisibility(View.GONE);
            }
        } else {
            llPersonLike.setVisibility(View.GONE);
        }

        // Cleared before rebuilding, so reloads do not duplicate rows.
        dataList.clear();

        // Administrator pages hide the status section and add no status rows.
        if (user.isAdministrators) {
            llPersonState.setVisibility(View.GONE);
        } else {
            if (response.dynamicProfiles != null && response.dynamicProfiles.size() > 0) {
                llPersonState.setVisibility(View.VISIBLE);
                tvWhosState.setText(whoseName + "的状态");
                decoration.setStateCount(response.dynamicProfiles.size());
                for (DynamicProfiles persionState : response.dynamicProfiles) {
                    StateComment sc = new StateComment();
                    sc.type = 1;
                    sc.dynamicState = persionState;
                    dataList.add(sc);
                }
            } else {
                llPersonState.setVisibility(View.GONE);
            }
        }

        /**
         * 处理评论
         */
        if (response.messages != null && response.messages.size() > 0) {
            // A type 3 row goes before the comments; setHideLinePos gets the list size after it,
            // which is the index of the first comment in dataList.
            StateComment stateComment = new StateComment();
            stateComment.type = 3;
            dataList.add(stateComment);
            adapter.setHideLinePos(dataList.size());
            for (Comment msgComment : response.messages) {
                StateComment sc = new StateComment();
                sc.type = 2;
                sc.comment = msgComment;
                dataList.add(sc);
            }
        }

        // Hands the rebuilt list to the adapter in one step; it is shown below the header view.
        adapter.replaceData(dataList);

        StringBuilder sb = new StringBuilder();
        // The share text depends on what the user published: a house gives nickname, community,
        // rent type, monthly rent and payment; a request gives nickname, areas, price range and
        // profile; neither gives nickname, career, constellation and profile.
        if (house != null) {
            mTitle = "想租" + user.nickname + "房子的人居然这么多！";
            mWXCircleContent = "想租" + user.nickname + "房子的人居然这么多！";
            sb.append(user.nickname).append("-");
            sb.append(house.communityName + "-");
            sb.append(TypeUtil.getRentType(house.rentType));
            sb.append(house.rent + "元/月  ");
            sb.append(TypeUtil.checkPayState(house.payment));
            mShareContent = sb.toString();
        } else if (houseRequest != null) {
            mTitle = "想租" + user.nickname + "房子的人居然这么多！";
            mWXCircleContent = "想租" + user.nickname + "房子的人居然这么多！";
            sb.append(user.nickname + "-");
            sb.append("求租");
            // 去重处理
            String[] areaNames = houseRequest.expectedAreaNames.split(" ");
            for (int i = 0; i < areaNames.length; i++) {
                for (int j = i + 1; j < areaNames.length; j++) {
                    if (areaNames[i].equals(areaNames[j])) {
                        areaNames[i] = "";
                    }
                }
                if (!StringUtil.isNullOrEmpty(areaNames[i])) {
                    if (i != areaNames.length - 1) {
                        sb.append(areaNames[i] + " ");
                    } else {
                        sb.append(areaNames[i]);
                    }
                }
            }
            sb.append("的房子 ");
            // Same 8000 rule as the header's price text.
            if (houseRequest.endRent > 8000) {
                sb.append(houseRequest.startRent + "元以上");
            } else {
                sb.append(houseRequest.startRent + "-" + houseRequest.endRent + "元 ");
            }
            sb.append(user.personalProfile);
            mShareContent = sb.toString();
        } else {
            mTitle = "总来看我，是不是喜欢我？";
            mWXCircleContent = "总来看我，是不是喜欢我？";
            sb.append(user.nickname + "-");
            sb.append(user.career);
            if (!StringUtil.isNullOrEmpty(user.constellation)) {
                sb.append("-" + user.constellation);
            }
            sb.append("\n");
            sb.append(user.personalProfile);
            mShareContent = sb.toString();
        }
        // Text for the mSinaContent share target: profile, a fixed tag text, then the share URL.
        mSinaContent = user.personalProfile + "@示例官方账号，有家，有友，有故事，" + mShareUrl;

        if (mShowSeen) {
            // Cleared after opening, so later reloads, such as after a comment, do not open the
            // history fragment again.
            mShowSeen = false;
            getSupportFragmentManager().beginTransaction().addToBackStack("BrowseHistoryFragment").add(android.R.id.content,
                    BrowseHistoryFragment.newInstance(mUserId, "")).commit();
        }

        // Administrator pages replace the single house row with a list of houses; an empty list
        // hides that section.
        if (user.isAdministrators) {
            llHasHouse.setVisibility(View.GONE);
            llAdministratorHouse.setVisibility(View.VISIBLE);
            tvWhoAdHouse.setText(whoseName + "的房子");
            if (response != null && response.houses != null && response.houses.size() > 0) {
                setAdministratorHouse(response.houses, false);
            } else {
                llAdministratorHouse.setVisibility(View.GONE);
            }

        } else {
            llAdministratorHouse.setVisibility(View.GONE);
        }
    }

    /**
     * 填充管理员的房源
     *
     * @param houses 房源数据
     */
    private void setAdministratorHouse(List<PersonalInfo.House> houses, boolean isShow) {
        // The container is emptied first, so rows never pile up across calls. With isShow false,
        // more than 3 houses shows the first 3 and the "more" button, and 3 or fewer shows all of
        // them. With isShow true, all are shown; for example, 5 houses give 3 rows plus the
        // button, and a tap then gives 5 rows.
        llAdHouseContainer.removeAllViews();
        if (!isShow) {
            if (houses.size() > 3) {
                tvMoreHouse.setVisibility(View.VISIBLE);
                for (int i = 0; i < 3; i++) {
                    PersonalInfo.House house = houses.get(i);
                    addHouse(house, llAdHouseContainer);
                }
            } else {
                for (PersonalInfo.House house : houses) {
                    addHouse(house, llAdHouseContainer);
                }
                tvMoreHouse.setVisibility(View.GONE);
            }
        } else {
            for (PersonalInfo.House house : houses) {
                addHouse(house, llAdHouseContainer);
            }
            tvMoreHouse.setVisibility(View.GONE);
        }
    }

    /**
     * 添加管理员的房源
     *
     * @param house 房源
     * @param container 添加到的容器
     */
    private void addHouse(final PersonalInfo.House house, final ViewGroup container) {
        // Each row is inflated fresh from person_has_house and filled like the header's house
        // block, except that it has no studio label and its title starts empty.
        View view = getLayoutInflater().inflate(R.layout.person_has_house, null);
        LinearLayout llHasHouse = (LinearLayout) view.findViewById(R.id.llHasHouse);
        ImageView ivMyHousePic = (ImageView) view.findViewById(R.id.ivMyHousePic);
        ImageView ivLocationPic = (ImageView) view.findViewById(R.id.ivLocationPic);
        TextView tvCommunityTitle = (TextView) view.findViewById(R.id.tvCommunityTitle);
        TextView tvHousePrice = (TextView) view.findViewById(R.id.tvHousePrice);
        TextView tvHouseLayout = (TextView) view.findViewById(R.id.tvHouseLayout);
        TextView tvPayType = (TextView) view.findViewById(R.id.tvPayType);

        Glide.with(this).load(house.listImageUrl).into(ivMyHousePic);
        String location = house.lon + "," + house.lat;
        String mapUrl = "http://api.map.baidu.com/staticimage?ak=YOUR_BAIDU_MAP_AK&center=" + location + "&markers=" + location + "&zoom="
                + "15" + "&width=" + "300" + "&height=" + "300";
        Glide.with(this).load(mapUrl).into(ivLocationPic);
        if (!StringUtil.isNullOrEmpty(house.areaName)) {
            tvCommunityTitle.append(house.areaName + "-");
        }
        if (!StringUtil.isNullOrEmpty(house.businessAreaName)) {
            tvCommunityTitle.append(house.businessAreaName + "-");
        }
        if (!StringUtil.isNullOrEmpty(house.communityName)) {
            tvCommunityTitle.append(house.communityName);
        }
        tvHousePrice.setText("¥" + house.rent + "/月");
        tvHouseLayout.setText(house.room + "室" + house.parlor + "厅" + house.toiletCount + "卫-");
        tvHouseLayout.append(TypeUtil.getRentType(house.rentType));

        tvPayType.setText(StringUtil.checkPayState(house.payment));
        // The icon after the title follows the page owner's organizationType: "1" uses
        // mAgencyDrawable, "2" uses mApartmentDrwable, and any other value or a missing owner uses
        // none.
        if (mCurrentUserInfo != null) {
            if ("1".equals(mCurrentUserInfo.organizationType)) {
                tvCommunityTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, mAgencyDrawable, null);
            } else if ("2".equals(mCurrentUserInfo.organizationType)) {
                tvCommunityTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, mApartmentDrwable, null);
            } else {
                tvCommunityTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        } else {
            tvCommunityTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        // The final house is captured, so each row's image and map open that row's own house.
        ivMyHousePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HasHouseDetailActivity.start(PersonPageActivity.this, house.id + "");
            }
        });

        ivLocationPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FindHouseInMapActivity.start(PersonPageActivity.this, house.lon, house.lat, String.valueOf(house.id));
            }
        });
        container.addView(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 返回成功
        if (requestCode == 1 && resultCode != Activity.RESULT_CANCELED) {
            // Upload needs the client held by BizService; without it nothing is sent.
            if (BizService.instance().cosClient == null) {
                ToastUtil.show("上传图片服务初始失败！");
                return;
            }
            // Only the first returned path is uploaded, with a progress bar shown until the upload
            // callback.
            List<String> path = data.getStringArrayListExtra("result");
            if (path.size() > 0) {
                // 显示窗口
                showBar();
                upLoadPic(path.get(0));
            }
        } else if (requestCode == 105) {
            if (resultCode == Activity.RESULT_OK) {
                // 登录成功后刷新页面
                if (AccountManager.getInstance().hasLogin()) {
                    setUIData(mResponse);
                }
            }
        }
    }

    /**
     * 上传照片
     */
    private void upLoadPic(String path) {
        // 压缩照片
        File avatar = CameraUtil.createCacheImage();
        // Compresses the picked image into a new cache file; a failed compression is only logged,
        // and the cache file is uploaded anyway.
        try {
            ImageUtil.compressBigPicForupload(avatar, path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On success the new image is shown only if the page is not finishing and is then saved to
        // the profile; on failure the bar is dismissed and a toast is shown.
        new UploadPicTask(avatar.getPath()) {
            @Override
            public void onSuccess(String url) {
                if (!PersonPageActivity.this.isFinishing()) {
                    dismissBar();
                    Glide.with(PersonPageActivity.this).load(url).into(ivPersonBackground);
                    updatePersonBg(url);
                }
            }

            @Override
            public void onFailed(int i, String res) {
                dismissBar();
                ToastUtil.show("图片上传失败！");
            }
        }.execute();
    }

    public void selectPIc(String title, int max) {
        // Single-select picker; max comes from the caller (0 from the camera entry, 1 from the
        // album entry), and results return to onActivityResult with request code 1.
        ImgSelConfig config = new ImgSelConfig.Builder(PersonPageActivity.this).multiSelect(false).maxNum(max).needCamera(false).build();
        // 跳转到图片选择器
        ImgSelActivity.startActivity(PersonPageActivity.this, config, 0x1, title);
    }

    /**
     * 用于修改的时候，获取之前的数据
     *
     * @param string
     */
    public void updatePersonBg(String string) {
        // The update sends the new background together with the logged-in user's current avatar,
        // nickname, gender, age label, birthday, profile, career and favorites, leaving out empty
        // ones. All three callbacks ignore the result.
        User user = AccountManager.getInstance().getUser();
        HashMap<String, String> map = new HashMap<>();
        map.put("background", string);

        if (!StringUtil.isNullOrEmpty(user.avatar)) {
            map.put("avatar", user.avatar);
        }
        map.put("nickname", user.nickname);
        if (!StringUtil.isNullOrEmpty(user.gender)) {
            map.put("gender", user.gender);
        }
        if (mUser.ageLabel != 0) {
            map.put("ageLabel", user.ageLabel + "");
        }
        if (!StringUtil.isNullOrEmpty(user.birthday)) {
            map.put("birthDay", user.birthday);
        }
        if (!StringUtil.isNullOrEmpty(user.personalProfile)) {
            map.put("personalProfile", user.personalProfile);
        }
        if (!StringUtil.isNullOrEmpty(user.career)) {
            map.put("career", user.career);
        }
        if (!StringUtil.isNullOrEmpty(user.favorite)) {
            map.put("favorite", user.favorite);
        }

        HttpUtil.post(API.updatePersonalInfo(map)).execute(new GsonCallback<Object>() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onError(int code, int subCode, String message) {

            }

            @Override
            public void onResponse(Object response) {

            }
        });
    }

    /**
     * 填充用户信息
     */
    private void setUserData(User user) {
        // The background loads a 10% thumbnail first and falls back to person_beautiful_bg on
        // error. The listener returns false, so Glide still sets each image itself.
        if (!StringUtil.isNullOrEmpty(user.background)) {
            Glide.with(this).load(user.background)
                    .thumbnail(0.1f)
                    .apply(new RequestOptions()
                            .error(R.drawable.person_beautiful_bg))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(final Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // The first resource to arrive starts a one-time palette run on a new
                            // thread. MMCQ.compute asks for 6 colors, one is picked at random and
                            // posted as message 0x01, so the title bar color is set on the main
                            // thread. Later resources are also put into the view directly.
                            if (isFirstResource && !isCaculateColor) {
                                isCaculateColor = true;
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Bitmap bitmap = BitmapUtil.drawableToBitmap(resource);
                                        // 使用图片主色给标题栏着色
                                        try {
                                            List<int[]> result = MMCQ.compute(bitmap, 6);
                                            if (result != null && result.size() > 0) {
                                                int[] ints = result.get(new Random().nextInt(result.size()));
                                                int argb = Color.rgb(ints[0], ints[1], ints[2]);
                                                Message mMessage = mHandler.obtainMessage();
                                                mMessage.what = 0x01;
                                                mMessage.arg1 = argb;
                                                mHandler.sendMessage(mMessage);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                            } else if (!isFirstResource) {
                                ivPersonBackground.setImageDrawable(resource);
                            }
                            return false;
                        }
                    }).into(ivPersonBackground);
        }
        user.setGender(rivHeadPortrait);
        tvNickname.setText(user.nickname);
        tvTitlePersonName.setText(user.nickname);
        // Cleared first because setUserData can run twice (intent user, then response) and the
        // label is built with append.
        ivPersonalLabel.setText("");
        // organizationType "1" or "2" shows the brand and a badge. Otherwise the label joins age
        // label, constellation and career with " | ", with a fixed quoted text when career is
        // empty; for example, an age label, no constellation and career "X" give "<age> | X".
        if ("1".equals(user.organizationType)) {
            ivPersonalLabel.setText(user.brand);
            ivAdminiHeader.setVisibility(View.VISIBLE);
            ivAdminiHeader.setImageResource(R.drawable.agency_head_logo);
        } else if ("2".equals(user.organizationType)) {
            ivPersonalLabel.setText(user.brand);
            ivAdminiHeader.setVisibility(View.VISIBLE);
            ivAdminiHeader.setImageResource(R.drawable.iv_administrator);
        } else {
            ivAdminiHeader.setVisibility(View.GONE);

            if (user.ageLabel != 0) {
                ivPersonalLabel.append(user.getAgeLabel() + " | ");
            }

            if (!StringUtil.isNullOrEmpty(user.constellation)) {
                ivPersonalLabel.append(user.constellation + " | ");
            }
            if (!StringUtil.isNullOrEmpty(user.career)) {
                ivPersonalLabel.append(user.career);
            } else {
                ivPersonalLabel.append("\"科学家\"");
            }
        }

        // Administrators never show a signature; other users hide it only when their profile text
        // is empty.
        if (user.isAdministrators) {
            tvPersonalSign.setVisibility(View.GONE);
            vSignDivider.setVisibility(View.GONE);
        } else {
            if (!StringUtil.isNullOrEmpty(user.personalProfile)) {
                tvPersonalSign.setText(user.personalProfile);
            } else {
                tvPersonalSign.setVisibility(View.GONE);
                vSignDivider.setVisibility(View.GONE);
            }
        }

        // 做最后一道判断，添加时加入的id，判断是否屏蔽合租入口;
        if (!StringUtil.isNullOrEmpty(user.id) && "56".equals(user.id)) {
            tvJointRent.setVisibility(View.GONE);
        }
    }

    /**
     * 弹出评论框
     */
    public void showComment() {
        // 判断是否已经登录
        if (!AccountManager.getInstance().hasLogin()) {
            // Comment on the page itself: login comes first (request 105, so onActivityResult
            // renders the page again), then the dialog targets this page with type
            // "PERSONAL_HOME_PAGE".
            MyLoginHomeActivity.startActivity(this, 105);
            return;
        }

        if (commentPopup == null) {
            commentPopup = CommentDialog.newInstance(this);
            commentPopup.setOnSelectListener(this);
        }
        commentPopup.setParams(mUser.id, "PERSONAL_HOME_PAGE", mUser.id, "", false, "", "评论", true);
        commentPopup.show();
    }

    @Override
    public void onSelect(boolean send, boolean goBottom) {
        // Dialog callback after a send: refetches the page and scrolls to the bottom when goBottom
        // is true.
        mNeedGoBottom = goBottom;
        getPersonalInfo(mUserId);
    }

    /**
     * 弹出评论框
     */
    public void showComment(Comment comment) {
        // 判断是否已经登录
        if (!AccountManager.getInstance().hasLogin()) {
            // This login is started without request 105, so onActivityResult does not render the
            // page again afterwards.
            MyLoginHomeActivity.start(this);
            return;
        }

        // Deleted comments carry a fixed text and cannot be answered; one's own comment opens the
        // delete prompt instead of a reply.
        if ("该评论已删除".equals(comment.context)) {
            return;
        }
        User user = AccountManager.getInstance().getUser();
        if (comment.fromUser.id.equals(user.id)) {
            showDelete(comment.id);
            return;
        }

        if (commentPopup == null) {
            commentPopup = CommentDialog.newInstance(this);
            // 添加对返回数据的监听
            commentPopup.setOnSelectListener(this);
        }

        // Reply to a top-level comment: the comment's own id is passed as the parent, and the flag
        // is false.
        commentPopup.setParams(comment.fromUser.id, comment.messageInfoType, comment.messageInfoId, comment.id, false, comment.id, "给" + comment.fromUser.nickname + "评论", false);
        commentPopup.show();
    }

    public void showComment(CommentReply commentReply) {
        // 判断是否已经登录
        if (!AccountManager.getInstance().hasLogin()) {
            MyLoginHomeActivity.start(this);
            return;
        }

        if ("该评论已删除".equals(commentReply.context)) {
            return;
        }
        User user = AccountManager.getInstance().getUser();
        if (commentReply.fromUser.id.equals(user.id)) {
            showDelete(commentReply.id);
            return;
        }

        if (commentPopup == null) {
            commentPopup = CommentDialog.newInstance(this);
            // 添加对返回数据的监听
            commentPopup.setOnSelectListener(this);
        }

        // Reply to a reply: the reply's parentId is the parent, its own id follows, and the flag
        // is true.
        commentPopup.setParams(commentReply.fromUser.id, commentReply.messageInfoType, commentReply.messageInfoId, commentReply.parentId, true, commentReply.id, "回复" + commentReply.fromUser.nickname,
                false);
        commentPopup.show();
    }

    private void showDelete(final String messageId) {
        // Confirms first, then asks the server to remove the message and reloads the whole page
        // without scrolling; a finishing page skips the reload.
        NiftyDialog.newInstance(this).withMessage("是否删除该评论？").withBtnOkClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpUtil.get(API.removeMessage(messageId)).execute(new GsonCallback<Object>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.show("啊哦，网络出错嘞");
                    }

                    @Override
                    public void onError(int code, int subCode, String message) {
                        ToastUtil.show(message);
                    }

                    @Override
                    public void onResponse(Object baseResponse) {
                        if (isFinishing()) {
                            return;
                        }
                        mNeedGoBottom = false;
                        getPersonalInfo(mUserId);
                    }
                });
            }
        }).show();
    }


    /**
     * 合租申请
     */
    private void jointRent() {
        // Needs a login and a loaded page. The server check returns either ids, which open a chat
        // prefilled with a house card, or a message, which is shown and marks recommendations as
        // used up, so the next tap stops at the isRecommend check.
        if (!AccountManager.getInstance().hasLogin()) {
            MyLoginHomeActivity.start(this);
            return;
        }
        if (mResponse == null) {
            return;
        }
        showBar();
        if (TextUtils.isEmpty(recommendId)) {
            recommendId = "";
        }
        HttpUtil.post(API.checkRecommend(mResponse.user.id, recommendId)).execute(new GsonCallback<JoinRenter>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show("啊哦，网络出错嘞");
                dismissBar();
            }

            @Override
            public void onError(int code, int subCode, String message) {
                ToastUtil.show(message);
                dismissBar();
            }

            @Override
            public void onResponse(JoinRenter joinRentResponse) {
                dismissBar();
                if (joinRentResponse == null || joinRentResponse.house == null) {
                    return;
                }

                // The card is built from the returned house: title parts joined with "-" and empty
                // ones skipped, rent as "¥rent/月", and the model's own house info text.
                JointRent gift = new JointRent();
                gift.type = 1;
                gift.id = joinRentResponse.house.id;
                gift.pic = joinRentResponse.house.listImageUrl;
                gift.introduce = "";
                if (!StringUtil.isNullOrEmpty(joinRentResponse.house.areaName)) {
                    gift.introduce += joinRentResponse.house.areaName + "-";
                }
                if (!StringUtil.isNullOrEmpty(joinRentResponse.house.businessAreaName)) {
                    gift.introduce += joinRentResponse.house.businessAreaName + "-";
                }
                if (!StringUtil.isNullOrEmpty(joinRentResponse.house.communityName)) {
                    gift.introduce += joinRentResponse.house.communityName;
                }
                gift.rent = "¥" + joinRentResponse.house.rent + "/月";
                gift.houseInfo = joinRentResponse.house.getHouseInfo();
                if (joinRentResponse.ids != null && joinRentResponse.ids.size() > 0) {
                    ChatActivity.start(PersonPageActivity.this, mResponse.user.id, mResponse.user.nickname, mResponse.user.avatar, mResponse.user.gender,
                            mResponse.user.organizationType, gift);
                } else if (!StringUtil.isNullOrEmpty(joinRentResponse.msg)) {
                    ToastUtil.show(joinRentResponse.msg);
                    tvJointRent.setBackgroundResource(R.drawable.joint_rent_f);
                    if (mResponse != null) {
                        mResponse.isRecommend = false;
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The flag is set before super, so callbacks that arrive during destruction already see
        // it.
        mIsDestroy = true;
        super.onDestroy();
    }

    /**
     * 无下划线的可点击文字
     */
    private abstract class NoLineClickSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            // Link color with no underline, matching the color span that getClickSpanable adds.
            ds.setColor(Color.parseColor("#4C8DE2"));
            ds.setUnderlineText(false);
        }
    }

    /**
     * 生成带颜色的可点击文字
     */
    private SpannableString getClickSpanable(String str, ClickableSpan click) {
        SpannableString spannableString = new SpannableString(str);
        ForegroundColorSpan colorSpanable = new ForegroundColorSpan(Color.parseColor("#4C8DE2"));
        // The click span and the color span both cover the whole string; the click span receives
        // taps only when the TextView uses LinkMovementMethod.
        spannableString.setSpan(click, 0, str.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(colorSpanable, 0, str.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
