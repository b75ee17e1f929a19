/*
 * Tenant-matching conversation entry that counts unread messages and marks them read through the
 * admin IM conversation, whatever identify the constructor received. Callers set the last message,
 * which drives the summary and time. Name, avatar, gender, identify and admin flag are fixed
 * values.
 */
package com.prilavia.manager.model;

import com.prilavia.im.IMManager;
import com.prilavia.im.MaryManager;
import com.prilavia.im.model.Conversation;
import com.prilavia.im.model.Message;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.message.TIMConversationExt;

public class MatchConversation extends Conversation {

    private Message lastMessage;
    private TIMConversation imConversation;

    public MatchConversation(String identify) {
        type = TIMConversationType.C2C;
        this.identify = identify;
        // The conversation is fetched once here; if it is null, the unread count stays 0 and
        // readAllMessage only clears the counter.
        imConversation = IMManager.getInstance().getConversation("admin");//租客匹配使用admin的conversation
    }

    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }

    public Message getLastMessage() {
        return lastMessage;
    }

    @Override
    public String getLastMessageSummary() {
        if (lastMessage == null) {
            return "";
        }
        return lastMessage.getSummary();
    }

    @Override
    public long getUnreadNum() {
        long unreadNum = 0;//默认显示0
        if(imConversation != null) {
            unreadNum += new TIMConversationExt(imConversation).getUnreadMessageNum();
        }
        return unreadNum;
    }

    @Override
    public void readAllMessage() {
        if(imConversation != null) {
            TIMConversationExt ext = new TIMConversationExt(imConversation);
            // No callback is passed, so the result of this call is not observed and the counter
            // below is cleared either way.
            ext.setReadMessage(null, null);
        }
        //同步清空消息counter
        MaryManager.getInstance().setAllRead();
    }

    @Override
    public long getLastMessageTime() {
        // Without a set last message the time is 0 and the summary is empty.
        if (lastMessage == null) {
            return 0;
        }
        return lastMessage.timestamp();
    }

    public TIMConversationType getType() {
        return TIMConversationType.C2C;
    }

    @Override
    public boolean isAdmin() {
        return false;
    }

    @Override
    public String getAvatar() {
        return "http://prod-1251500528.file.myqcloud.com/resource/system_message_renter_matching.png";
    }

    @Override
    public String getGender() {
        return "3";
    }

    /**
     * Reports admin, not the identify given to the constructor.
     */
    @Override
    public String getIdentify() {
        return "admin";
    }

    @Override
    public String getName() {
        return "租客匹配";
    }
}
