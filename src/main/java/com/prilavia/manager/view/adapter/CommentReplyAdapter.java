/*
 * Renders each CommentReply as one line in tvContent, built from the sender's nickname, an
 * optional 回复 plus the recipient's nickname, and the reply text. AndroidUtil.setTextClickableSpan
 * receives #4A90E2 as the span colour and the name strings as its trailing arguments. One click
 * listener per row tells the tapped part apart by the view's tag. A name opens that user's
 * merchant or personal page, and "textClick" passes the reply to the hosting Activity through go.
 * The Comment given to setComment is handed to go with each reply.
 */
package com.prilavia.manager.view.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.model.Comment;
import com.prilavia.manager.model.CommentReply;
import com.prilavia.manager.view.house.HasHouseDetailActivity;
import com.prilavia.manager.view.house.NoHouseDetailActivity;
import com.prilavia.manager.view.my.MerchantInfoActivity;
import com.prilavia.manager.view.my.PersonPageActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.driver.util.AndroidUtil;

public class CommentReplyAdapter extends BaseQuickAdapter<CommentReply, BaseViewHolder> {
    private Activity context;
    /**
     * Null until setComment is called, and then passed to go on each text tap.
     */
    private Comment comment;

    public CommentReplyAdapter(Activity context) {
        super(R.layout.item_comment_reply);
        this.context = context;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, CommentReply item) {
        TextView tvContent=viewHolder.getView(R.id.tvContent);
        // A reply to another user reads fromName回复toName：text. For example, nicknames A and B with
        // text hi give A回复B：hi, where A and B： are the clickable name strings. The full-width
        // colon is part of toName, so the tag check below must use that same string.
        if (item.isReply) {
            String fromName = item.fromUser.nickname;
            String toName = item.toUser.nickname + "：";
            AndroidUtil.setTextClickableSpan(tvContent,fromName + "回复" + toName + item.context, Color.parseColor("#4A90E2"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is compared with the exact name strings passed to
                    // setTextClickableSpan or with "textClick". A tag matching none of them does
                    // nothing.
                    String tag=(String) v.getTag();
                    if(tag.equals(fromName)){
                        // "1" or "2" selects the merchant page, and any other organizationType,
                        // null included, selects the personal page. The toUser branch below
                        // applies the same rule.
                        if ("1".equals(item.fromUser.organizationType) || "2".equals(item.fromUser.organizationType)) {
                            MerchantInfoActivity.start(context, item.fromUser.id);
                        } else {
                            PersonPageActivity.start(context, item.fromUser.id);
                        }
                    }else if(tag.equals(toName)){
                        if ("1".equals(item.toUser.organizationType) || "2".equals(item.toUser.organizationType)) {
                            MerchantInfoActivity.start(context, item.toUser.id);
                        } else {
                            PersonPageActivity.start(context, item.toUser.id);
                        }
                    }else if(tag.equals("textClick")){
                        go(comment, item);
                    }
                }
            },fromName,toName);
        } else {
            // A plain reply shows fromName：text, so the colon belongs to the clickable name and to
            // the tag compared below.
            String fromName = item.fromUser.nickname + "：";
            AndroidUtil.setTextClickableSpan(tvContent, fromName + item.context, Color.parseColor("#4A90E2"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tag=(String) v.getTag();
                    if(tag.equals(fromName)){
                        if ("1".equals(item.fromUser.organizationType) || "2".equals(item.fromUser.organizationType)) {
                            MerchantInfoActivity.start(context, item.fromUser.id);
                        } else {
                            PersonPageActivity.start(context, item.fromUser.id);
                        }
                    }else if(tag.equals("textClick")){
                        go(comment, item);
                    }
                }
            },fromName);
        }
    }

    /**
     * Routes the reply to whichever of three host Activities this adapter sits in, each through
     * its own showComment. Any other host ignores the tap.
     */
    private void go(Comment comment, CommentReply commentReply) {
        if (this.context instanceof HasHouseDetailActivity) {//有房
            ((HasHouseDetailActivity) this.context).showComment(commentReply);
        } else if (this.context instanceof NoHouseDetailActivity) {//无房
            ((NoHouseDetailActivity) this.context).showComment(commentReply);
        } else if (this.context instanceof PersonPageActivity) {//个人主页房源
            ((PersonPageActivity) this.context).showComment(commentReply);
        }
    }
}
