/*
 * Follows one comment thread across screens. From the notices on the messages tab, the agent
 * replies to a renter's comment. House 301's detail page must then show the reply, turn it into a
 * placeholder once it is deleted, and open the commenter's page from his avatar. The only state
 * shared between the screens is on the server, which is why the detail page launched later sees a
 * reply posted from the notices screen.
 */
package com.prilavia.manager.message;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.prilavia.manager.Device;
import com.prilavia.manager.R;
import com.prilavia.manager.view.TabActivity;
import com.prilavia.manager.view.house.HasHouseDetailActivity;
import com.prilavia.manager.view.my.PersonPageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Comment, reply and delete comments. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

    /**
     * A new Device for each test instance, closed after every test.
     */
    private final Device device = new Device();

    @After
    public void close() {
        device.close();
    }

    /** A reply to a renter's comment, sent from the notices, shows under it on the house; deleting it leaves "该评论已删除". */
    @Test
    public void replyToACommentThenDeleteTheReply() {
        device.signIn("13800000001");
        device.launch(new Intent(device.app, TabActivity.class).putExtra("tabId", 3));
        device.click(R.id.tvNotify);
        assertTrue(device.describe(), device.waitUntil(() -> device.withText("房子还在吗？周末可以看房吗？") != null));
        device.clickText("房子还在吗？周末可以看房吗？", 0);
        device.clickText("回复");
        ((EditText) device.find(R.id.etCommentInput)).setText("周末可以，欢迎来看");
        device.clickText("发送");
        // The toast confirms that the server accepted the reply before the house page is opened.
        assertTrue(device.waitUntil(() -> "发送成功".equals(device.toast())));

        device.launch(new Intent(device.app, HasHouseDetailActivity.class).putExtra("id", "301"));
        RecyclerView thread = device.find(R.id.rvList);
        // The list fills in after launch. It must hold more than one item before scrolling,
        // because the reply sits after the comment.
        assertTrue(device.waitUntil(() -> thread.getAdapter().getItemCount() > 1));
        // Scrolling to the last item brings the reply on screen, so that RecyclerView binds a view
        // for it that can be found.
        thread.scrollToPosition(thread.getAdapter().getItemCount() - 1);
        assertTrue(device.describe(), device.waitUntil(() -> device.withText("王经理：周末可以，欢迎来看") != null));
        device.clickText("王经理：周末可以，欢迎来看", 0);
        // Tapping one's own reply asks for confirmation in a dialog before deleting.
        assertTrue(device.describe(), device.describe().contains("dialog: [是否删除该评论？]"));
        device.click(R.id.TxOk);
        assertTrue(device.describe(), device.waitUntil(() -> device.withText("王经理：该评论已删除") != null));
        // The deleted reply keeps its place as a placeholder line, and the old text must be gone.
        assertEquals(null, device.withText("王经理：周末可以，欢迎来看"));

        device.tap(device.row("房子还在吗？周末可以看房吗？").findViewById(R.id.ivHeader));     // the renter's avatar opens his page
        // The renter who wrote the comment is user 102, passed to his page as the userId extra.
        assertEquals("102", device.waitFor(PersonPageActivity.class).getIntent().getStringExtra("userId"));
    }
}
