/*
 * Drives the agent's own card end to end: sign in, open the card for the signed-in user's id, edit
 * it on the modify screen, confirm, and check that the card shows the new values. Each test
 * instance gets its own Device, which is closed after the test.
 */
package com.prilavia.manager.my;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.prilavia.manager.Device;
import com.prilavia.manager.Photos;
import com.prilavia.manager.R;
import com.prilavia.manager.model.User;
import com.prilavia.manager.view.my.MerchantInfoActivity;
import com.prilavia.manager.view.my.MerchantModifyActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MerchantCardTest {

    /**
     * Typed into the intro field and then searched for in the card's description, so one string
     * proves the round trip.
     */
    private static final String INTRO = "专注望京和酒仙桥的整租房源，周末也能带看，房源真实可查，欢迎随时联系我。";

    private final Device device = new Device();

    @After
    public void close() {
        device.close();
    }

    /** The agent opens the own card, edits communities, intro, tags and pictures: "编辑成功", and the card shows them. */
    @Test
    public void editMyAgentCard() throws IOException {
        User me = device.signIn("13800000001");
        // USERID is the signed-in user's own id, so this is the agent's own card; 从业八年 comes from
        // its loaded data and shows the card has finished loading.
        device.launch(new Intent(device.app, MerchantInfoActivity.class).putExtra("USERID", me.id));
        assertTrue(device.describe(), device.waitUntil(() -> device.describe().contains("从业八年")));

        device.click(R.id.tvEditMerchantInfo);
        device.waitFor(MerchantModifyActivity.class);
        // The tags arrive after the screen opens, so this waits for 带看耐心 to be in agentTagLayout
        // before the tap below looks it up.
        device.waitUntil(() -> Device.text(device.find(R.id.agentTagLayout), "带看耐心") != null);
        ((EditText) device.find(R.id.etCommunity2)).setText("方舟苑");
        ((EditText) device.find(R.id.etWantToSay)).setText(INTRO);
        // The tapped tag is expected on the saved card.
        device.tap(Device.text(device.find(R.id.agentTagLayout), "带看耐心"));
        for (int pictures : new int[]{R.id.rlImageContainer, R.id.rlImageContainer2}) {     // 营业执照, 名片
            ViewGroup stacked = device.find(pictures);      // the screen stacks two picture grids here: the finger meets the top one
            // The last child of the stacked container is the grid drawn on top; its first cell is
            // tapped, and Photos.pick then completes the picture choice.
            device.tap(((RecyclerView) stacked.getChildAt(stacked.getChildCount() - 1).findViewById(R.id.rvHasHouse)).getChildAt(0));
            Photos.pick(device);
        }
        // The first tvComplete click is expected to raise a 确认修改 prompt; after that prompt is
        // accepted, tvComplete is clicked a second time to submit.
        device.click(R.id.tvComplete);
        assertTrue(device.describe(), device.waitUntil(() -> device.withText("确认修改") != null));
        device.clickText("确认修改");
        device.click(R.id.tvComplete);

        device.waitFor(MerchantInfoActivity.class);
        assertEquals("编辑成功", device.toast());
        assertTrue(device.describe(), device.waitUntil(() -> device.describe().contains(INTRO)));
        // The communities are joined with 、: the existing 望京西园 plus 方舟苑 typed into etCommunity2.
        assertTrue(device.describe(), device.describe().contains("[望京西园、方舟苑]"));
        assertTrue(device.describe(), device.describe().contains("带看耐心"));
        assertTrue(device.describe(), device.describe().contains("[营业执照] [从业资料]"));
    }
}
