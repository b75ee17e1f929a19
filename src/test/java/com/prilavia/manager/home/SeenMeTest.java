/*
 * Drives the visitor list through the shared Device helper: the test signs in, opens the list,
 * sets and then cancels a follow-up time for one visitor, and stops following another. openList
 * relaunches the screen and waits for its content, so reopening it checks what the server kept
 * rather than what an old view still shows. alarm looks up a visitor's follow-up label by nickname
 * on every call, so it always reads the row on the current screen.
 */
package com.prilavia.manager.home;

import android.view.View;

import com.prilavia.manager.Device;
import com.prilavia.manager.R;
import com.prilavia.manager.view.home.SeenMeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")   // a tall phone: both visitors' cards on screen
public class SeenMeTest {

    /**
     * A new Device for each test instance; close in the After method releases it whether the test
     * passed or failed.
     */
    private final Device device = new Device();

    @After
    public void close() {
        device.close();
    }

    /** The agent sets a follow-up time for a visitor, removes it, then stops following a visitor. */
    @Test
    public void followUpAVisitor() {
        device.signIn("13800000001");
        openList();

        device.tap(alarm("小雨"));
        device.waitUntil(() -> device.popup() != null);
        device.tap(Device.text(device.popup(), "明天"));
        // Once a time is set, the label text ends with " 跟进", so waiting on that suffix confirms
        // the popup choice was applied.
        device.waitUntil(() -> alarm("小雨").getText().toString().endsWith(" 跟进"));

        openList();     // the server keeps the time
        assertTrue(alarm("小雨").getText().toString().endsWith(" 跟进"));
        device.tap(alarm("小雨"));
        assertTrue(device.describe(), device.describe().contains("是否取消跟进客户小雨？"));
        device.click(R.id.TxOk);
        // Cancelling puts the label back to its default text 跟进提醒.
        device.waitUntil(() -> "跟进提醒".contentEquals(alarm("小雨").getText()));

        device.tap(device.row("林同学").findViewById(R.id.ivSetNotify));
        assertTrue(device.describe().contains("确定不再接收此客户的实时动态"));
        device.click(R.id.TxOk);
        device.pass(300);
        openList();
        // Unfollowing hides the follow-up label on that row, while the cancelled visitor keeps the
        // default text.
        assertEquals(View.GONE, alarm("林同学").getVisibility());
        assertEquals("跟进提醒", alarm("小雨").getText().toString());
    }

    private void openList() {
        device.launch(SeenMeActivity.class);
        // The list counts as loaded once the top window shows 来自趣租房APP; if it never does, the
        // error carries device.describe() so the screen state appears in the report.
        if (!device.waitUntil(() -> Device.text(device.top().getWindow().getDecorView(), "来自趣租房APP") != null)) {
            throw new AssertionError(device.describe());
        }
    }

    /**
     * The row is looked up again on each call, so after a relaunch this reads the new screen's
     * view.
     */
    private android.widget.TextView alarm(String nickname) {
        return device.row(nickname).findViewById(R.id.tvAlarmTime1);
    }
}
