// Stand-in for SuspensionIndexBar 1.x (com.mcxtzhang.indexlib): an item of a list with suspension (sticky) titles.
package com.mcxtzhang.indexlib.suspension;

public interface ISuspensionInterface {

    /** Whether this item gets a title when its tag differs from the item before it. */
    boolean isShowSuspension();

    /** The title text; items in a row with the same tag share one title. */
    String getSuspensionTag();
}
