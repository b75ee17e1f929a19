/*
 * Binds one MyOwnMsg into a row for one of three list modes: comments, collections or views, fixed
 * when the adapter is built. The avatar loads as a circle, with a background chosen by gender
 * code. Tapping the avatar opens a merchant or a personal page. A tap on the whole row navigates
 * in a way that depends on the mode. Only the "seen" mode shows the contact part, with chat and
 * dial buttons. The lower lines show the house location or a personal-page label, the interval
 * text and a house picture when a URL exists.
 */
package com.prilavia.manager.view.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.AccountManager;
import com.prilavia.manager.model.MyOwnMsg;
import com.prilavia.manager.model.User;
import com.prilavia.manager.view.house.HasHouseDetailActivity;
import com.prilavia.manager.view.message.ChatActivity;
import com.prilavia.manager.view.my.MerchantInfoActivity;
import com.prilavia.manager.view.my.PersonPageActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.driver.util.AndroidUtil;
import com.driver.util.StringUtil;

public class MyCommentsAndCollectAdapter extends BaseQuickAdapter<MyOwnMsg, BaseViewHolder>{


    /**
     * Built once in the constructor and reused for every avatar load: circle crop plus the default
     * head placeholder.
     */
    private RequestOptions mRequestOptions;
    /**
     * Mode codes compared against mType; they decide the verb appended to the nickname, the row
     * tap target and whether the contact part shows.
     */
    public static int TYPE_COMMENTS = 1;
    public static int TYPE_COLLECT = 2;
    public static int TYPE_SEEN = 3;
    /**
     * Overwritten by the constructor argument, so this default only matters before construction
     * finishes.
     */
    public int mType = TYPE_COMMENTS;
    public MyCommentsAndCollectAdapter(int type) {
        super(R.layout.item_my_commnts);
        mType = type;

        mRequestOptions = new RequestOptions();
        mRequestOptions.optionalTransform(new CircleCrop());
        mRequestOptions.apply(mRequestOptions.placeholder(R.drawable.default_head_pic));

    }

    /**
     * Holders are reused across items, so every branch below sets visibility or text both ways
     * rather than only in the positive case.
     */
    @Override
    protected void convert(BaseViewHolder helper, MyOwnMsg item) {
        LinearLayout llContactPart = helper.getView(R.id.llContactPart);
        LinearLayout llAllPart = helper.getView(R.id.llAllPart);
        ImageView ivChat = helper.getView(R.id.ivChat);
        ImageView ivPhone = helper.getView(R.id.ivPhone);
        ImageView ivHeader = helper.getView(R.id.ivHeader);
        TextView tvLine1 = helper.getView(R.id.tvLine1);
        TextView tvLine2 = helper.getView(R.id.tvLine2);
        TextView tvLine3 = helper.getView(R.id.tvLine3);
        ImageView ivHousePic = helper.getView(R.id.ivHousePic);
        ImageView ivLine = helper.getView(R.id.ivLine);

        Glide.with(mContext).load(item.user.avatar).apply(mRequestOptions).into(ivHeader);
        // Gender "1" and "2" pick the boy and girl backgrounds; any other value, including null,
        // falls to the unknown background because the literal is on the left of equals.
        if ("1".equals(item.user.gender)) {
            ivHeader.setBackgroundResource(R.drawable.boy_header_bg);
        } else if ("2".equals(item.user.gender)) {
            ivHeader.setBackgroundResource(R.drawable.girl_header_bg);
        } else {
            ivHeader.setBackgroundResource(R.drawable.unknown_header_bg);
        }
        ivHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // organizationType "1" or "2" is treated as a merchant and opens
                // MerchantInfoActivity; every other value opens the personal page for the same
                // user id.
                if ("1".equals(item.user.organizationType)|| "2".equals(item.user.organizationType)) {
                    MerchantInfoActivity.start(mContext, item.user.id);
                } else {
                    PersonPageActivity.start(mContext, item.user.id);
                }
            }
        });
        llAllPart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In comment mode a "HOUSE" message opens that house, and any other message type
                // opens the signed-in user's own page from AccountManager, not the commenter's. In
                // the other modes the row opens the house only when one is attached; otherwise the
                // tap does nothing.
                if (mType == TYPE_COMMENTS) {
                    if ("HOUSE".equals(item.messageInfoType)) {
                        HasHouseDetailActivity.start(mContext, item.house.id);
                    } else {
                        User user = AccountManager.getInstance().getUser();
                        PersonPageActivity.start(mContext, user.id);
                    }
                } else if (item.house != null) {
                    HasHouseDetailActivity.start(mContext, item.house.id);
                }

            }
        });

        if (mType == TYPE_COMMENTS) {
            tvLine1.setText(item.user.nickname + " 评论了");
            llContactPart.setVisibility(View.GONE);
        } else if (mType==TYPE_COLLECT) {
            tvLine1.setText(item.user.nickname + " 收藏了");
            llContactPart.setVisibility(View.GONE);
        } else if (mType==TYPE_SEEN) {
            tvLine1.setText(item.user.nickname + " 看过");
            llContactPart.setVisibility(View.VISIBLE);
            // The phone icon is shown only for a non-empty number, and the click handler checks
            // again before dialing.
            if (!StringUtil.isNullOrEmpty(item.user.mobileNumber)) {
                ivPhone.setVisibility(View.VISIBLE);
            } else {
                ivPhone.setVisibility(View.GONE);
            }
            ivChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Casts mContext to Activity, so this adapter's context must be an Activity
                    // when chat is tapped.
                    ChatActivity.start((Activity)mContext,item.user.id, item.user.nickname,item.user.avatar,item.user.gender, item.user.organizationType);
                }
            });

            ivPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!StringUtil.isNullOrEmpty(item.user.mobileNumber)) {
                        AndroidUtil.dial(mContext, item.user.mobileNumber);
                    }
                }
            });
        }

        if (item.house != null) {
            // Joins three location parts with hyphens, e.g. area "A", business area "B", community
            // "C" gives "A-B-C".
            tvLine2.setText(item.house.areaName + "-" + item.house.businessAreaName + "-" + item.house.communityName);
        } else {
            // Without a house, a "PERSONAL_HOME_PAGE" message shows a personal-page label;
            // anything else clears the line so a recycled row keeps no old text.
            if ("PERSONAL_HOME_PAGE".equals(item.messageInfoType)) {
                tvLine2.setText("我的个人主页");
            } else {
                tvLine2.setText("");
            }
        }


        tvLine3.setText(item.intervalTime);

        // Hidden when there is no house or no image URL, so a reused view never shows a previous
        // item's picture.
        if (item.house == null || StringUtil.isNullOrEmpty(item.house.listImageUrl)) {
            ivHousePic.setVisibility(View.GONE);
        } else {
            ivHousePic.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(item.house.listImageUrl).into(ivHousePic);
        }


    }
}
