/*
 * Binds Praise records to item_notify_praise rows. Each row has a circular avatar with a gender
 * marker, a headline chosen by likeType, a relative time and a thumbnail of the post. Tapping the
 * avatar opens the user's profile page.
 */
package com.prilavia.manager.view.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.prilavia.manager.R;
import com.prilavia.manager.model.Praise;
import com.prilavia.manager.view.my.PersonPageActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.driver.util.TimeUtil;

public class NotifyPraiseAdapter extends BaseQuickAdapter<Praise, BaseViewHolder> {

    private Activity context;

    public NotifyPraiseAdapter(Activity context) {
        super(R.layout.item_notify_praise);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Praise item) {
        // Options are rebuilt for each row: circle crop, with the default head picture as
        // placeholder; item.user must be non-null.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.optionalTransform(new CircleCrop());
        requestOptions.apply(requestOptions.placeholder(R.drawable.default_head_pic));
        Glide.with(context).load(item.user.avatar).apply(requestOptions).into((ImageView) helper.getView(R.id.ivHeader));
        item.user.setGender((ImageView) helper.getView(R.id.ivHeader));
        // SHARE and LIKE pick the two headlines. Any other type sets empty text, so a recycled row
        // clears its old headline. likeType must be non-null, or equals throws
        // NullPointerException.
        if (item.likeType.equals("SHARE")) {
            helper.setText(R.id.tvWho, item.user.nickname + " 分享了你的动态");
        } else if (item.likeType.equals("LIKE")) {
            helper.setText(R.id.tvWho, item.user.nickname + " 赞了你的动态");
        }else {
            helper.setText(R.id.tvWho, "");
        }
        helper.setText(R.id.tvTime, TimeUtil.formatTimeForDayOrTime(item.likeTime));
        // The thumbnail needs both a dynamic and a non-empty image. Otherwise a drawable is
        // loaded, so a recycled row's previous picture is replaced.
        if (item.dynamic != null && !TextUtils.isEmpty(item.dynamic.image)) {
            RequestOptions requestOptions1 = new RequestOptions();
            requestOptions1.placeholder(R.drawable.pic_loading);
            Glide.with(context).load(item.dynamic.image).apply(requestOptions1).into((ImageView) helper.getView(R.id.ivPic));

        } else {
            Glide.with(context).load(R.drawable.shape_white_loading).into((ImageView) helper.getView(R.id.ivPic));
        }
        helper.getView(R.id.ivPic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        helper.getView(R.id.llNews).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // item is captured as final, so the listener opens the profile of this row's user rather
        // than a later bound one.
        helper.getView(R.id.ivHeader).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonPageActivity.start(context, item.user.id);
            }
        });
    }
}
