package com.prilavia.manager.trans;

import android.content.Intent;
import android.widget.EditText;

import com.driver.http.callback.GsonCallback;
import com.prilavia.manager.Device;
import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.model.AdminiTransList;
import com.prilavia.manager.model.MyTransac;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.view.trans.DiscountActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Chasing payment on a signed online lease. Its list (OnLineSignedFragment, in TransManageFragment) has no host,
 * so DiscountActivity starts as that list starts it, with the lease the list loads.
 */
@RunWith(RobolectricTestRunner.class)
public class RentDiscountTest {

    private final Device device = new Device();
    private MyTransac lease;

    @Before
    public void signedLease() {
        device.signIn("13800000001");
        // The lease must be signed by the lessor first; only then is it the first entry of the
        // signed online list "0".
        Map<String, String> sign = new HashMap<>();     // what SignLessorActivity sends when the lessor signs
        sign.put("id", "801");
        sign.put("type", "LESSOR");
        sign.put("name", "王建国");
        sign.put("certNo", "110105198806051237");
        sign.put("mobile", "13800000001");
        // The reply is ignored, so the answer is parsed as Object.
        ask(API.signSave(sign), new Answer<Object>() { });
        lease = ask(API.getContractList("0"), new Answer<AdminiTransList>() { }).list.get(0);
        device.launch(new Intent(device.app, DiscountActivity.class).putExtra("id", lease.id).putExtra("PRICE", lease.rentPrice)
                .putExtra("MONTH", lease.signMonth).putExtra("DEPOSIT", lease.deposit).putExtra("NAME", lease.lessee.name));
    }

    @After
    public void close() {
        device.close();
    }

    /** The agent lowers rent and deposit of a signed lease; the renter is told the new amount to pay. */
    @Test
    public void offerADiscount() {
        ((EditText) device.find(R.id.etDiscountPrice)).setText("5000");
        ((EditText) device.find(R.id.etDepositPrice)).setText("4000");
        assertTrue(device.describe(), device.describe().contains("[64000]"));     // 5000 × 12 months + 4000
        device.click(R.id.tvCommit);

        assertTrue(device.describe(), device.waitUntil(() -> device.describe().contains("已通知张小雨支付房租64000元，请等待对方支付。")));
        device.clickText("确定");
        // After 确定 the screen closes and control goes back to the list that would have started it.
        assertFalse(device.top() instanceof DiscountActivity);
        // The total is read back from the server, so the test proves the discount was stored and
        // not only shown.
        MyTransac stored = ask(API.getContractList("0"), new Answer<AdminiTransList>() { }).list.get(0);
        assertTrue(stored.isDiscount);
        assertEquals("64000", stored.discountTotal);
    }

    /** The form asks for both amounts, each of at least two digits, before it sends anything. */
    @Test
    public void discountFormChecksItsAmounts() {
        device.click(R.id.tvCommit);
        assertEquals("请输入折后金额", device.toast());
        ((EditText) device.find(R.id.etDiscountPrice)).setText("9");
        device.click(R.id.tvCommit);
        assertEquals("租金至少2位数哦", device.toast());
        ((EditText) device.find(R.id.etDiscountPrice)).setText("5000");
        device.click(R.id.tvCommit);
        assertEquals("请输入折后押金", device.toast());
        ((EditText) device.find(R.id.etDepositPrice)).setText("8");
        device.click(R.id.tvCommit);
        assertEquals("押金至少2位数哦", device.toast());
        // The pause lets any stray request arrive. isDiscount still false afterwards means none of
        // the four rejected tries sent anything.
        device.pass(300);
        assertFalse(ask(API.getContractList("0"), new Answer<AdminiTransList>() { }).list.get(0).isDiscount);
    }

    /** The answer to one of the app's requests; subclassed where used, so it parses into its type. */
    private abstract static class Answer<T> extends GsonCallback<T> {
        /**
         * The response may be delivered on another thread than the test's, so the value is kept in
         * an AtomicReference.
         */
        final AtomicReference<T> value = new AtomicReference<>();

        @Override
        public void onResponse(T response) {
            value.set(response);
        }

        @Override
        public void onError(int id, int code, String msg) {
            // Any error fails the test at once instead of leaving ask waiting until its timeout.
            throw new AssertionError(msg);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            throw new AssertionError(e);
        }
    }

    private <T> T ask(com.prilavia.manager.manager.Protocol request, Answer<T> answer) {
        HttpUtil.get(request).execute(answer);
        // If no answer arrives in time, this returns null, and the caller's .list then fails with
        // a NullPointerException.
        device.waitUntil(() -> answer.value.get() != null);
        return answer.value.get();
    }
}
