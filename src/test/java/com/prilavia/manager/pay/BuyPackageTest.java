package com.prilavia.manager.pay;

import android.support.v7.widget.RecyclerView;

import com.prilavia.manager.Device;
import com.prilavia.manager.R;
import com.prilavia.manager.view.TabActivity;
import com.prilavia.manager.view.account.TransStandActivity;
import com.prilavia.manager.view.my.BuyMealActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

/** Buying a lead package (套餐). */
@RunWith(RobolectricTestRunner.class)
public class BuyPackageTest {

    private final Device device = new Device();

    @After
    public void close() {
        device.close();
    }

    /** J10: an agent picks a package, pays with WeChat, and lands on the mine tab with the package's leads. */
    @Test
    @Config(shadows = WeChat.class)
    public void paidPackageShowsOnTheMineTab() {
        device.signIn("13800000001");
        BuyMealActivity buy = device.launch(BuyMealActivity.class);
        RecyclerView list = buy.findViewById(R.id.rvMealList);
        assertTrue(device.waitUntil(() -> list.getChildCount() == 2));
        assertTrue(device.describe(), device.describe().contains("[¥199] [原价:¥299] [10位] [趣带看基础套餐]"));
        device.tap(list.getChildAt(0).findViewById(R.id.ivBuyNow));
        device.waitFor(TransStandActivity.class);
        assertTrue(device.waitUntil(() -> device.describe().contains("[趣带看 基础套餐] [¥199] [微信支付] [支付宝支付]")));
        device.click(R.id.ivWxPayCheck);
        device.click(R.id.llPayBtn);
        assertTrue(device.waitUntil(() -> WeChat.lastPayment != null));
        assertTrue(device.backend.markPaid(device.backend.lastOrderId()));
        WeChat.answer(device.app, 0);
        device.waitFor(TabActivity.class);
        assertTrue(device.describe(), device.waitUntil(() -> device.describe().contains("[已开通套餐] [剩余10条] [已用0条] [续费套餐]")));
    }
}
