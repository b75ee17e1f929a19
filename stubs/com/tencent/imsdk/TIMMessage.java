// Stand-in for the Tencent IM SDK (com.tencent.imsdk): a chat message, a list of elements. The hub of
// TIMManager keeps one copy in the sender's conversation and one in the receiver's.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class TIMMessage {
    private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis());

    final List<TIMElem> elements = new ArrayList<>();
    long uniqueId = NEXT_ID.incrementAndGet();
    String sender;
    long time = System.currentTimeMillis() / 1000;
    TIMMessageStatus status = TIMMessageStatus.Sending;
    TIMConversation conversation;
    boolean read = true;
    long seq;
    private int customInt;
    private String customStr = "";
    private TIMMessageOfflinePushSettings offlinePushSettings;

    public int addElement(TIMElem elem) {
        elements.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }

    public int getElementCount() {
        return elements.size();
    }

    public TIMMessageStatus status() {
        return status;
    }

    /** Send time in seconds. */
    public long timestamp() {
        return time;
    }

    /** The sender's identifier; null until the message is sent. */
    public String getSender() {
        return sender;
    }

    /** Sent by the user whose conversation holds it (a message not yet sent is the user's own). */
    public boolean isSelf() {
        return sender == null || conversation == null || sender.equals(conversation.owner);
    }

    /** The conversation holding the message; null until it is sent. */
    public TIMConversation getConversation() {
        return conversation;
    }

    public String getMsgId() {
        return String.valueOf(uniqueId);
    }

    public long getMsgUniqueId() {
        return uniqueId;
    }

    public TIMGroupReceiveMessageOpt getRecvFlag() {
        return TIMGroupReceiveMessageOpt.ReceiveAndNotify;
    }

    /** Deletes the message from its conversation (it may be sent again). */
    public boolean remove() {
        synchronized (TIMManager.getInstance()) {
            if (conversation != null) {
                conversation.messages.remove(this);
            }
            status = TIMMessageStatus.HasDeleted;
        }
        return true;
    }

    /** A local mark of the app's own (e.g. a voice message listened to); not sent. */
    public void setCustomInt(int value) {
        customInt = value;
    }

    public int getCustomInt() {
        return customInt;
    }

    public void setCustomStr(String value) {
        customStr = value;
    }

    public String getCustomStr() {
        return customStr;
    }

    public void setOfflinePushSettings(TIMMessageOfflinePushSettings settings) {
        offlinePushSettings = settings;
    }

    /** The other side's copy: same id, elements, sender and time. */
    TIMMessage copy() {
        TIMMessage m = new TIMMessage();
        m.elements.addAll(elements);
        m.uniqueId = uniqueId;
        m.sender = sender;
        m.time = time;
        m.status = status;
        m.offlinePushSettings = offlinePushSettings;
        return m;
    }
}
