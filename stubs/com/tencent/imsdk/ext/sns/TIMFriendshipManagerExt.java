// Stand-in for the Tencent IM SDK relationship extension (com.tencent.imsdk.ext.sns): relationship calls of
// the logged-in user. The hub blocks no one (nothing adds to a blacklist), so taking users off it succeeds.
package com.tencent.imsdk.ext.sns;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class TIMFriendshipManagerExt {
    private static final TIMFriendshipManagerExt INSTANCE = new TIMFriendshipManagerExt();

    public static TIMFriendshipManagerExt getInstance() {
        return INSTANCE;
    }

    public void delBlackList(List<String> users, TIMValueCallBack<List<TIMFriendResult>> callBack) {
        if (TIMManager.getInstance().getLoginUser() == null) {
            TIMManager.fail(callBack, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<TIMFriendResult> results = new ArrayList<>();
        for (String user : users) {
            results.add(new TIMFriendResult(user));
        }
        TIMManager.succeed(callBack, results);
    }
}
