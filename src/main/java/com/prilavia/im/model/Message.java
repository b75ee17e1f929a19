/*
 * Base wrapper around one IM message. Subclasses set the message field and provide a summary; the
 * other getters read the wrapped message.
 */
package com.prilavia.im.model;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;

/**
 * 聊天消息
 */
public abstract class Message {

    protected TIMMessage message;

    private String desc;

    public TIMMessage getMessage() {
        return message;
    }

    public boolean isSelf() {
        return message.isSelf();
    }

    /**
     * 消息时间（毫秒）
     */
    public long timestamp() {
        // IM time is in seconds, so 12 becomes 12000 ms.
        return message.timestamp() * 1000;
    }

    public TIMMessageStatus status() {
        return message.status();
    }

    public TIMElem getElement(int index) {
        return message.getElement(index);
    }

    /**
     * 消息摘要
     */
    public abstract String getSummary();

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * 删除消息
     */
    public void remove() {
        // Delegates removal to the wrapped IM message.
        message.remove();
    }
}
