// Stand-in for the Tencent IM SDK (com.tencent.imsdk): a user's profile as TIMFriendshipManager keeps it.
package com.tencent.imsdk;

import java.util.HashMap;
import java.util.Map;

public class TIMUserProfile {
    private final String identifier;
    String nickName = "";
    String faceUrl = "";
    final Map<String, byte[]> customInfo = new HashMap<>();

    TIMUserProfile(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    /** Custom profile fields by tag, e.g. "Tag_Profile_Custom_Type". */
    public Map<String, byte[]> getCustomInfo() {
        return customInfo;
    }
}
