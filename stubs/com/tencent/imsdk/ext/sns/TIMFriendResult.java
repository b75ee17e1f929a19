// Stand-in for the Tencent IM SDK relationship extension (com.tencent.imsdk.ext.sns): the result of a
// relationship change for one user.
package com.tencent.imsdk.ext.sns;

public class TIMFriendResult {
    private final String identifier;

    public TIMFriendResult(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
