/*
 * Binds each Comment to an item_comment row with avatar, name, text, time and a nested
 * RecyclerView of replies whose adapter is created once per row view and reused when the view is
 * recycled. messageInfoType and messageInfoId from setCommentParams are passed to
 * CommentReplyActivity when "more replies" is tapped, so they should be set before the list shows.
 * Tapping the text passes the comment to the host when it is HasHouseDetailActivity or
 * NoHouseDetailActivity. Tapping the avatar opens a merchant page or a person page depending on
 * organizationType.
 */
package com.prilavia.manager.view.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.prilavia.manager.R;
import com.prilavia.manager.model.Comment;
import com.prilavia.manager.view.house.CommentReplyActivity;
import com.prilavia.manager.view.house.HasHouseDetailActivity;
import com.prilavia.manager.view.house.NoHouseDetailActivity;
import com.prilavia.manager.view.my.MerchantInfoActivity;
import com.prilavia.manager.view.my.PersonPageActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.driver.util.TimeUtil;

import java.util.ArrayList;

/***
 * 留言板页面用的
 */
public class CommentAdapter extends BaseQuickAdapter<Comment, BaseViewHolder> {

    private Activity context;
    /**
     * Holds whichever nested adapter the latest convert used, not one tied to a particular row.
     */
    private CommentReplyAdapter commentReplyAdapter;
    private String messageInfoType;
    private String messageInfoId;

    public CommentAdapter(Activity context) {
        super(R.layout.item_comment);
        this.context = context;
    }

    public void setCommentParams(String messageInfoType, String messageInfoId) {
        this.messageInfoType = messageInfoType;
        this.messageInfoId = messageInfoId;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Comment item) {
        // Only layout position 1 hides the divider; layout positions include any header views.
        if (helper.getLayoutPosition() == 1) {
            helper.setVisible(R.id.ivLine, false);
        } else {
            helper.setVisible(R.id.ivLine, true);
        }
        RequestOptions options = new RequestOptions();
        options.optionalTransform(new CircleCrop());
        options.apply(options.placeholder(R.drawable.default_head_pic));
        Glide.with(context).load(item.fromUser.avatar).apply(options).into((ImageView) helper.getView(R.id.ivHeader));
        item.fromUser.setGender((ImageView) helper.getView(R.id.ivHeader));

        helper.setText(R.id.tvName, item.fromUser.nickname);
        helper.setText(R.id.tvContent, item.context);
        helper.setText(R.id.tvTime, TimeUtil.formatTimeForDayOrTime(item.sentTime));

        // The "more" link shows only above 3 replies; replyCount 5 shows "更多5条回复", while 3 or
        // fewer hides it.
        if (item.replyCount > 3) {
            helper.setGone(R.id.tvMoreComment, true);
            helper.setText(R.id.tvMoreComment, "更多" + item.replyCount + "条回复");

        } else {
            helper.setGone(R.id.tvMoreComment, false);
        }

        RecyclerView rvList = helper.getView(R.id.rvList);
        rvList.setFocusable(false);
        // On the first bind of a view this creates the layout manager and reply adapter; a
        // recycled view keeps both, and only its data is replaced.
        if ( rvList.getAdapter()==null) {
            rvList.setLayoutManager(new LinearLayoutManager(context));
            commentReplyAdapter = new CommentReplyAdapter(context);
            rvList.setAdapter(commentReplyAdapter);
        } else {
            commentReplyAdapter = (CommentReplyAdapter)  rvList.getAdapter();
        }

        // Set before replaceData, whose refresh rebinds the reply rows against this comment.
        commentReplyAdapter.setComment(item);
        // An empty list is passed when there are no replies, so a reused row drops the replies of
        // the comment it showed before.
        if (item.reply != null && item.reply.size() > 0 ) {
            commentReplyAdapter.replaceData(item.reply);
        }else {
            commentReplyAdapter.replaceData(new ArrayList<>());
        }

        helper.getView(R.id.tvMoreComment).setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                if (item != null) {
                    CommentReplyActivity.start(context, item, messageInfoType, messageInfoId);
                }
            }
        });
        helper.getView(R.id.tvContent).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (context instanceof HasHouseDetailActivity){
                    ((HasHouseDetailActivity) context).showComment(item);
                }else if (context instanceof NoHouseDetailActivity){
                    ((NoHouseDetailActivity) context).showComment(item);
                }
            }
        });
        helper.getView(R.id.ivHeader).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // organizationType "1" or "2" opens MerchantInfoActivity; any other value,
                // including null, opens PersonPageActivity.
                if ("1".equals(item.fromUser.organizationType) || "2".equals(item.fromUser.organizationType)) {
                    MerchantInfoActivity.start(context, item.fromUser.id);
                } else {
                    PersonPageActivity.start(context, item.fromUser.id);
                }
            }
        });
    }

}
