// Stand-in for the Tencent IM SDK (com.tencent.imsdk): one user's conversation with a peer, holding its
// messages in the in-process hub of TIMManager.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    final String owner;
    final TIMConversationType type;
    final String peer;
    final List<TIMMessage> messages = new ArrayList<>(); // oldest first

    TIMConversation(String owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    /** Sends to the peer: stored at once (Sending), then SendSucc and the callback on the main thread. */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callBack) {
        TIMManager.getInstance().send(this, msg, callBack);
    }

    // The hub's side of ext.message.TIMConversationExt.

    /** Up to count messages older than before (all when before is null), newest first. */
    public List<TIMMessage> messagesBefore(int count, TIMMessage before) {
        synchronized (TIMManager.getInstance()) {
            int end = before == null ? messages.size() : Math.max(messages.indexOf(before), 0);
            List<TIMMessage> list = new ArrayList<>();
            for (int i = end - 1; i >= 0 && list.size() < count; i--) {
                list.add(messages.get(i));
            }
            return list;
        }
    }

    public long unreadCount() {
        synchronized (TIMManager.getInstance()) {
            long n = 0;
            for (TIMMessage m : messages) {
                if (!m.read) {
                    n++;
                }
            }
            return n;
        }
    }

    /** Marks the messages up to lastRead (all when it is null) as read. */
    public void markRead(TIMMessage lastRead) {
        synchronized (TIMManager.getInstance()) {
            int end = lastRead == null ? messages.size() : messages.indexOf(lastRead) + 1;
            for (int i = 0; i < end; i++) {
                messages.get(i).read = true;
            }
        }
    }
}
