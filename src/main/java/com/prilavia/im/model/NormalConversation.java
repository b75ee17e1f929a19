/*
 * One-to-one conversation backed by an IM conversation. Name, avatar and user type are looked up
 * by peer id from the IM manager's profile on every call, with fallbacks when no profile is found.
 * The last message is fetched lazily and cached. Unread count and read marking go straight to the
 * conversation extension.
 */
package com.prilavia.im.model;

import com.prilavia.im.IMManager;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import java.util.List;

/**
 * 单聊会话
 */
public class NormalConversation extends Conversation {

    private TIMConversation conversation;

    //最后一条消息
    private Message lastMessage;

    public NormalConversation(TIMConversation conversation) {
        this.conversation = conversation;
        type = conversation.getType();
        // The peer id becomes identify, which is used for profile lookups.
        identify = conversation.getPeer();
    }

    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }

    private Message getLastMessage() {
        // Stays null when there are no messages or the factory returns null, so the next call
        // queries again. setLastMessage replaces the cached value.
        if (lastMessage == null) {
            List<TIMMessage> msgs = new TIMConversationExt(conversation).getLastMsgs(1);
            if (msgs.size() > 0) {
                lastMessage = MessageFactory.getMessage(msgs.get(0));
            }
        }
        return lastMessage;
    }

    @Override
    public String getName() {
        FriendProfile profile = IMManager.getInstance().getProfile(identify);
        // With no profile, the raw peer id is shown as the name.
        return profile == null ? identify : profile.getName();
    }

    @Override
    public String getAvatar() {
        FriendProfile profile = IMManager.getInstance().getProfile(identify);
        return profile == null ? "" : profile.getAvatarUrl();
    }

    @Override
    public String getGender() {
        return "";
    }

    @Override
    public String getUserType() {
        FriendProfile profile = IMManager.getInstance().getProfile(identify);
        return profile == null ? "" : profile.getUserType();
    }

    @Override
    public boolean isAdmin() {
        // Only user type "2" counts as admin.
        return "2".equals(getUserType());
    }

    @Override
    public String getLastMessageSummary() {
        Message message = getLastMessage();
        return message == null ? "" : message.getSummary();
    }

    @Override
    public long getLastMessageTime() {
        Message message = getLastMessage();
        // Returns 0 when there is no last message; otherwise milliseconds from Message.timestamp.
        return message == null ? 0 : message.timestamp();
    }

    @Override
    public long getUnreadNum() {
        // Queried from the SDK on every call, not cached.
        return new TIMConversationExt(conversation).getUnreadMessageNum();
    }

    @Override
    public void readAllMessage() {
        new TIMConversationExt(conversation).setReadMessage(null, null);
    }
}
