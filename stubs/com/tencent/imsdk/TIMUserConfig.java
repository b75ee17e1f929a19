// Stand-in for the Tencent IM SDK (com.tencent.imsdk): the listeners and settings of the logged-in user,
// handed to TIMManager.setUserConfig.
package com.tencent.imsdk;

public class TIMUserConfig {
    TIMConnListener connectionListener;
    TIMUserStatusListener userStatusListener;
    TIMRefreshListener refreshListener;
    TIMFriendshipSettings friendshipSettings;

    public TIMUserConfig() {
    }

    /** A config that starts with the listeners and settings of base. */
    protected TIMUserConfig(TIMUserConfig base) {
        connectionListener = base.connectionListener;
        userStatusListener = base.userStatusListener;
        refreshListener = base.refreshListener;
        friendshipSettings = base.friendshipSettings;
    }

    public TIMUserConfig setConnectionListener(TIMConnListener listener) {
        connectionListener = listener;
        return this;
    }

    public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
        return this;
    }

    public TIMUserConfig setRefreshListener(TIMRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public TIMUserConfig setFriendshipSettings(TIMFriendshipSettings settings) {
        friendshipSettings = settings;
        return this;
    }
}
