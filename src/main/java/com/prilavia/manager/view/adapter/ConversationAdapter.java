package com.prilavia.manager.view.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.prilavia.im.model.Conversation;
import com.prilavia.im.model.NormalConversation;
import com.prilavia.manager.R;
import com.prilavia.manager.utils.TempData;
import com.prilavia.manager.view.TabActivity;
import com.prilavia.manager.view.message.ChatActivity;
import com.prilavia.manager.view.message.ChatListFragment;
import com.prilavia.manager.view.my.MerchantInfoActivity;
import com.prilavia.manager.view.my.MyCollectActivity;
import com.prilavia.manager.view.my.MyCommentsActivity;
import com.prilavia.manager.view.my.MySeenActivity;
import com.prilavia.manager.view.my.PersonPageActivity;
import com.base.library.view.EasySwipeMenuLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.driver.util.TimeUtil;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.message.TIMManagerExt;

/**
 * Shows IM conversations alongside fixed entries (system, seen, comments, collect). Rows are told
 * apart only by getIdentify.
 */
public class ConversationAdapter extends BaseQuickAdapter<Conversation, BaseViewHolder> {
    private Activity context;
    private int padding;
    private ChatListFragment fragment;

    private int mGrayColor, mWhiteColor;
    private RequestOptions mRequestOptions;

