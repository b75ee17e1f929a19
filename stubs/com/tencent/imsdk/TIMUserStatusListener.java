// Stand-in for the Tencent IM SDK (com.tencent.imsdk): the listener of the logged-in user's status.
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
