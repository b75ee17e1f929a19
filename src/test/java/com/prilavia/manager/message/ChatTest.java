/*
 * Tests chatting through the IM SDK classes. TIMManager.deliver makes a message arrive from a
 * named sender, and logging the hub in as a user reads that user's side of a conversation. The
 * three tests cover a reply from the message list, the rule that ten unanswered messages hide the
 * send bar, and a location message with an empty address. The static helpers text, conversationOf
 * and lastText are also used by PushTest and RecommendTest. conversationOf logs the hub in as
 * someone else, so the tests call it only after the app-side steps are done.
 */
package com.prilavia.manager.message;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prilavia.manager.Device;
import com.prilavia.manager.R;
import com.prilavia.manager.view.TabActivity;
import com.prilavia.manager.view.message.ChatActivity;
import com.prilavia.manager.view.message.LocationMapActivity;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMLocationElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Chatting with users over the IM hub. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * A new Device for each test instance, closed after every test.
     */
    private final Device device = new Device();

    @After
    public void close() {
        device.close();
    }

    /**
     * Wraps a string as a message with one text element, ready for deliver or sendMessage.
     */
    public static TIMMessage text(String text) {
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        msg.addElement(elem);
        return msg;
    }

    /** What the hub keeps for user: the conversation with peer, seen by logging into the hub as user. */
    static TIMConversationExt conversationOf(String user, String peer) {
        // Logging in as user makes the getConversation below return that user's side of the chat
        // with peer.
        TIMManager.getInstance().login(user, "", null);
        TIMConversation c = TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer);
        return new TIMConversationExt(c);
    }

    /**
     * Takes the newest message, which must exist and must hold a text element first; otherwise
     * get(0) or the cast throws.
     */
    static String lastText(TIMConversationExt conversation) {
        return ((TIMTextElem) conversation.getLastMsgs(1).get(0).getElement(0)).getText();
    }

    /** A renter's message shows in the list with its unread badge; the reply typed in the chat reaches the renter. */
    @Test
    public void replyToARenterFromTheMessageList() {
        device.signIn("13800000001");
        device.imLogin();
        // Renter 101's message arrives before the tabs screen opens, so the list must show it when
        // it first loads.
        TIMManager.deliver("101", text("房子还在吗？"));
        // tabId 3 opens the tabs screen on its messages list.
        device.launch(new Intent(device.app, TabActivity.class).putExtra("tabId", 3));
        assertTrue(device.describe(), device.waitUntil(() -> device.describe().contains("[101] [房子还在吗？]")));
        TextView badge = device.holding("房子还在吗？", R.id.llLayout).findViewById(R.id.tvUnread);
        // One unread message gives a badge reading 1.
        assertEquals("1", badge.getText().toString());

        device.clickText("房子还在吗？", R.id.llLayout);
        device.waitFor(ChatActivity.class);
        device.pass(200);
        ((EditText) device.find(R.id.etInput)).setText("在的，周末可以看房");
        device.click(R.id.tvSend);
        assertTrue(device.describe(), device.waitUntil(() -> device.describe().contains("[房子还在吗？] [在的，周末可以看房]")));

        // Renter 101's view of the chat with 201, the agent's hub id here, must hold the reply as
        // its one unread message and its newest.
        TIMConversationExt renters = conversationOf("101", "201");
        assertEquals(1, renters.getUnreadMessageNum());
        assertEquals("在的，周末可以看房", lastText(renters));
    }

    /** Rule: after ten messages of mine with no answer, the chat no longer lets me send (anti-harassment). */
    @Test
    public void tenUnansweredMessagesCloseTheInput() {
        device.signIn("13800000001");
        device.imLogin();
        // The ten messages are sent straight through the hub from the agent's session, not through
        // the chat screen, to build the unanswered run.
        TIMConversation toRenter = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "102");
        // i runs from 1 to 10, which reaches the ten-message limit exactly.
        for (int i = 1; i <= 10; i++) {
            toRenter.sendMessage(text("您好，第" + i + "次打扰"), null);
        }
        device.pass(100);
        device.launch(new Intent(device.app, ChatActivity.class).putExtra("identifier", "102").putExtra("name", "阿杰"));
        device.pass(300);
        // With ten messages unanswered, the send bar is not shown when the chat opens.
        assertFalse(device.describe(), device.find(R.id.llSend).isShown());

        // One reply from 102 ends the unanswered run. The chat is then finished and relaunched, so
        // the check below runs on a freshly opened screen.
        TIMManager.deliver("102", text("好的，周末看房"));
        device.top().finish();
        device.launch(new Intent(device.app, ChatActivity.class).putExtra("identifier", "102").putExtra("name", "阿杰"));
        device.pass(300);
        assertEquals(View.VISIBLE, device.find(R.id.llSend).getVisibility());
    }

    /** A place sent with no address (its description ends at the separator) shows in the chat and opens on the map. */
    @Test
    public void aPlaceWithNoAddressShowsAndOpens() {
        device.signIn("13800000001");
        device.imLogin();
        TIMMessage msg = new TIMMessage();
        TIMLocationElem place = new TIMLocationElem();
        // The description is the name followed by the separator with nothing after it, which is
        // the empty-address case. The chat must still show 地铁站口 on its own.
        place.setDesc("地铁站口@@@@");
        msg.addElement(place);
        TIMManager.deliver("101", msg);
        device.launch(new Intent(device.app, ChatActivity.class).putExtra("identifier", "101").putExtra("name", "小雨"));
        assertTrue(device.describe(), device.waitUntil(() -> device.describe().contains("[地铁站口]")));
        device.click(R.id.llLocation);
        // Tapping the location must lead to the map screen.
        device.waitFor(LocationMapActivity.class);
    }
}
