// Stand-in for the Tencent IM SDK (com.tencent.imsdk): which profile fields and custom tags the user wants.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMFriendshipSettings {
    private long flags;
    private final List<String> customTags = new ArrayList<>();

    public void setFlags(long flags) {
        this.flags = flags;
    }

    public void addCustomTag(String tag) {
        customTags.add(tag);
    }
}
