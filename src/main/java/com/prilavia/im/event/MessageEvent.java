/*
 * Singleton Observable that forwards each new IM message to observers as the notify argument. init
 * registers it with the SDK manager as a message listener.
 */
package com.prilavia.im.event;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMUserConfig;

import java.util.List;
import java.util.Observable;

/**
 * 新消息（收到的和自己发出的）
 */
public class MessageEvent extends Observable implements TIMMessageListener {
    private static volatile MessageEvent instance = null;

    private MessageEvent() {

    }

    public static MessageEvent getInstance() {
        if (instance == null) {
            synchronized (MessageEvent.class) {
                if (instance == null) {
                    instance = new MessageEvent();
                }
            }
        }
        return instance;
    }

    public void init(TIMUserConfig config) {
        // Registers on the manager, not on the config that is passed in.
        TIMManager.getInstance().addMessageListener(this);
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        // Each message in the batch triggers its own notification, in list order.
        for (TIMMessage item : list) {
            onNewMessage(item);
        }
        return false;
    }

    /**
     * Can also be called directly, for example for a message this client sent. Observers receive
     * the message object.
     */
    public void onNewMessage(TIMMessage message) {
        setChanged();
        notifyObservers(message);
    }
}
