/*
 * Binds NotifyComment records to item_notify_comment rows in two shapes. When baseMessage is
 * present the row is a reply: a fixed 评论了你 headline, the new comment, and a quoted line whose
 * author name is clickable. Otherwise the headline names what was commented on, and that label
 * opens the house, rent-request or profile screen for messageInfoId. Taps on the comment text, and
 * in replies on the name block, go to the fragment's showSelectWindow. A post preview is added
 * below when dynamic is set.
 */
package com.prilavia.manager.view.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.model.NotifyComment;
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

public class NotifyCommentAdapter extends BaseQuickAdapter<NotifyComment, BaseViewHolder> {

    private Activity context;
    private NotifyItemFragment notifyFragment;

    public NotifyCommentAdapter(Activity context, NotifyItemFragment notifyFragment) {
        super(R.layout.item_notify_comment);
        this.context = context;
        this.notifyFragment = notifyFragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, final NotifyComment item) {

        // tvReply is fetched up front because only the reply branch fills it; the other branch
        // hides it.
        final TextView textView = (TextView) helper.getView(R.id.tvReply);
        if (item.baseMessage != null) {//回复评论,有该字段
            // BaseViewHolder.setGone takes a visible flag, so true shows the quote line here and
            // false hides it in the other branch.
            helper.setGone(R.id.tvReply, true);
            helper.setText(R.id.tvCommentTime, TimeUtil.formatTimeForDayOrTime(item.sentTime));
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.optionalTransform(new CircleCrop());
            requestOptions.apply(requestOptions.placeholder(R.drawable.default_head_pic));
            Glide.with(context).load(item.fromUser.avatar).apply(requestOptions).into((ImageView) helper.getView(R.id.ivHeader));
            item.fromUser.setGender((ImageView) helper.getView(R.id.ivHeader));
            helper.setText(R.id.tvName, item.fromUser.nickname + " 评论了你");
            helper.setText(R.id.tvComment, item.context);
            // The full-width colon is part of who, so the tag compared in the listener must match
            // it exactly, e.g. "nick：".
            final String who = item.baseMessage.fromUser.nickname + "：";

            // The quote line reads name, colon, original text. Only the name part is clickable,
            // and it opens the original author's profile.
            AndroidUtil.setTextClickableSpan(textView, who + item.baseMessage.context, Color.parseColor("#4A90E2"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tag = (String) v.getTag();
                    if (tag.equals(who)) {
                        PersonPageActivity.start(context, item.baseMessage.fromUser.id);
                    }
                }
            }, who);
            helper.getView(R.id.ivHeader).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonPageActivity.start(context, item.fromUser.id);
                }
            });
            // The name block and the comment text both open the fragment's select window for this
            // item.
            helper.getView(R.id.llNameLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyFragment.showSelectWindow(item);
                }
            });
            helper.getView(R.id.tvComment).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyFragment.showSelectWindow(item);
                }
            });
        } else {//评论动态
            helper.setGone(R.id.tvReply, false);
            // Clears a name-block listener that a recycled reply row may have left, since this
            // shape has none.
            helper.getView(R.id.llNameLayout).setOnClickListener(null);
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.optionalTransform(new CircleCrop());
            requestOptions.apply(requestOptions.placeholder(R.drawable.default_head_pic));
            Glide.with(context).load(item.fromUser.avatar).apply(requestOptions).into((ImageView) helper.getView(R.id.ivHeader));
            item.fromUser.setGender((ImageView) helper.getView(R.id.ivHeader));
            helper.getView(R.id.ivHeader).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonPageActivity.start(context, item.fromUser.id);
                }
            });
            TextView tvName = (TextView) helper.getView(R.id.tvName);
            String who = item.fromUser.nickname + "";
            // getCommentType gives the label for the commented object. When it is empty the
            // headline falls back to plain text with no clickable part.
            String who1 = item.getCommentType();    //评论对象对应的文字
            final String who2 = who + " 评论了 " + who1;
            if (TextUtils.isEmpty(who1)) {
                helper.setText(R.id.tvName, item.fromUser.nickname + " 评论了你");
            } else {
                // The label is the clickable part. Tags 我的房源 and 我的求租 open the listing screens,
                // 我的主页 opens the profile for messageInfoId, and textClick opens the select window.
                AndroidUtil.setTextClickableSpan(tvName, who2, Color.parseColor("#4A90E2"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String tag = (String) v.getTag();
                        if (tag.equals("我的房源")) {
                            //跳转到房源页面
                            HasHouseDetailActivity.start(context, item.messageInfoId + "");
                        } else if (tag.equals("我的求租")) {
                            //跳转到求租页面
                            NoHouseDetailActivity.start(context, item.messageInfoId + "");

                        } else if (tag.equals("我的主页")) {
                            //跳转到个人主页
                            PersonPageActivity.start(context, item.messageInfoId + "");
                        } else if (tag.equals("textClick")) {
                            notifyFragment.showSelectWindow(item);
                        }

                    }
                }, who1);
            }

            // Comment text and time are filled after the headline, and the comment tap is rebound
            // on every bind.
            helper.setText(R.id.tvComment, item.context);
            helper.setText(R.id.tvCommentTime, TimeUtil.formatTimeForDayOrTime(item.sentTime));

            helper.getView(R.id.tvComment).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyFragment.showSelectWindow(item);
                }
            });
        }
        // The post preview and its divider are shown only when dynamic is set. Both are hidden
        // otherwise, so a recycled row drops an old preview.
        if (item.dynamic != null) {
            helper.setGone(R.id.llNews,true);
            helper.setGone(R.id.ivLine,true);
            helper.setText(R.id.tvNews, item.dynamic.content);
            // An empty image still loads a drawable, so the previous row's picture is replaced.
            if (TextUtils.isEmpty(item.dynamic.image)) {
                Glide.with(context).load(R.drawable.shape_white_loading).into((ImageView) helper.getView(R.id.ivNewsPic));
            } else {
                // Fresh options for each load, with pic_loading shown until the post image
                // arrives.
                RequestOptions requestOptions1 = new RequestOptions();
                requestOptions1.placeholder(R.drawable.pic_loading);
                Glide.with(context).load(item.dynamic.image).apply(requestOptions1).into((ImageView) helper.getView(R.id.ivNewsPic));
            }
            helper.getView(R.id.llNews).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }else {
            helper.setGone(R.id.llNews,false);
            helper.setGone(R.id.ivLine,false);
        }

    }
}
