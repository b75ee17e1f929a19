package com.prilavia.manager.money;

import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.driver.http.callback.GsonCallback;
import com.prilavia.manager.Constants;
import com.prilavia.manager.Device;
import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.manager.Protocol;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.view.WebActivity;
import com.prilavia.manager.view.message.MoneyInNotifyActivity;
import com.prilavia.manager.view.my.CompanyAccountActivity;
import com.prilavia.manager.view.my.ModifyPersonAccountActivity;
import com.prilavia.manager.view.my.MoneyManageActivity;
import com.prilavia.manager.view.my.RefundApplyActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The agent's money screens: the account page, the payout accounts, income notices and refund applications. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {

    /**
     * One simulated device per test, closed after each.
     */
    private final Device device = new Device();

    @After
    public void close() {
        device.close();
    }

    /**
     * After an offline-deal reward is paid out, the agent sees the account page, the company's payout account and
     * the income notice (opening its detail page), and asks for the SMS code that guards the personal payout account.
     */
    @Test
    public void agentChecksAccountsAndIncome() throws IOException {
        device.signIn("13800000001");
        // The reward must be paid first, or the income notice with +50元 would not exist.
        send(API.offLineSign("801", "2"));   // the lessor takes the offline-deal reward

        device.launch(MoneyManageActivity.class);
        // describe() lists the texts on screen in brackets; the whole run must match in this
        // order.
        assertTrue(device.describe(), device.waitUntil(() -> device.describe().contains("[王建国] [安家公寓] [13800000001] [未开通套餐] [剩余0条]")));
        device.launch(CompanyAccountActivity.class);
        assertTrue(device.describe(), device.waitUntil(() -> device.describe().contains("[6222020200112233445] [北京安家公寓管理有限公司]")));

        device.launch(MoneyInNotifyActivity.class);
        assertTrue(device.describe(), device.waitUntil(() -> device.describe().contains("[趣租房] [账户余额] [+50元]")));
        device.click(R.id.llClick);
        WebActivity web = device.waitFor(WebActivity.class);
        // Robolectric's WebView loads nothing, so the URL it was given is read back and fetched
        // here.
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        // Only the prefix is checked; more query parameters follow the &.
        assertTrue(url, url.startsWith(Constants.BASE_URL + "account/detail?contractId=801&"));
        String page = page(url);
        assertTrue(page, page.contains("+50元") && page.contains("望京西园"));

        device.launch(ModifyPersonAccountActivity.class);
        // The count before the tap tells the new SMS apart from earlier ones.
        int sms = device.messages.size();
        device.click(R.id.tvGetCode);
        // The 60-second countdown shows the code request went through.
        assertTrue(device.waitUntil(() -> device.describe().contains("[60秒后重发]")));
        assertTrue(device.messages.get(device.messages.size() - 1), device.messages.size() > sms
                && device.messages.get(device.messages.size() - 1).startsWith("短信 13800000001: "));
    }

    /** The refund applications list the package refunded (not one just bought); tapping it opens its refund's page. */
    @Test
    public void refundApplicationOpensItsPage() throws IOException {
        device.signIn("13800000001");
        // Nothing is paid through a real channel; the backend marks the order paid directly.
        send(API.payMeal("WECHAT", "1"));    // the package order the pay page makes, paid: no refund asked for
        assertTrue(device.backend.markPaid(device.backend.lastOrderId()));

        RefundApplyActivity refunds = device.launch(RefundApplyActivity.class);
        RecyclerView list = refunds.findViewById(R.id.rvOrderList);
        assertTrue(device.waitUntil(() -> list.getChildCount() > 0));
        // Exactly one row: the package just bought must not appear.
        assertEquals(1, list.getChildCount());
        assertTrue(device.describe(), device.describe().contains("[订单号：901] [购买成功]"));
        assertTrue(device.describe(), device.describe().contains("[实付金额：¥ 199]"));
        device.tap(device.row("订单号：901").findViewById(R.id.tvRefundOK));
        WebActivity web = device.waitFor(WebActivity.class);
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(Constants.REFUND_URL + "&refundApplyId=951", url);
        String page = page(url);
        assertTrue(page, page.contains("订单号：</b>901") && page.contains("退款原因") && page.contains("已退款"));
    }

    /** The H5 page at that URL, as the WebView loads it. */
    private static String page(String url) throws IOException {
        try (Scanner s = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // \A makes the whole body one token. An empty body would throw instead of returning
            // "".
            return s.useDelimiter("\\A").next();
        }
    }

    /** Sends one of the app's requests as the signed-in user and waits for its success. */
    private void send(Protocol request) {
        AtomicBoolean done = new AtomicBoolean();
        HttpUtil.post(request).execute(new GsonCallback<Object>() {
            @Override
            public void onResponse(Object response) {
                done.set(true);
            }

            @Override
            public void onError(int id, int code, String message) {
                throw new AssertionError(message);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                throw new AssertionError(e);
            }
        });
        // Both error callbacks throw without setting done, so a failure also makes this wait
        // return false.
        assertTrue(device.waitUntil(done::get));
    }
}
