/*
 * A locally made message built from a PushInfo. Its text fills a text element, and the overrides
 * take sender, time, status and summary from the PushInfo instead of the IM message.
 */
package com.prilavia.im.model;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMTextElem;

/**
 * 小秘书消息：本地保存的系统消息，不经过 IM
 */
public class MaryMessage extends Message {

    private PushInfo info;
    private boolean isTips;

    public MaryMessage(PushInfo info) {
        this(info, false);
    }

    /**
     * @param isTips 聊天安全提示
     */
    public MaryMessage(PushInfo info, boolean isTips) {
        this.info = info;
        this.isTips = isTips;
        message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(info.text);
        message.addElement(elem);
    }

    public PushInfo getInfo() {
        return info;
    }

    public boolean isTips() {
        return isTips;
    }

    @Override
    public boolean isSelf() {
        return false;
    }

    @Override
    public long timestamp() {
        // Returned as is, while Message.timestamp multiplies IM seconds by 1000. This value is
        // therefore compared as milliseconds.
        return info.time;
    }

    @Override
    public TIMMessageStatus status() {
        // Always reports the message as sent successfully.
        return TIMMessageStatus.SendSucc;
    }

    @Override
    public String getSummary() {
        return info.text;
    }
}
