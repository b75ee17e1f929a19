/*
 * Shows one rental listing: a photo banner, rent and details, an appliance grid, the owner card, a
 * view count and a comment list, plus call and chat actions. start passes the listing id. onCreate
 * binds the views, attaches the listeners and calls getData, which fetches the detail and stores
 * it in response before bindData fills every view. Most click handlers read that shared response
 * and do nothing until it has loaded. Sending through the comment dialog and deleting a comment
 * both end in another getData, so the whole page is rebound after each change.
 */
package com.prilavia.manager.view.house;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.manager.AccountManager;
import com.prilavia.manager.model.Comment;
import com.prilavia.manager.model.CommentReply;
import com.prilavia.manager.model.HasHouseDetail;
import com.prilavia.manager.model.User;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.view.account.MyLoginHomeActivity;
import com.prilavia.manager.view.adapter.CommentAdapter;
import com.prilavia.manager.view.adapter.HomeApplianceAdapter;
import com.prilavia.manager.view.dialog.CommentDialog;
import com.prilavia.manager.view.message.ChatActivity;
import com.prilavia.manager.view.my.MerchantInfoActivity;
import com.prilavia.manager.view.my.PersonPageActivity;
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
import com.driver.util.TimeUtil;
import com.driver.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 有房（房源）详情，与无房详情NoHouseDetailActivity相对
 */
public class HasHouseDetailActivity extends BaseActivity {
    private RecyclerView rvList;
    private LinearLayout llBottom;
    private TextView tvStatus;
    private ConvenientBanner banner;
    private TextView tvImagePage;
    private TextView tvRent;
    private TextView tvPayment;
    private TextView tvHouseTitle;
    private TextView tvHouseInfo;
    private TextView tvReadyTime;
    private TextView tvSubway;
    private TextView tvDescription;
    private ImageView ivHeader;
    private TextView tvName;
    private TextView tvSeenCount;
    private TextView tvCommentShow;
    private HomeApplianceAdapter applianceAdapter;
    private LoadingView loadingView;
    private CommentAdapter commentAdapter;
    private CommentDialog commentPopup;

    private String id;
    /**
     * The last loaded detail. It is null until the first successful getData and is replaced on
     * each reload.
     */
    private HasHouseDetail response;
    /**
     * Image URLs for the banner, rebuilt in bindData; the page counter and LocalImageHolderView
     * both read this list.
     */
    private ArrayList<Object> pics = new ArrayList<>();

    public static void start(Context context, String id) {
        Intent intent = new Intent(context, HasHouseDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_has_house_detail, 0);
        setTitle("房源详情");
        id = getIntent().getStringExtra("id");
        initWidget();
        initListener();
        // The loading state is shown before the first request, and its refresh callback calls
        // getData again after an error.
        loadingView.showLoading();
        getData(false);
    }

    private void initWidget() {
        rvList = (RecyclerView) findViewById(R.id.rvList);
        llBottom = (LinearLayout) findViewById(R.id.llBottom);
        tvStatus = (TextView) findViewById(R.id.tvStatus);

        // Everything above the comments sits in one header view that is added to the comment
        // adapter, so it scrolls with the list.
        View headerView = getLayoutInflater().inflate(R.layout.view_has_house_detail_header, null);
        banner = (ConvenientBanner) headerView.findViewById(R.id.banner);
        tvImagePage = (TextView) headerView.findViewById(R.id.tvImagePage);
        tvRent = (TextView) headerView.findViewById(R.id.tvRent);
        tvPayment = (TextView) headerView.findViewById(R.id.tvPayment);
        tvHouseTitle = (TextView) headerView.findViewById(R.id.tvHouseTitle);
        tvHouseInfo = (TextView) headerView.findViewById(R.id.tvHouseInfo);
        tvReadyTime = (TextView) headerView.findViewById(R.id.tvReadyTime);
        tvSubway = (TextView) headerView.findViewById(R.id.tvSubway);
        tvDescription = (TextView) headerView.findViewById(R.id.tvDescription);
        ivHeader = (ImageView) headerView.findViewById(R.id.ivHeader);
        tvName = (TextView) headerView.findViewById(R.id.tvName);
        tvSeenCount = (TextView) headerView.findViewById(R.id.tvSeenCount);
        tvCommentShow = (TextView) headerView.findViewById(R.id.tvCommentShow);
        RecyclerView rvAppliance = (RecyclerView) headerView.findViewById(R.id.rvAppliance);
        // Appliance labels are laid out five per row.
        rvAppliance.setLayoutManager(new GridLayoutManager(this, 5));
        applianceAdapter = new HomeApplianceAdapter();
        rvAppliance.setAdapter(applianceAdapter);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) banner.getLayoutParams();
        // The banner height is 3/4 of the screen width: for example, a 1080 px wide screen gives
        // 810 px, a 4:3 frame.
        layoutParams.height = getResources().getDisplayMetrics().widthPixels * 3 / 4;
        banner.setLayoutParams(layoutParams);

