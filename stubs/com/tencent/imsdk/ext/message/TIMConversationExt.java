// Stand-in for the Tencent IM SDK message extension (com.tencent.imsdk.ext.message): reads a conversation
// of the hub of TIMManager: its messages, unread count, marking read.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

public class TIMConversationExt {
    private final TIMConversation conversation;

    public TIMConversationExt(TIMConversation conversation) {
        this.conversation = conversation;
    }

    /** Up to count messages older than lastMsg (the latest when it is null), newest first, on the main thread. */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callBack) {
        TIMManager.succeed(callBack, conversation.messagesBefore(count, lastMsg));
    }

    /** The same as getMessage: the hub keeps every message locally. */
    public void getLocalMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callBack) {
        getMessage(count, lastMsg, callBack);
    }

    /** The latest count messages, newest first. */
    public List<TIMMessage> getLastMsgs(long count) {
        return conversation.messagesBefore((int) count, null);
    }

    public long getUnreadMessageNum() {
        return conversation.unreadCount();
    }

    /** Marks the messages up to lastRead (all when it is null) as read. */
    public void setReadMessage(TIMMessage lastRead, TIMCallBack callBack) {
        conversation.markRead(lastRead);
        TIMManager.succeed(callBack);
    }
}
