/*
 * Abstract entry in the conversation list. Subclasses set identify and type, and supply the
 * display name, avatar, last-message data, unread count and mark-as-read.
 */
package com.prilavia.im.model;

import com.tencent.imsdk.TIMConversationType;

/**
 * 会话列表中的一项
 */
public abstract class Conversation {

    //会话对象id
    protected String identify;

    //会话类型
    protected TIMConversationType type;

    public String getIdentify() {
        return identify;
    }

    public abstract String getName();

    public abstract String getAvatar();

    public abstract String getGender();

    /**
     * 用户类型 2：平台管理员 3：经纪机构
     */
    public String getUserType() {
        // Defaults to an empty string. NormalConversation reads the value from the profile and
        // treats "2" as admin.
        return "";
    }

    public abstract boolean isAdmin();

    public abstract String getLastMessageSummary();

    public abstract long getLastMessageTime();

    public abstract long getUnreadNum();

    public abstract void readAllMessage();
}
