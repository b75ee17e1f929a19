/*
 * Checks three ways a payment fails to complete and what the app shows afterwards: no WeChat
 * client for a lead grab, no Alipay client for a package, and a match payment first blocked by the
 * unticked agreement and then cancelled in WeChat. Each test confirms the purchase stayed locked
 * by reading the screen again after the failure. For the package and the match, it opens the page
 * anew. Toasts are read through the app's custom toast layout.
 */
package com.prilavia.manager.pay;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prilavia.manager.Device;
import com.prilavia.manager.R;
import com.prilavia.manager.view.account.TransStandActivity;
import com.prilavia.manager.view.account.TransStandTwoActivity;
import com.prilavia.manager.view.my.BuyMealActivity;
import com.prilavia.manager.view.my.MoneyManageActivity;
import com.prilavia.manager.view.my.MyMatchListActivity;
import com.prilavia.manager.view.my.QiangDanDetailActivity;
import com.prilavia.manager.view.my.QiangDanHallActivity;
import com.prilavia.manager.wxapi.WXPayProcessActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Payments that do not go through leave what was bought locked, and the app says so. */
@RunWith(RobolectricTestRunner.class)
public class UnpaidTest {

    private final Device device = new Device();

    @After
    public void close() {
        device.close();
    }

    /** With no WeChat on the phone the grab is not paid: the detail still waits for payment and the lead stays locked. */
    @Test
    public void grabWithoutWeChatStaysUnpaid() {
        // This test has no WeChat shadow, so the real WXAPIFactory is used, and the app is
        // expected to report that WeChat is missing.
        device.signIn("13800000001");
        QiangDanHallActivity hall = device.launch(QiangDanHallActivity.class);
        RecyclerView list = hall.findViewById(R.id.rvQiangDanList);
        // More than one row is needed because the second row is tapped.
        assertTrue(device.waitUntil(() -> list.getChildCount() > 1));
        device.tap(list.getChildAt(1));
        device.waitFor(QiangDanDetailActivity.class);
        assertTrue(device.waitUntil(() -> device.find(R.id.llToQiangDan).isShown()));
        device.click(R.id.tvQiangRightNow);
        device.waitFor(TransStandTwoActivity.class);

        device.click(R.id.llPayBtn);
        // After the failed pay attempt the app returns to the lead's detail page.
        device.waitFor(QiangDanDetailActivity.class);
        assertEquals("未检测到微信客户端", toast());
        // The detail still shows the pay bar with its remaining time, and the contact button stays
        // hidden.
        assertTrue(device.waitUntil(() -> device.find(R.id.llToPay).isShown()));
        assertTrue(device.describe(), device.describe().contains("支付剩余时间"));
        assertFalse(device.find(R.id.tvToContract).isShown());
    }

    /** With no Alipay on the phone (the pay page's default) the package is not bought. */
    @Test
    public void packageWithoutAlipayIsNotBought() {
        device.signIn("13800000001");
        BuyMealActivity buy = device.launch(BuyMealActivity.class);
        RecyclerView list = buy.findViewById(R.id.rvMealList);
        // Two packages are expected; the first one's buy button is tapped.
        assertTrue(device.waitUntil(() -> list.getChildCount() == 2));
        device.tap(list.getChildAt(0).findViewById(R.id.ivBuyNow));
        device.waitFor(TransStandActivity.class);
        // The Alipay option is shown by default, so the pay button tries Alipay.
        assertTrue(device.waitUntil(() -> device.find(R.id.llAliPay).isShown()));

        device.click(R.id.llPayBtn);
        device.waitFor(BuyMealActivity.class);
        assertEquals("未检测到支付宝客户端", toast());
        // MoneyManageActivity is opened afresh so it shows the account as it now stands: no
        // package and 0 leads left.
        device.launch(MoneyManageActivity.class);
        assertTrue(device.describe(), device.waitUntil(() -> device.describe().contains("[未开通套餐] [剩余0条]")));
    }

    /** Paying for a match needs the agreement ticked, and a payment cancelled in WeChat leaves the match unpaid. */
    @Test
    @Config(shadows = WeChat.class)
    public void matchPaymentNeedsTheAgreementAndACancelKeepsItLocked() {
        device.signIn("13800000001");
        MyMatchListActivity list = device.launch(MyMatchListActivity.class);
        RecyclerView rv = list.findViewById(R.id.rvMatchList);
        assertTrue(device.waitUntil(() -> rv.getChildCount() == 1));
        device.click(R.id.tvBtnPayAndContact);
        // The agreement is not ticked on this first try, so the toast appears, the list stays on
        // top and no PayReq reaches WeChat.
        device.clickText("确认支付");
        assertEquals("请阅读并勾选《趣租房用户服务协议》", toast());
        assertTrue(device.top() instanceof MyMatchListActivity);
        assertNull(WeChat.lastPayment);

        device.click(R.id.cbCheck);
        device.clickText("确认支付");
        device.waitFor(WXPayProcessActivity.class);
        assertTrue(device.waitUntil(() -> WeChat.lastPayment != null));
        // Code -2 is WeChat's "cancelled by the user" answer; the app goes back to the list with
        // 支付未完成.
        WeChat.answer(device.app, -2);
        device.waitFor(MyMatchListActivity.class);
        assertEquals("支付未完成", toast());

        // A new list activity reloads the match so its button reflects the state after the cancel.
        MyMatchListActivity again = device.launch(MyMatchListActivity.class);
        RecyclerView rows = again.findViewById(R.id.rvMatchList);
        assertTrue(device.waitUntil(() -> rows.getChildCount() == 1));
        assertEquals("支付并联系", ((TextView) rows.getChildAt(0).findViewById(R.id.tvBtnPayAndContact)).getText().toString());
    }

    /**
     * Reads the text of the latest toast from the tv_toast view in its custom layout, so it only
     * reads toasts built with that layout.
     */
    private static String toast() {
        View v = ShadowToast.getLatestToast().getView();
        return ((TextView) v.findViewById(R.id.tv_toast)).getText().toString();
    }
}
