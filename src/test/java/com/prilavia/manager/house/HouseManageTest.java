/*
 * Exercises the listings tab of the main tabs screen. The agent answers the prompt about helping
 * other agents, takes house 301 off sale, puts it back, and then opens its lease. Assertions match
 * runs of bracketed texts from device.describe(), so a check such as "发布] [编辑] [下架]" pins both a
 * row's button labels and their order. The test switches between the 已上架 and 已下架 sub-tabs because
 * a house is listed only under the sub-tab for its current state.
 */
package com.prilavia.manager.house;

import android.widget.TextView;

import com.prilavia.manager.Device;
import com.prilavia.manager.R;
import com.prilavia.manager.manager.AccountManager;
import com.prilavia.manager.view.TabActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Managing my listings in the 房源 tab. */
@RunWith(RobolectricTestRunner.class)
public class HouseManageTest {

    /**
     * A new Device for each test instance, closed after every test.
     */
    private final Device device = new Device();

    @After
    public void close() {
        device.close();
    }

    /** The agent agrees to help other agents rent; a house taken down leaves 已上架 for 已下架; put back on sale it returns to 已上架; 签约 lists its lease. */
    @Test
    public void takeAHouseDownAndPutItBackOnSale() {
        device.signIn("13800000001");
        device.launch(TabActivity.class);
        device.clickText("房源");
        assertTrue(device.describe(), device.waitUntil(() -> device.describe().contains("[¥5500/月] [房源ID:301]")
                && device.describe().contains("发布] [编辑] [下架]")));
        assertTrue(device.describe(), device.describe().contains("[是否可以协助其他经纪人出房？] [选择同意后可提高客户匹配率] [关闭] [不同意] [同意]"));
        device.clickText("同意");
        // Agreement is checked on the signed-in user held by AccountManager, not on the screen, so
        // the test waits until the flag is set.
        assertTrue(device.waitUntil(() -> AccountManager.getInstance().getUser().isMissorted));
        assertFalse(device.describe().contains("是否可以协助其他经纪人出房？"));

        device.clickText("下架");
        device.clickText("确认下架");
        // With its only house taken down, the 已上架 list is empty and offers to publish one.
        assertTrue(device.describe(), device.waitUntil(() -> device.describe().contains("[暂无数据] [去发布房源]")));
        device.clickText("已下架");
        assertTrue(device.describe(), device.waitUntil(() -> device.describe().contains("下架] [上架]")));

        device.clickText("上架");
        device.clickText("确认上架");
        // Once the house is put back, it leaves 已下架. On 已上架 its first button then reads 更新 instead
        // of 发布.
        assertTrue(device.describe(), device.waitUntil(() -> !device.describe().contains("下架] [上架]")));
        device.clickText("已上架");
        assertTrue(device.describe(), device.waitUntil(() -> device.describe().contains("更新] [编辑] [下架]")));

        device.clickText("签约");       // the lease of the house, paid 押一付三
        assertTrue(device.describe(), device.waitUntil(() -> device.withText("(含￥5500押金)") != null));
        // The lease row is found by its deposit text, and its pay-type view must show the same
        // terms as the listing.
        assertEquals("押一付三", ((TextView) device.row("(含￥5500押金)").findViewById(R.id.tvPayType)).getText().toString());
    }
}
