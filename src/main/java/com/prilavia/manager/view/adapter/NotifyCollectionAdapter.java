/*
 * Binds each Collection record, a notice that a user saved one of the current user's posts, to an
 * item_notify_collection row. The row shows a circular avatar with a gender marker, a sentence
 * whose post label is clickable, and a relative time. Tapping the label opens the house or
 * rent-request detail screen for likeInfoId. Tapping the avatar opens that user's profile page.
 */
package com.prilavia.manager.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.model.Collection;
import com.prilavia.manager.view.house.HasHouseDetailActivity;
import com.prilavia.manager.view.house.NoHouseDetailActivity;
import com.prilavia.manager.view.message.NotifyItemFragment;
import com.prilavia.manager.view.my.PersonPageActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.driver.util.AndroidUtil;
import com.driver.util.TimeUtil;

public class NotifyCollectionAdapter extends BaseQuickAdapter<Collection, BaseViewHolder> {

    private Context context;
    private NotifyItemFragment notifyFragment;

    public NotifyCollectionAdapter(Context context, NotifyItemFragment notifyFragment) {
        super(R.layout.item_notify_collection);
        this.context = context;
        this.notifyFragment = notifyFragment;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Collection item) {
        // Options are rebuilt for each row: circle crop, with the default head picture as
        // placeholder.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.optionalTransform(new CircleCrop());
        requestOptions.apply(requestOptions.placeholder(R.drawable.default_head_pic));
        Glide.with(context).load(item.user.avatar).apply(requestOptions).into((ImageView) helper.getView(R.id.ivHeader));
        // setGender receives the avatar view, and item.user must be non-null here and on the lines
        // above.
        item.user.setGender((ImageView) helper.getView(R.id.ivHeader));
        TextView textView = (TextView) helper.getView(R.id.tvWho);
        // Appending "" turns a null nickname into the text null rather than throwing.
        String who = item.user.nickname + "";
        String who1;
        // Any likeInfoType other than exactly HOUSE is labelled as a rent request; a null
        // likeInfoType throws NullPointerException.
        if (item.likeInfoType.equals("HOUSE")) {
            who1 = "我的房源";
        } else {
            who1 = "我的求租";
        }
        // who1 is passed as the clickable part. The listener tells the target apart by comparing
        // the clicked view's String tag with the two labels. For example, a HOUSE item shows "nick
        // 收藏了 我的房源", and a tap opens HasHouseDetailActivity.
        AndroidUtil.setTextClickableSpan(textView, who + " 收藏了 " + who1, Color.parseColor("#4A90E2"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = (String) v.getTag();
                if (tag.equals("我的房源")) {
                    //跳转到房源页面
                    HasHouseDetailActivity.start(context, item.likeInfoId + "");
                } else if (tag.equals("我的求租")) {
                    //跳转到求租页面
                    NoHouseDetailActivity.start(context, item.likeInfoId + "");

                }

            }
        }, who1);

        helper.setText(R.id.tvTime, TimeUtil.formatTimeForDayOrTime(item.likeTime));
        helper.getView(R.id.ivHeader).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonPageActivity.start(context, item.user.id);
            }
        });

    }
}
