// Stand-in for the Tencent IM SDK relationship extension (com.tencent.imsdk.ext.sns): the user config with
// the friendship settings.
package com.tencent.imsdk.ext.sns;

import com.tencent.imsdk.TIMUserConfig;

public class TIMUserConfigSnsExt extends TIMUserConfig {
    private boolean friendshipStorage;

    public TIMUserConfigSnsExt(TIMUserConfig config) {
        super(config);
    }

    public TIMUserConfigSnsExt enableFriendshipStorage(boolean friendshipStorage) {
        this.friendshipStorage = friendshipStorage;
        return this;
    }
}
