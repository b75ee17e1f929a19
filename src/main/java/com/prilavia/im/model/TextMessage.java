/*
 * Wraps an IM SDK message as text. One constructor adopts an existing TIMMessage, and the other
 * builds a new message holding a single text element. The summary joins the text of the message's
 * text elements in order.
 */
package com.prilavia.im.model;

import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

/**
 * 文本消息
 */
public class TextMessage extends Message {

    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    public TextMessage(String s) {
        message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(s);
        message.addElement(elem);
    }

    @Override
    public String getSummary() {
        StringBuilder result = new StringBuilder();
        // Elements of any other type are skipped, so a message with no text element yields an
        // empty summary.
        for (int i = 0; i < message.getElementCount(); ++i) {
            if (message.getElement(i).getType() == TIMElemType.Text) {
                result.append(((TIMTextElem) message.getElement(i)).getText());
            }
        }
        return result.toString();
    }
}