    public ConversationAdapter(Activity context, ChatListFragment fragment) {
        super(R.layout.item_msg);
        this.context = context;
        this.fragment = fragment;
        // 3dp converted to pixels and truncated by the int cast. For example, density 2.0 gives
        // 6px and density 1.5 gives 4px.
        padding = (int) (3 * context.getResources().getDisplayMetrics().density);
        mGrayColor = context.getResources().getColor(R.color.title);
        mWhiteColor = context.getResources().getColor(R.color.white);
        // Built once and shared by every row, so the options are not rebuilt on each bind.
        mRequestOptions = new RequestOptions();
        mRequestOptions.optionalTransform(new CircleCrop());
        mRequestOptions.apply(mRequestOptions.placeholder(R.drawable.default_head_pic));
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, final Conversation item) {
        EasySwipeMenuLayout easySwipeMenuLayout = viewHolder.getView(R.id.esLayout);
        ImageView ivHeader = viewHolder.getView(R.id.ivHeader);
        // The system name override applies only to NormalConversation. The avatar and background
        // branch below matches the id on any conversation type.
        if (item instanceof NormalConversation && item.getIdentify().equals("335082")) {
            viewHolder.setText(R.id.tvName, "系统消息");
        } else {
            viewHolder.setText(R.id.tvName, item.getName());
        }
        viewHolder.setText(R.id.tvTime, TimeUtil.formatTimeForDayOrTime(item.getLastMessageTime()));
        viewHolder.setText(R.id.tvMessage, item.getLastMessageSummary());
        // Fixed entries get zero padding, no left swipe (so no delete button) and a gray
        // background. Every branch sets padding, swipe and background again because rows are
        // recycled.
        if (item.getIdentify().equals("335082")) {
            //系统消息
            ivHeader.setPadding(0, 0, 0, 0);
            easySwipeMenuLayout.setCanLeftSwipe(false);
            viewHolder.getView(R.id.llLayout).setBackgroundColor(mGrayColor);
            Glide.with(context).load(R.drawable.chat_mary_me).apply(mRequestOptions).into(ivHeader);
        } else if (item.getIdentify().equals(ChatListFragment.IDENTIFY_SEEN)) {
            //看过我的
            Glide.with(context).load(R.drawable.chat_see_me).apply(mRequestOptions).into(ivHeader);
            viewHolder.setText(R.id.tvName, "看过我的");
            ivHeader.setPadding(0, 0, 0, 0);
            easySwipeMenuLayout.setCanLeftSwipe(false);
            viewHolder.getView(R.id.llLayout).setBackgroundColor(mGrayColor);
        } else if (item.getIdentify().equals(ChatListFragment.IDENTIFY_COMMENTS)) {
            //评论我的
            Glide.with(context).load(R.drawable.chat_comment_me).apply(mRequestOptions).into(ivHeader);
            viewHolder.setText(R.id.tvName, "收到的评论");
            ivHeader.setPadding(0, 0, 0, 0);
            easySwipeMenuLayout.setCanLeftSwipe(false);
            viewHolder.getView(R.id.llLayout).setBackgroundColor(mGrayColor);
        } else if (item.getIdentify().equals(ChatListFragment.IDENTIFY_COLLECT)) {
            //收藏我的
            Glide.with(context).load(R.drawable.chat_collect_me).apply(mRequestOptions).into(ivHeader);
            viewHolder.setText(R.id.tvName, "收藏我的");
            ivHeader.setPadding(0, 0, 0, 0);
            easySwipeMenuLayout.setCanLeftSwipe(false);
            viewHolder.getView(R.id.llLayout).setBackgroundColor(mGrayColor);
        } else {
            Glide.with(context).load(item.getAvatar()).apply(mRequestOptions).into(ivHeader);
            viewHolder.getView(R.id.llLayout).setBackgroundColor(mWhiteColor);
            // The padding leaves the background drawable visible around the avatar. Precedence is
            // userType "3", then "2", then gender "1" or "2", otherwise the unknown background.
            ivHeader.setPadding(padding, padding, padding, padding);
            //用户类型  2：平台管理员  3：经纪机构，其余按性别
            if ("3".equals(item.getUserType())) {
                viewHolder.setBackgroundRes(R.id.ivHeader, R.drawable.agency_head_bg);
            } else if ("2".equals(item.getUserType())) {
                viewHolder.setBackgroundRes(R.id.ivHeader, R.drawable.admin_header_bg);
            } else if (item.getGender().equals("1")) {
                viewHolder.setBackgroundRes(R.id.ivHeader, R.drawable.boy_header_bg);
            } else if (item.getGender().equals("2")) {
                viewHolder.setBackgroundRes(R.id.ivHeader, R.drawable.girl_header_bg);
            } else {
                viewHolder.setBackgroundRes(R.id.ivHeader, R.drawable.unknown_header_bg);
            }
            easySwipeMenuLayout.setCanLeftSwipe(true);
        }
        //未读消息数
        long unreadNum = item.getUnreadNum();
        // ≤0 hides the badge. 1–9 uses bg1 with the number and 10–98 uses bg2 with the number. 99
        // and above switch to bg3, and no count text is written.
        if (unreadNum <= 0) {
            viewHolder.setVisible(R.id.tvUnread, false);
        } else if (unreadNum < 10) {
            viewHolder.setBackgroundRes(R.id.tvUnread, R.drawable.unread_message_bg1);
            viewHolder.setText(R.id.tvUnread, "" + unreadNum);
            viewHolder.setVisible(R.id.tvUnread, true);
        } else if (unreadNum < 99) {
            viewHolder.setBackgroundRes(R.id.tvUnread, R.drawable.unread_message_bg2);
            viewHolder.setText(R.id.tvUnread, "" + unreadNum);
            viewHolder.setVisible(R.id.tvUnread, true);
        } else {
            viewHolder.setBackgroundRes(R.id.tvUnread, R.drawable.unread_message_bg3);
            viewHolder.setVisible(R.id.tvUnread, true);
        }
        viewHolder.getView(R.id.ivHeader).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fixed entries have no profile to open, so avatar taps are ignored.
                if ("335082".equals(item.getIdentify()) || ChatListFragment.IDENTIFY_SEEN.equals(item.getIdentify())
                        || ChatListFragment.IDENTIFY_COLLECT.equals(item.getIdentify()) || ChatListFragment.IDENTIFY_COMMENTS.equals(item.getIdentify())) {
                    return; //系统消息等入口不需要点击头像
                }
                // userType "3" or "2" opens the merchant page. Everything else opens the personal
                // page by identify.
                if ("3".equals(item.getUserType()) || "2".equals(item.getUserType())) {
                    MerchantInfoActivity.start(context, item.getIdentify());
                } else {
                    PersonPageActivity.start(context, item.getIdentify());
                }
            }
        });
        viewHolder.getView(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the row at its current position first, then deletes the C2C conversation
                // and its local messages. After that the fragment drops it and the tab badge is
                // rechecked. The host must be a TabActivity or the cast throws.
                ConversationAdapter.this.remove(viewHolder.getLayoutPosition());
                TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.C2C, item.getIdentify());
                fragment.removeConversation(item);
                ((TabActivity) context).checkMsgUnread();
            }
        });
        viewHolder.getView(R.id.llLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ChatListFragment.IDENTIFY_SEEN.equals(item.getIdentify())) {//   看过我的
                    // The counter is zeroed before showCommentUnread so the tab badge reads the
                    // cleared value.
                    TempData.setSeeMeUnreadCount(0);
                    ((TabActivity) context).showCommentUnread();
                    MySeenActivity.start(mContext);
                } else if (ChatListFragment.IDENTIFY_COMMENTS.equals(item.getIdentify())) {//   评论我的
                    TempData.setCommentMeUnreadCount(0);
                    ((TabActivity) context).showCommentUnread();
                    MyCommentsActivity.start(mContext);
                } else if (ChatListFragment.IDENTIFY_COLLECT.equals(item.getIdentify())) {//   收藏我的
                    TempData.setLikeMeUnreadCount(0);
                    ((TabActivity) context).showCommentUnread();
                    MyCollectActivity.start(mContext);
                } else {
                    // Marks the conversation read before opening the chat. userType is then mapped
                    // for ChatActivity: "3"→"1", "2"→"2", any other value→"-1".
                    item.readAllMessage();
                    String userType = "-1";
                    if ("3".equals(item.getUserType())) {
                        userType = "1";
                    } else if ("2".equals(item.getUserType())) {
                        userType = "2";
                    }
                    ChatActivity.start(context, item.getIdentify(), item.getName(), item.getAvatar(), item.getGender(), userType);
                }
            }
        });
    }
}
