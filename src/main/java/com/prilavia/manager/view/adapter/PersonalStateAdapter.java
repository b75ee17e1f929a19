/*
 * Renders a mixed list for a personal page, taking each item's view type from its type field. Type
 * 1 is a dynamic-state entry, 2 is a comment with a nested reply list, and 3 is a divider that
 * needs no binding. A position set through setHideLinePos hides the line on the comment row
 * directly after it. Comment rows open the author's page, the reply detail screen, or call
 * showComment on the host activity. The host activity must therefore be a PersonPageActivity.
 */
package com.prilavia.manager.view.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.model.Comment;
import com.prilavia.manager.model.DynamicProfiles;
import com.prilavia.manager.model.StateComment;
import com.prilavia.manager.view.house.CommentReplyActivity;
import com.prilavia.manager.view.my.MerchantInfoActivity;
import com.prilavia.manager.view.my.PersonPageActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.driver.util.StringUtil;
import com.driver.util.TimeUtil;

import java.util.ArrayList;

public class PersonalStateAdapter extends BaseQuickAdapter<StateComment, BaseViewHolder> {


    private Activity activity;
    /**
     * Layout position set by setHideLinePos; the comment row at pos + 1 hides its line. Until it
     * is set it is 0, so the row at position 1 hides its line.
     */
    private int pos;
    /**
     * Holds the reply adapter of the comment row bound most recently; it is reassigned on every
     * type-2 bind.
     */
    private CommentReplyAdapter commentReplyAdapter;

    public PersonalStateAdapter(Activity activity) {
        // Starts with no data; items are supplied later through the base adapter.
        super(null);
        this.activity = activity;
        setMultiTypeDelegate(new MultiTypeDelegate<StateComment>() {
            @Override
            protected int getItemType(StateComment stateComment) {
                // Returned unchanged, so the value must be one of the registered types 1, 2 or 3
                // to get a layout.
                return stateComment.type;
            }
        });
        // 1: dynamic state, 2: comment, 3: comment divider
        getMultiTypeDelegate()
                .registerItemType(1, R.layout.item_personal_state)
                .registerItemType(2, R.layout.item_comment)
                .registerItemType(3, R.layout.item_comment_divider);

    }

    public void setHideLinePos(int pos) {
        this.pos = pos;
    }


