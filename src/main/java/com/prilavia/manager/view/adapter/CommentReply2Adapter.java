/*
 * Binds each CommentReply to an item_comment_reply2 row: a circle-cropped avatar, the sender's
 * nickname, formatted send time and the reply text, plus an ivLine divider whose visibility
 * depends on the row's position. Tapping the avatar opens the sender's merchant or personal page,
 * chosen by organizationType. Tapping the reply text hands the reply to the host only when it is a
 * CommentReplyActivity. The constructor's Context serves Glide loads, page launches and that host
 * check.
 */
package com.prilavia.manager.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.prilavia.manager.R;
import com.prilavia.manager.model.CommentReply;
import com.prilavia.manager.view.house.CommentReplyActivity;
import com.prilavia.manager.view.my.MerchantInfoActivity;
import com.prilavia.manager.view.my.PersonPageActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.driver.util.TimeUtil;

public class CommentReply2Adapter extends BaseQuickAdapter<CommentReply, BaseViewHolder> {
    private Context context;

    public CommentReply2Adapter(Context context) {
        super(R.layout.item_comment_reply2);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, CommentReply item) {
        // Only the row at layout position 1 hides ivLine. Both branches are needed because a
        // recycled holder would otherwise keep the previous row's visibility.
        if (viewHolder.getLayoutPosition() == 1) {
            viewHolder.setVisible(R.id.ivLine, false);
        } else {
            viewHolder.setVisible(R.id.ivLine, true);
        }

        // The avatar is cropped to a circle, with default_head_pic shown until the image loads.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.optionalTransform(new CircleCrop());
        requestOptions.apply(requestOptions.placeholder(R.drawable.default_head_pic));
        Glide.with(context).load(item.fromUser.avatar).apply(requestOptions).into((ImageView) viewHolder.getView(R.id.ivHeader));

        item.fromUser.setGender((ImageView) viewHolder.getView(R.id.ivHeader));

        viewHolder.setText(R.id.tvName, item.fromUser.nickname);
        viewHolder.setText(R.id.tvReplyTime, TimeUtil.formatTimeForDayOrTime(item.sentTime));
        viewHolder.setText(R.id.tvReply, item.context);

        viewHolder.getView(R.id.ivHeader).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // organizationType "1" or "2" opens MerchantInfoActivity, and any other value,
                // null included, opens PersonPageActivity, since "1".equals accepts null.
                if ("1".equals(item.fromUser.organizationType) || "2".equals(item.fromUser.organizationType)) {
                    MerchantInfoActivity.start(context, item.fromUser.id);
                } else {
                    PersonPageActivity.start(context, item.fromUser.id);
                }
            }
        });
        viewHolder.getView(R.id.tvReply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When hosted by any other Context, tapping the text does nothing.
                if (context instanceof CommentReplyActivity)
                    ((CommentReplyActivity) context).showComment(item);
            }
        });
    }

}
