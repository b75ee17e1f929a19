/*
 * Walks the push-a-house flow end to end. The agent's card loads on the push screen, and the house
 * picker returns one chosen house to it. Sharing to WeChat friends then ends in a toast, because
 * no WeChat is installed on the test phone. Each step waits for the next activity or text before
 * it acts, since the screens fill in after launch.
 */
package com.prilavia.manager.home;

import com.prilavia.manager.Device;
import com.prilavia.manager.R;
import com.prilavia.manager.view.home.SelectWxHouseActivity;
import com.prilavia.manager.view.home.WXPushHouseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WXPushHouseTest {

    /**
     * A new Device for each test instance, closed after every test.
     */
    private final Device device = new Device();

    @After
    public void close() {
        device.close();
    }

    /** The agent's card, a house picked for the push, then the share: this phone has no WeChat, and it says so. */
    @Test
    public void pushAHouseToWeChat() {
        device.signIn("13800000001");
        device.launch(WXPushHouseActivity.class);
        // The card is ready once the agent's area line shows, and only then is the agent's name
        // checked.
        assertTrue(device.describe(), device.waitUntil(() -> device.describe().contains("负责望京区域")));
        assertTrue(device.describe().contains("王经理"));
        device.click(R.id.ivKnowThis);      // the first-use hint

        device.click(R.id.tvToSelectHouse);
        device.waitFor(SelectWxHouseActivity.class);
        device.waitUntil(() -> device.describe().contains("朝阳-望京-望京西园"));
        device.tap(device.row("朝阳-望京-望京西园"));
        // One tapped row gives a count of 1 against the limit of 5.
        assertTrue(device.describe().contains("已选1套，最多5套"));
        device.click(R.id.tvComplete);

        // Completing the picker returns to the push screen, which must then list the chosen house
        // with its rent.
        device.waitFor(WXPushHouseActivity.class);
        assertTrue(device.describe(), device.describe().contains("朝阳-望京-望京西园"));
        assertTrue(device.describe().contains("¥5500/月"));
        device.click(R.id.tvBtmBtn2);
        device.clickText("微信好友");
        // The share stops at this message because the phone has no WeChat; RecommendTest installs
        // a package to take the other path.
        assertEquals("您还未安装微信", device.toast());
    }
}