    @Override
    protected void convert(BaseViewHolder helper, StateComment item) {
        // Type 3 has no case because the divider layout is static.
        switch (helper.getItemViewType()) {
            case 1:
                DynamicProfiles dynamicState = item.dynamicState;
                //发布日期
                helper.setText(R.id.tvStateDate, TimeUtil.formatTimeMCDC(dynamicState.createTime));
                //简介
                helper.setText(R.id.tvStateSign, dynamicState.content);
                //类型
                if ("PUBLISH_DYNAMIC".equals(dynamicState.dynamicType)) {
                    helper.setText(R.id.tvStateType, "发布动态");
                } else if ("UPDATE_SIGNATURE".equals(dynamicState.dynamicType)) {
                    helper.setText(R.id.tvStateType, "更新签名");
                } else if ("PUBLISH_HOUSE".equals(dynamicState.dynamicType)) {
                    helper.setText(R.id.tvStateType, "发布房源");
                } else if ("REGISTER".equals(dynamicState.dynamicType)) {
                    helper.setText(R.id.tvStateType, "加入趣租房");
                } else if ("PUBLISH_HOUSE_REQUEST".equals(dynamicState.dynamicType)) {
                    helper.setText(R.id.tvStateType, "发布求租");
                } else {
                    helper.setText(R.id.tvStateType, "");
                }

                //动态图片
                ImageView   ivStatePic =  helper.getView(R.id.ivStatePic);
                TextView tvStateSign = helper.getView(R.id.tvStateSign);
                // With no picture the summary may wrap to any number of lines. With a picture it
                // is clamped to 3 lines and the image is loaded. Both branches set lines and
                // visibility because the views are reused.
                if (StringUtil.isNullOrEmpty(dynamicState.url)){
                    tvStateSign.setMaxLines(Integer.MAX_VALUE);
                    ivStatePic.setVisibility(View.GONE);

                } else {
                    tvStateSign.setMaxLines(3);
                    ivStatePic.setVisibility(View.VISIBLE);
                    Glide.with(activity).load(dynamicState.url).into(ivStatePic);
                }


                break;
            case 2:
                Comment comment = item.comment;
                // E.g. with pos 4, the comment at layout position 5 hides ivLine and every other
                // comment shows it.
                if (helper.getLayoutPosition()  == pos+1) {
                    helper.setVisible(R.id.ivLine, false);
                } else {
                    helper.setVisible(R.id.ivLine, true);
                }
                // A new circle-crop options object with the default avatar placeholder is built on
                // each comment bind.
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.optionalTransform(new CircleCrop());
                requestOptions.apply(requestOptions.placeholder(R.drawable.default_head_pic));
                Glide.with(activity).load(comment.fromUser.avatar).apply(requestOptions).into((ImageView) helper.getView(R.id.ivHeader));
                comment.fromUser.setGender((ImageView) helper.getView(R.id.ivHeader));
                helper.setText(R.id.tvName,comment.fromUser.nickname);
                helper.setText(R.id.tvContent,comment.context);
                helper.setText(R.id.tvTime, TimeUtil.formatTimeForDayOrTime(comment.sentTime));
                // The more-replies link shows only above 3 replies, e.g. 5 shows "更多5条回复" and 3
                // hides it. setGone with true makes the view visible.
                if (comment.replyCount > 3) {
                    helper.setGone(R.id.tvMoreComment,true);
                    helper.setText(R.id.tvMoreComment,"更多"+comment.replyCount+"条回复");
                } else {
                    helper.setGone(R.id.tvMoreComment,false);
                }


                RecyclerView rvList = helper.getView(R.id.rvList);
                // Keeps the nested reply list from taking focus inside the outer list.
                rvList.setFocusable(false);
                // The reply adapter is created only the first time this view has none; later binds
                // reuse it. replaceData always swaps in this comment's replies, or an empty list,
                // so a reused row never shows another comment's replies.
                if (rvList.getAdapter() == null) {
                    rvList.setLayoutManager(new LinearLayoutManager(activity));
                    commentReplyAdapter = new CommentReplyAdapter(activity);
                    rvList.setAdapter(commentReplyAdapter);
                } else {
                    commentReplyAdapter = (CommentReplyAdapter) rvList.getAdapter();
                }
                commentReplyAdapter.setComment(comment);
                if (comment.reply != null && comment.reply.size()>0) {
                    commentReplyAdapter.replaceData(comment.reply);
                } else {
                    commentReplyAdapter.replaceData(new ArrayList<>());
                }

                helper.getView(R.id.tvMoreComment).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Opens the reply detail for this comment, passing "PERSONAL_HOME_PAGE" as
                        // the source type together with the comment id.
                        if (comment != null) {
                            //跳转回复详情
                            CommentReplyActivity.start(activity, comment, "PERSONAL_HOME_PAGE",comment.id);

                        }
                    }
                });

                //回复
                helper.getView(R.id.tvContent).setOnClickListener(new View.OnClickListener() {
                    // Casts the stored activity to PersonPageActivity. Hosting this adapter in any
                    // other activity fails with ClassCastException when the content is tapped.
                    @Override
                    public void onClick(View v) {
                        ((PersonPageActivity)activity).showComment(comment);
                    }
                });

                //评论用户信息
                helper.getView(R.id.ivHeader).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same rule as elsewhere: organizationType "1" or "2" opens the merchant
                        // page, and every other value opens the personal page.
                        if ("1".equals(comment.fromUser.organizationType)
                                ||"2".equals(comment.fromUser.organizationType))  {
                            MerchantInfoActivity.start(activity, comment.fromUser.id);
                        } else {
                            PersonPageActivity.start(activity, comment.fromUser.id);
                        }
                    }
                });



                break;
        }

    }
}
