// Stand-in for the Tencent IM SDK (com.tencent.imsdk): the hub's user profiles, kept in memory. A user sets
// the own profile (nick name, face url, custom fields) while logged in; anyone may read profiles.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();
    private final Map<String, TIMUserProfile> profiles = new HashMap<>();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    /**
     * Profiles come only from this process's memory, and an identifier never seen before gets a
     * blank one made on the spot; the real SDK asks the IM server for the profiles.
     */
    public void getUsersProfile(List<String> users, TIMValueCallBack<List<TIMUserProfile>> callBack) {
        if (TIMManager.getInstance().getLoginUser() == null) {
            TIMManager.fail(callBack, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<TIMUserProfile> list = new ArrayList<>();
        for (String user : users) {
            list.add(profile(user));
        }
        TIMManager.succeed(callBack, list);
    }

    public void setNickName(String nickName, TIMCallBack callBack) {
        TIMUserProfile own = own(callBack);
        if (own != null) {
            own.nickName = nickName;
            TIMManager.succeed(callBack);
        }
    }

    public void setFaceUrl(String faceUrl, TIMCallBack callBack) {
        TIMUserProfile own = own(callBack);
        if (own != null) {
            own.faceUrl = faceUrl;
            TIMManager.succeed(callBack);
        }
    }

    public void setCustomInfo(String tag, byte[] value, TIMCallBack callBack) {
        TIMUserProfile own = own(callBack);
        if (own != null) {
            own.customInfo.put(tag, value);
            TIMManager.succeed(callBack);
        }
    }

    private TIMUserProfile own(TIMCallBack callBack) {
        String self = TIMManager.getInstance().getLoginUser();
        if (self == null) {
            TIMManager.fail(callBack, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return null;
        }
        return profile(self);
    }

    private synchronized TIMUserProfile profile(String identifier) {
        TIMUserProfile p = profiles.get(identifier);
        if (p == null) {
            p = new TIMUserProfile(identifier);
            profiles.put(identifier, p);
        }
        return p;
    }
}
