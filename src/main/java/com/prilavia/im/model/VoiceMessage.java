/*
 * Wraps an IM SDK message that carries a sound element, either adopting an existing message or
 * building one from a recorded file path and a duration in seconds.
 */
package com.prilavia.im.model;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;

/**
 * 语音消息
 */
public class VoiceMessage extends Message {

    public VoiceMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * @param duration 时长（秒）
     * @param filePath 录音文件
     */
    public VoiceMessage(long duration, String filePath) {
        message = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(filePath);
        elem.setDuration(duration);
        message.addElement(elem);
    }

    /**
     * 是否已听过（本地标记）
     */
    public boolean isRead() {
        // The heard flag is stored in the message's custom int: exactly 1 means heard, and setRead
        // is the only code here that writes it.
        return message.getCustomInt() == 1;
    }

    public void setRead() {
        message.setCustomInt(1);
    }

    @Override
    public String getSummary() {
        return "[语音]";
    }
}
