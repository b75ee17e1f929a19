/*
 * Singleton Observable that tells observers to reload the conversation list. init sets it as the
 * config's refresh listener.
 */
package com.prilavia.im.event;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMUserConfig;

import java.util.List;
import java.util.Observable;

/**
 * 会话列表需要刷新
 */
public class RefreshEvent extends Observable implements TIMRefreshListener {
    private static volatile RefreshEvent instance = null;

    private RefreshEvent() {

    }

    public static RefreshEvent getInstance() {
        if (instance == null) {
            synchronized (RefreshEvent.class) {
                if (instance == null) {
                    instance = new RefreshEvent();
                }
            }
        }
        return instance;
    }

    public void init(TIMUserConfig config) {
        config.setRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // setChanged must come first, or Observable skips the notification.
        setChanged();
        notifyObservers();
    }

    @Override
    public void onRefreshConversation(List<TIMConversation> conversations) {
        // Reuses onRefresh, so observers get no argument and must read the changed conversations
        // themselves.
        onRefresh();
    }
}
