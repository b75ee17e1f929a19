/*
 * Checks the notices part of the messages tab: the unread badge on the 看过我的 row, the viewer list
 * behind it, and the 通知 page of comments and collections. Opening the viewer list marks the views
 * as seen, so the badge check after coming back only holds because that visit comes first.
 */
package com.prilavia.manager.message;

import android.content.Intent;
import android.widget.TextView;

import com.prilavia.manager.Device;
import com.prilavia.manager.R;
import com.prilavia.manager.view.TabActivity;
import com.prilavia.manager.view.my.MySeenActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Who commented on, collected and viewed my houses. */
@RunWith(RobolectricTestRunner.class)
public class NotifyTest {

    /**
     * A new Device for each test instance, closed after every test.
     */
    private final Device device = new Device();

    @After
    public void close() {
        device.close();
    }

    /** The 看过我的 row counts the unseen views, lists the viewers and is then read; 通知 lists comments and collections. */
    @Test
    public void seeWhoViewedCommentedAndCollected() {
        device.signIn("13800000001");
        device.imLogin();
        device.launch(new Intent(device.app, TabActivity.class).putExtra("tabId", 3));
        assertTrue(device.describe(), device.waitUntil(() -> device.withText("林同学看过你的房源") != null));
        TextView seenBadge = device.holding("看过我的", R.id.llLayout).findViewById(R.id.tvUnread);
        // Two unseen views give a badge of 2, matching the two viewers listed next.
        assertEquals("2", seenBadge.getText().toString());

        device.clickText("看过我的", R.id.llLayout);
        device.waitFor(MySeenActivity.class);
        // Each viewer row pairs the viewer's name with the house viewed.
        assertTrue(device.describe(), device.waitUntil(() -> device.describe().contains("[林同学 看过] [朝阳-望京-望京西园]")));
        assertTrue(device.describe(), device.describe().contains("[小雨 看过] [朝阳-望京-望京西园]"));
        device.click(R.id.lib_header_back);
        device.waitFor(TabActivity.class);
        // Back on the tabs screen the badge is hidden rather than set to 0, so the check uses
        // isShown.
        assertTrue(device.waitUntil(() -> !device.holding("看过我的", R.id.llLayout).findViewById(R.id.tvUnread).isShown()));

        device.click(R.id.tvNotify);
        // 阿杰's comment and his collection appear as separate entries, next to 小雨's collection.
        assertTrue(device.describe(), device.waitUntil(() -> device.describe().contains("[阿杰 评论了 我的房源] [房子还在吗？周末可以看房吗？]")
                && device.describe().contains("[阿杰 收藏了 我的房源]") && device.describe().contains("[小雨 收藏了 我的房源]")));
    }
}
