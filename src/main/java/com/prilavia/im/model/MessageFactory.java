/*
 * Chooses the Message subclass from the type of the first element only. A message with no
 * elements, or of any other type, yields null, so callers must check for it.
 */
package com.prilavia.im.model;

import com.tencent.imsdk.TIMMessage;

/**
 * 按消息元素类型生成消息
 */
public class MessageFactory {

    private MessageFactory() {}

    public static Message getMessage(TIMMessage message) {
        if (message.getElementCount() == 0) {
            return null;
        }
        // A message holding text followed by an image becomes a TextMessage.
        switch (message.getElement(0).getType()) {
            case Text:
                return new TextMessage(message);
            case Image:
                return new ImageMessage(message);
            case Sound:
                return new VoiceMessage(message);
            case Location:
                return new LocationMessage(message);
            case Custom:
                return new CustomMessage(message);
            default:
                return null;
        }
    }
}
