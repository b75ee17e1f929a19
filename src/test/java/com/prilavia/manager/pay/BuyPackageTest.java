/*
 * Walks an agent through buying a lead package and spending it. The steps are the package list,
 * the pay page, a WeChat payment answered through the WeChat shadow, the mine tab showing the
 * balance, and then a lead grabbed with the package. The order list must then record nothing paid.
 */
package com.prilavia.manager.pay;

import android.support.v7.widget.RecyclerView;

import com.prilavia.manager.Device;
import com.prilavia.manager.R;
import com.prilavia.manager.view.TabActivity;
import com.prilavia.manager.view.account.TransStandActivity;
import com.prilavia.manager.view.account.TransStandTwoActivity;
import com.prilavia.manager.view.my.BuyMealActivity;
import com.prilavia.manager.view.my.MyOrderListActivity;
import com.prilavia.manager.view.my.QiangDanDetailActivity;
import com.prilavia.manager.view.my.QiangDanHallActivity;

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

    /** An agent picks a package, pays with WeChat, and lands on the mine tab with the package's leads, which pay for a grab. */
    @Test
    @Config(shadows = WeChat.class)
    public void paidPackageShowsOnTheMineTab() {
        device.signIn("13800000001");
        BuyMealActivity buy = device.launch(BuyMealActivity.class);
        RecyclerView list = buy.findViewById(R.id.rvMealList);
        // Exactly two packages are expected in the list.
        assertTrue(device.waitUntil(() -> list.getChildCount() == 2));
        assertTrue(device.describe(), device.describe().contains("[¥199] [原价:¥299] [10位] [趣带看基础套餐]"));
        // The first row is the ¥199 basic package whose text was just checked.
        device.tap(list.getChildAt(0).findViewById(R.id.ivBuyNow));
        device.waitFor(TransStandActivity.class);
        assertTrue(device.waitUntil(() -> device.describe().contains("[趣带看 基础套餐] [¥199] [微信支付] [支付宝支付]")));
        device.click(R.id.ivWxPayCheck);
        device.click(R.id.llPayBtn);
        // Set once the app has handed a payment to the shadowed WeChat, so the order now exists on
        // the backend.
        assertTrue(device.waitUntil(() -> WeChat.lastPayment != null));
        // The order is marked paid on the backend before WeChat.answer reports result code 0, so
        // anything the app asks the server afterwards sees it paid.
        assertTrue(device.backend.markPaid(device.backend.lastOrderId()));
        WeChat.answer(device.app, 0);
        device.waitFor(TabActivity.class);
        // The ten leads bought with the package: 10 remaining, 0 used.
        assertTrue(device.describe(), device.waitUntil(() -> device.describe().contains("[已开通套餐] [剩余10条] [已用0条] [续费套餐]")));

        device.launch(QiangDanHallActivity.class);      // a lead grabbed with the package's balance: 我的订单 shows nothing paid
        assertTrue(device.waitUntil(() -> device.withText("中关村 开间 5000元以上") != null));
        device.tap(device.row("中关村 开间 5000元以上"));
        device.waitFor(QiangDanDetailActivity.class);
        // The grab button lives in llToQiangDan, which is waited for until it is shown.
        assertTrue(device.waitUntil(() -> device.find(R.id.llToQiangDan).isShown()));
        device.click(R.id.tvQiangRightNow);
        device.waitFor(TransStandTwoActivity.class);
        // llUseMeal chooses the package balance instead of a payment method before llPayBtn is
        // pressed.
        device.click(R.id.llUseMeal);
        device.click(R.id.llPayBtn);
        device.waitFor(QiangDanDetailActivity.class);
        device.launch(MyOrderListActivity.class);
        assertTrue(device.describe(), device.waitUntil(() -> device.describe().contains("[套餐余额] [中关村 开间 5000元以上]")));
        // The lead was paid from the package balance, so the order's paid amount is ¥ 0.
        assertTrue(device.describe(), device.describe().contains("[实付金额：¥ 0]"));
    }
}
