/*
 * Read-only view over an IM user profile that replaces missing values with fallbacks.
 */
package com.prilavia.im.model;

import com.tencent.imsdk.TIMUserProfile;

import java.nio.charset.Charset;

/**
 * IM 用户资料
 */
public class FriendProfile {

    private TIMUserProfile profile;

    public FriendProfile(TIMUserProfile profile) {
        this.profile = profile;
    }

    /**
     * 昵称，没有时为 id
     */
    public String getName() {
        // A null or empty nickname falls back to the identifier.
        if (profile.getNickName() == null || profile.getNickName().isEmpty()) {
            return profile.getIdentifier();
        }
        return profile.getNickName();
    }

    public String getAvatarUrl() {
        return profile.getFaceUrl() == null ? "" : profile.getFaceUrl();
    }

    /**
     * 自定义资料 Tag_Profile_Custom_Type
     */
    public String getUserType() {
        byte[] type = profile.getCustomInfo().get("Tag_Profile_Custom_Type");
        // The bytes stored under that custom key are decoded as UTF-8. An absent key gives an
        // empty string.
        return type == null ? "" : new String(type, Charset.forName("UTF-8"));
    }
}
