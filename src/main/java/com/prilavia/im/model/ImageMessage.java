/*
 * Image message that either wraps a received IM message or builds a new one from a local path.
 */
package com.prilavia.im.model;

import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMMessage;

/**
 * 图片消息
 */
public class ImageMessage extends Message {

    public ImageMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * @param isOri 是否发送原图
     */
    public ImageMessage(String path, boolean isOri) {
        message = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        // isOri true sets level 0; false sets level 1.
        elem.setLevel(isOri ? 0 : 1);
        message.addElement(elem);
    }

    @Override
    public String getSummary() {
        return "[图片]";
    }
}
