/*
 * Message whose single custom element carries a string as UTF-8 bytes. It either wraps an existing
 * IM message or builds a new one from data.
 */
package com.prilavia.im.model;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

import java.nio.charset.Charset;

/**
 * 自定义消息（房源卡片，JSON）
 */
public class CustomMessage extends Message {

    public CustomMessage(TIMMessage message) {
        this.message = message;
    }

    public CustomMessage(String data) {
        message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(data.getBytes(Charset.forName("UTF-8")));
        message.addElement(elem);
    }

    @Override
    public String getSummary() {
        // A fixed label, whatever the data holds.
        return "[房源]";
    }
}