        rvList.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new CommentAdapter(this);
        rvList.setAdapter(commentAdapter);
        commentAdapter.addHeaderView(headerView);

        // A single comment dialog is created here and reused for every comment and reply;
        // showComment sets its parameters again each time.
        commentPopup = CommentDialog.newInstance(HasHouseDetailActivity.this);
        loadingView = new LoadingView(this, 44, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(false);
            }
        });
    }

    private void initListener() {
        ivHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (response == null || response.user == null) return;
                // An organizationType of "1" or "2" opens the merchant page, and any other value
                // opens the personal page.
                if ("1".equals(response.user.organizationType) || "2".equals(response.user.organizationType)) {
                    MerchantInfoActivity.start(HasHouseDetailActivity.this, response.user.id);
                } else {
                    PersonPageActivity.start(HasHouseDetailActivity.this, response.user.id);
                }
            }
        });
        tvSeenCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the listing owner can open the browse history, and only once the detail has
                // loaded and the view count is not "0".
                if (response == null || !isMyself() || response.seen == null || "0".equals(response.seen.seenCount)) return;
                // The history fragment is laid over the whole content and put on the back stack,
                // so Back removes it and returns to this page.
                getSupportFragmentManager().beginTransaction().addToBackStack("BrowseHistoryFragment")
                        .add(android.R.id.content, BrowseHistoryFragment.newInstance(response.user.id, response.house.id)).commit();
            }
        });
        findViewById(R.id.tvDial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (response == null || response.user == null) return;
                // A privacy value of "1" hides the number even when one is present; otherwise an
                // empty number shows a notice instead of dialling.
                if ("1".equals(response.user.privacy)) {
                    ToastUtil.show("对方已隐藏电话号码，请通过私信联系");
                } else if (!TextUtils.isEmpty(response.user.mobileNumber)) {
                    AndroidUtil.dial(HasHouseDetailActivity.this, response.user.mobileNumber);
                } else {
                    ToastUtil.show("没有电话");
                }
            }
        });
        findViewById(R.id.tvChat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login check comes before the loaded-data check, so a logged-out user is sent
                // to login even before the detail has loaded.
                if (!AccountManager.getInstance().hasLogin()) {
                    MyLoginHomeActivity.start(HasHouseDetailActivity.this);
                    return;
                }
                if (response == null || response.user == null) return;
                ChatActivity.start(HasHouseDetailActivity.this, response.user.id, response.user.nickname,
                        response.user.avatar, response.user.gender, response.user.organizationType);
            }
        });
        commentPopup.setOnSelectListener(new CommentDialog.OnSelectListener() {
            @Override
            public void onSelect(boolean isSend, boolean isSendMessage) {
                // The page reloads only when the dialog reports a send, and isSendMessage then
                // makes bindData scroll the list down.
                if (isSend) {
                    getData(isSendMessage);
                }
            }
        });
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The counter is 1-based: for example, position 0 of 3 pictures shows "1/3".
                tvImagePage.setText((position + 1) + "/" + pics.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Returns true only when a user is logged in, the detail and its owner are loaded, and the two
     * ids match.
     */
    private boolean isMyself() {
        User currentUser = AccountManager.getInstance().getUser();
        return currentUser != null && response != null && response.user != null && currentUser.id.equals(response.user.id);
    }

    private void getData(final boolean isSendMessage) {
        HttpUtil.get(API.hasHouseDetail(id)).execute(new GsonCallback<HasHouseDetail>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show("啊哦，网络出错喽");
                loadingView.showError();
            }

            @Override
            public void onError(int id, int errorCode, String message) {
                ToastUtil.show(message);
                loadingView.showError();
            }

            @Override
            public void onResponse(HasHouseDetail resp) {
                // Drops a result that arrives after the activity has started finishing.
                if (isFinishing()) return;
                loadingView.dismiss();
                response = resp;
                bindData(isSendMessage);
            }
        });
    }

    private void bindData(boolean isSendMessage) {
        // Without a house nothing is bound, and the previous content stays on screen.
        if (response == null || response.house == null) return;
        HasHouseDetail.House house = response.house;
        // The list is cleared first so that a reload does not append to the previous photos.
        pics.clear();
        if (response.image != null) {
            for (int i = 0; i < response.image.size(); i++) {
                pics.add(response.image.get(i).url);
            }
        }
        // With no photos, both the banner and the counter are hidden.
        banner.setVisibility(pics.size() > 0 ? View.VISIBLE : View.GONE);
        tvImagePage.setVisibility(pics.size() > 0 ? View.VISIBLE : View.GONE);
        tvImagePage.setText("1/" + pics.size());
        banner.setPointViewVisible(false);
        // Looping is turned on only when there are two or more pictures.
        banner.setCanLoop(pics.size() > 1);
        banner.setPages(new CBViewHolderCreator() {
            @Override
            public LocalImageHolderView createHolder() {
                return new LocalImageHolderView();
            }
        }, pics);

        tvRent.setText("¥" + house.rent + "/月");
        tvPayment.setText(TextUtils.isEmpty(house.payment) ? "" : house.getPayment());
        tvHouseTitle.setText(house.getTitle());
        // The area is always shown, but the house info and its separator appear only when rentType
        // is set: for example, "<info> | 45㎡" or just "45㎡".
        tvHouseInfo.setText((TextUtils.isEmpty(house.rentType) ? "" : house.getHouseInfo() + " | ") + house.buildArea + "㎡");
        // A readyTime of 0 or less shows 随时入住; otherwise the formatted date is followed by 可入住.
        tvReadyTime.setText(house.readyTime > 0 ? TimeUtil.formatTimeForChineseFromLong(house.readyTime) + "可入住" : "随时入住");
        tvSubway.setText(house.getExpectedLocations());
        tvDescription.setText(house.description);
        applianceAdapter.replaceData(getAppliances(house));

        if (response.user != null) {
            RequestOptions options = new RequestOptions();
            options.optionalTransform(new CircleCrop());
            options.apply(options.placeholder(R.drawable.default_head_pic));
            // The avatar is cropped to a circle and shows the default head picture until it loads.
            Glide.with(HasHouseDetailActivity.this).load(response.user.avatar).apply(options).into(ivHeader);
            response.user.setGender(ivHeader);
            tvName.setText(response.user.nickname);
        }
        // The owner sees neither the call/chat bar nor the status line. Other users see the bar
        // only while status is 1; otherwise they see a status line: 4 for signed, 3 for violation,
        // and any other value for taken down.
        if (isMyself()) {
            llBottom.setVisibility(View.GONE);
            tvStatus.setVisibility(View.GONE);
        } else if (house.status == 1) {
            llBottom.setVisibility(View.VISIBLE);
            tvStatus.setVisibility(View.GONE);
        } else {
            llBottom.setVisibility(View.GONE);
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus.setText(house.status == 4 ? "该房源已签约" : house.status == 3 ? "该房源已违规" : "该房源已下架");
        }
        String who = isMyself() ? "我" : "TA";
        // A missing, empty or "0" count all give the "nobody has looked yet" text.
        if (response.seen == null || TextUtils.isEmpty(response.seen.seenCount) || "0".equals(response.seen.seenCount)) {
            tvSeenCount.setText("还没有人看过" + who + "的房源哦");
        } else {
            tvSeenCount.setText("已有" + response.seen.seenCount + "位朋友看过" + who + "的房源");
        }

        // Tells the adapter which house the comments belong to before the new list is set.
        commentAdapter.setCommentParams("HOUSE", house.id);
        boolean hasComment = response.messages != null && response.messages.size() > 0;
        tvCommentShow.setVisibility(hasComment ? View.VISIBLE : View.GONE);
        // When no comments come back, an empty list replaces the old ones, so deleted comments
        // disappear.
        commentAdapter.replaceData(hasComment ? response.messages : new ArrayList<Comment>());
        if (isSendMessage) {
            // After a comment is sent, the list scrolls to the adapter's last position so the
            // update is in view.
            rvList.smoothScrollToPosition(commentAdapter.getItemCount() - 1);
        }
    }

    /**
     * Builds the appliance labels from two parallel arrays, where has[i] decides whether names[i]
     * is shown. Both arrays must keep the same order and length (15). For example, if only hasWIFI
     * and hasBed are true, the result is ["WIFI", "床铺"].
     */
    private List<String> getAppliances(HasHouseDetail.House house) {
        List<String> list = new ArrayList<>();
        boolean[] has = {house.hasWIFI, house.hasFridge, house.hasAirConditioning, house.hasWasher, house.hasShower,
                house.hasHeating, house.hasGas, house.hasWardrobe, house.hasKitchen, house.hasTV, house.hasSofa,
                house.hasBalcony, house.hasElevator, house.hasToilet, house.hasBed};
        String[] names = {"WIFI", "冰箱", "空调", "洗衣机", "淋浴", "暖气", "燃气", "衣柜", "厨房", "电视", "沙发", "阳台", "电梯", "独卫", "床铺"};
        for (int i = 0; i < names.length; i++) {
            if (has[i]) {
                list.add(names[i]);
            }
        }
        return list;
    }

    /**
     * Banner page holder: each page is one center-cropped ImageView that Glide fills from the URL
     * in pics.
     */
    public class LocalImageHolderView implements com.bigkoo.convenientbanner.holder.Holder<Object> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(final Context context, final int position, Object data) {
            Glide.with(context).load(data).apply(new RequestOptions().placeholder(R.drawable.pic_loading)).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens PhotoActivity at the tapped position with a new ArrayList copied from
                    // the current pics.
                    PhotoActivity.start(context, position, new ArrayList<>(pics));
                }
            });
        }
    }

    /**
     * Handles a tap on a top-level comment. Login is required and deleted placeholders are
     * ignored. The user's own comment leads to a delete prompt, and anyone else's opens the
     * comment dialog addressed to its author.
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
        // The comment's own id is passed in both id positions, with the fifth argument false.
        commentPopup.setParams(message.fromUser.id, message.messageInfoType, message.messageInfoId, message.id, false, message.id, "给" + message.fromUser.nickname + "评论", false);
        commentPopup.show();
    }

    /**
     * Follows the same flow for a reply inside a comment; only the dialog parameters differ.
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
        // Passes the reply's parentId where the Comment overload passes the comment id, and true
        // instead of false; the hint reads 回复 rather than 给…评论.
        commentPopup.setParams(message.fromUser.id, message.messageInfoType, message.messageInfoId, message.parentId, true, message.id, "回复" + message.fromUser.nickname, false);
        commentPopup.show();
    }

    /**
     * Asks for confirmation, removes the message on the server, then reloads the whole detail so
     * the list reflects the deletion.
     */
    private void showDelete(final String messageId) {
        NiftyDialog.newInstance(HasHouseDetailActivity.this).withMessage("是否删除该评论？")
                .withBtnOkClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HttpUtil.get(API.removeMessage(messageId)).execute(new GsonCallback<Object>() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ToastUtil.show("啊哦，网络出错喽");
                            }

                            @Override
                            public void onError(int id, int code, String message) {
                                ToastUtil.show(message);
                            }

                            @Override
                            public void onResponse(Object resp) {
                                if (isFinishing()) return;
                                getData(false);
                            }
                        });
                    }
                })
                .show();
    }
}
