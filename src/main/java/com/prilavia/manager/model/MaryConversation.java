package com.prilavia.manager.model;

import com.prilavia.im.IMManager;
import com.prilavia.im.MaryManager;
import com.prilavia.im.model.Conversation;
import com.prilavia.im.model.MaryMessage;
import com.prilavia.im.model.PushInfo;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import java.util.List;

/**
 * System message conversation, always bound to the fixed system IM account.
 */
public class MaryConversation extends Conversation {

    private MaryMessage lastMessage;
    private TIMConversation imConversation;

    public MaryConversation(String identify) {
        this.type = TIMConversationType.C2C;
        this.identify = identify;
        // Looks up the fixed system account, not the identify argument; getIdentify also returns
        // that fixed id.
        imConversation = IMManager.getInstance().getConversation("335082");
    }

    @Override
    public String getName() {
        return "系统消息";
    }

    @Override
    public String getAvatar() {
        return "http://prod-1256450840.file.myqcloud.com/resource/system_message_mary_icon.png";
    }

    @Override
    public String getGender() {
        return "2";
    }

    @Override
    public String getIdentify() {
        return "335082";
    }

    public TIMConversationType getType() {
        return TIMConversationType.C2C;
    }

    @Override
    public boolean isAdmin() {
        return false;
    }

    @Override
    public String getLastMessageSummary() {
        if (lastMessage == null) {
            return "";
        } else {
            return lastMessage.getSummary();
        }
    }

    /**
     * Sum of unread push entries from MaryManager and the IM conversation's unread count; a null
     * list or a null conversation adds 0.
     */
    @Override
    public long getUnreadNum() {
        List<PushInfo> maryInfos = MaryManager.getInstance().getMarrySays();
        long unreadNum = 0;
        if (maryInfos != null) {
            for (PushInfo maryInfo : maryInfos) {
                if (!maryInfo.isRead) {
                    unreadNum += 1;
                }
            }
        }

        if (imConversation != null) {
            long unreadMessageNum = new TIMConversationExt(imConversation).getUnreadMessageNum();
            unreadNum += unreadMessageNum;
        }

        return unreadNum;
    }

    public void setLastMessage(MaryMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    /**
     * Clears both sources that getUnreadNum adds up: IM messages first, then the MaryManager
     * entries.
     */
    @Override
    public void readAllMessage() {
        if (imConversation != null) {
            new TIMConversationExt(imConversation).setReadMessage(null, null);
        }
        MaryManager.getInstance().setAllRead();
    }

    @Override
    public long getLastMessageTime() {
        // 0 when no last message has been set.
        return lastMessage == null ? 0 : lastMessage.timestamp();
    }

    public MaryMessage getLastMessage() {
        return lastMessage;
    }
}
