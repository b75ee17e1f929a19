/*
 * Singleton Observable set as the config's user status listener. It notifies observers on forced
 * logout and on signature expiry.
 */
package com.prilavia.im.event;

import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;

import java.util.Observable;

/**
 * IM 用户状态：被踢下线、签名过期
 */
public class UserStatusEvent extends Observable implements TIMUserStatusListener {
    private static volatile UserStatusEvent instance = null;

    private UserStatusEvent() {

    }

    public static UserStatusEvent getInstance() {
        if (instance == null) {
            synchronized (UserStatusEvent.class) {
                if (instance == null) {
                    instance = new UserStatusEvent();
                }
            }
        }
        return instance;
    }

    public void init(TIMUserConfig config) {
        config.setUserStatusListener(this);
    }

    @Override
    public void onForceOffline() {
        // Both callbacks notify with no argument, so observers cannot tell the two cases apart
        // from the notification alone.
        setChanged();
        notifyObservers();
    }

    @Override
    public void onUserSigExpired() {
        setChanged();
        notifyObservers();
    }
}
