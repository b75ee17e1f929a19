/*
 * Checks the notifications raised for incoming messages and where tapping them leads.
 * notifications reads what is posted to Robolectric's shadow NotificationManager. theNotification
 * requires exactly one and checks that its title is the app's. showing reports whether a given tab
 * fragment is visible. A tap is replayed by launching the intent saved in the notification's
 * PendingIntent. A notification depends on whether the app is in front, so each test launches or
 * finishes the tabs screen before it delivers a message.
 */
package com.prilavia.manager.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.prilavia.manager.Device;
import com.prilavia.manager.R;
import com.prilavia.manager.view.TabActivity;
import com.prilavia.manager.view.customer.CustomerFragment;
import com.prilavia.manager.view.house.HouseManageFragment;
import com.prilavia.manager.view.message.ChatActivity;
import com.prilavia.manager.view.message.MessageFragment;
import com.tencent.imsdk.TIMManager;
import com.umeng.message.PushAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notifications of new messages, and where they lead. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * A new Device for each test instance, closed after every test.
     */
    private final Device device = new Device();

    @After
    public void close() {
        device.close();
    }

    private List<Notification> notifications() {
        // The shadow's list of notifications currently posted, so a notification that was
        // cancelled no longer appears.
        return shadowOf((NotificationManager) device.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The only notification shown: its text, after checking it is the app's. */
    private Notification theNotification() {
        List<Notification> shown = notifications();
        // Exactly one must be posted, so a notification from an earlier step has to be cleared
        // before this is called again.
        assertEquals(1, shown.size());
        assertEquals("趣租房商家", shadowOf(shown.get(0)).getContentTitle());
        return shown.get(0);
    }

    /**
     * A tab counts as shown only when a fragment of that class is in the manager and visible;
     * hidden tab fragments do not count.
     */
    private boolean showing(TabActivity tabs, Class<? extends Fragment> page) {
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.isVisible()) {
                return true;
            }
        }
        return false;
    }

    /** In the background, a renter's message gives a notification opening the messages tab; one from "admin" (a new customer) opens the customers tab, with its sound. */
    @Test
    public void notificationsOpenTheRightTab() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every sound gets media info so the shadow player can treat it as playable. The listener
        // below records each player created so the test can check whether it started.
        ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo());    // the phone decodes the sound
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        device.signIn("13800000001");
        device.imLogin();

        // No screen has been launched yet, so the app is in the background and a notification is
        // expected.
        TIMManager.deliver("101", ChatTest.text("在吗？"));
        device.pass(100);
        Notification message = theNotification();
        assertEquals("你收到了一条新私信", shadowOf(message).getContentText());
        // Launching the saved intent does what tapping the notification would start.
        TabActivity tabs = device.launch(shadowOf(message.contentIntent).getSavedIntent());
        device.pass(300);
        assertTrue(showing(tabs, MessageFragment.class));
        assertTrue(device.describe(), device.waitUntil(() -> device.describe().contains("[101] [在吗？]")));
        // Opening the messages list must remove the notification, which also lets theNotification
        // find exactly one later.
        assertTrue("the list clears the notification", notifications().isEmpty());

        // Finishing the tabs screen puts the app back in the background before the next delivery.
        device.top().finish();
        device.pass(100);
        TIMManager.deliver("admin", ChatTest.text("新客户：小雨想在望京整租"));
        device.pass(100);
        Notification customer = theNotification();
        assertEquals("新客户：小雨想在望京整租", shadowOf(customer).getContentText());
        // The first player created must have started, meaning the sound played for the admin
        // message.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        Intent open = shadowOf(customer.contentIntent).getSavedIntent();
        // tabId 2 in the intent selects the customers tab, and the fragment check after launch
        // confirms it.
        assertEquals(2, open.getIntExtra("tabId", -1));
        assertTrue(showing((TabActivity) device.launch(open), CustomerFragment.class));
    }

    /** Rule: while the app is in front, a renter's message gives no notification (the open list shows it). */
    @Test
    public void noNotificationWhileTheAppIsInFront() {
        device.signIn("13800000001");
        device.imLogin();
        // With the tabs screen open, the app is in front for the delivery below.
        device.launch(new Intent(device.app, TabActivity.class).putExtra("tabId", 3));
        device.pass(300);

        TIMManager.deliver("102", ChatTest.text("可以便宜点吗"));
        assertTrue(device.describe(), device.waitUntil(() -> device.describe().contains("[102] [可以便宜点吗]")));
        // This is checked only after the message shows in the list, so the delivery has been
        // processed by then.
        assertTrue(notifications().isEmpty());
    }

    /** A system-assistant notice pushed to the phone shows in the 系统消息 conversation; its 点击进入 opens the 房源 tab. */
    @Test
    public void aSystemNoticeOpensItsTab() {
        device.signIn("13800000001");
        device.imLogin();
        device.launch(new Intent(device.app, TabActivity.class).putExtra("tabId", 3));
        // The pushed JSON carries the notice text and a goType; transactionList here is what sends
        // 点击进入 to the 房源 tab.
        PushAgent.getInstance(device.app).deliver("{\"text\":\"租户小雨已签约，\",\"goType\":\"transactionList\"}");
        assertTrue(device.describe(), device.waitUntil(() -> device.describe().contains("[租户小雨已签约，]")));

        device.clickText("系统消息", R.id.llLayout);
        device.waitFor(ChatActivity.class);
        // The chat shows the notice text with 点击进入 appended.
        TextView notice = device.withText("租户小雨已签约，点击进入");
        assertNotNull(device.describe(), notice);
        ((Spanned) notice.getText()).getSpans(0, notice.length(), ClickableSpan.class)[0].onClick(notice);     // a tap on 点击进入
        device.follow();
        assertTrue(showing(device.waitFor(TabActivity.class), HouseManageFragment.class));
    }
}
