/*
 * Adapts a SystemInfo to the Conversation API so it can be listed like a chat. Name, avatar,
 * summary, unread count and time all come from lastMessage, while type, identifier, gender and
 * admin flag are fixed values.
 */
package com.prilavia.manager.model;

import com.prilavia.im.model.Conversation;
import com.tencent.imsdk.TIMConversationType;

public class SystemConversation extends Conversation {
    /**
     * Stays null until setLastMessage is called; each getter that reads it falls back to an empty
     * string or 0 until then.
     */
    private SystemInfo lastMessage;

    public void setLastMessage(SystemInfo lastMessage) {
        this.lastMessage = lastMessage;
    }

    public SystemInfo getLastMessage() {
        return lastMessage;
    }

    @Override
    public String getAvatar() {
        if (lastMessage == null) {
            return "";
        }
        return lastMessage.avatar;
    }

    @Override
    public String getLastMessageSummary() {
        if (lastMessage == null) {
            return "";
        }
        return lastMessage.text;
    }

    @Override
    public String getName() {
        if (lastMessage == null) {
            return "";
        }
        return lastMessage.title;
    }

    @Override
    public long getUnreadNum() {
        if (lastMessage == null) {
            return 0;
        }
        // unReadCount is an int and widens to the long return type.
        return lastMessage.unReadCount;
    }

    @Override
    public long getLastMessageTime() {
        if (lastMessage == null) {
            return 0;
        }
        return lastMessage.pushTime;
    }

    public TIMConversationType getType() {
        return TIMConversationType.C2C;
    }

    @Override
    public String getIdentify() {
        // Returns a fixed identifier, the same for every instance.
        return "335082";
    }

    @Override
    public String getGender() {
        return "3";
    }

    @Override
    public boolean isAdmin() {
        return false;
    }

    @Override
    public void readAllMessage() {

    }
}
