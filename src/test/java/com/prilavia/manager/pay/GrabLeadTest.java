/*
 * Drives the grab hall end to end under Robolectric: find a lead row by its title, open its
 * detail, pay ¥9.9 through the WeChat shadow, then check that the lead unlocks to a renter's phone
 * number that can be dialled. Payment has two sides that must happen in order. The test first
 * marks the last order paid on the test backend. It then has WeChat answer with code 0, which
 * opens the app's WXPayEntryActivity. The row helper only sees rows the RecyclerView has laid out.
 */
package com.prilavia.manager.pay;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prilavia.manager.Device;
import com.prilavia.manager.R;
import com.prilavia.manager.view.my.QiangDanDetailActivity;
import com.prilavia.manager.view.my.QiangDanHallActivity;
import com.prilavia.manager.view.account.TransStandTwoActivity;
import com.prilavia.manager.view.dialog.ToCouponActivityDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The grab hall: grabbing a time-limited lead and paying for it. */
@RunWith(RobolectricTestRunner.class)
public class GrabLeadTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own Device,
     * released in close.
     */
    private final Device device = new Device();

    @After
    public void close() {
        device.close();
    }

    /** An agent grabs a lead in the hall and pays for it with WeChat; the lead unlocks and the renter can be called. */
    @Test
    @Config(shadows = WeChat.class)
    public void grabbedAndPaidLeadUnlocks() {
        device.signIn("13800000001");
        QiangDanHallActivity hall = device.launch(QiangDanHallActivity.class);
        RecyclerView list = hall.findViewById(R.id.rvQiangDanList);
        // The list fills asynchronously, so the lookup is repeated until a row with exactly this
        // title appears.
        assertTrue(device.waitUntil(() -> row(list, "中关村 开间 5000元以上") != null));
        // The row is looked up again because the waiting lambda does not keep what it found.
        device.tap(row(list, "中关村 开间 5000元以上"));
        device.waitFor(QiangDanDetailActivity.class);
        assertTrue(device.waitUntil(() -> device.find(R.id.llToQiangDan).isShown()));
        // Passing describe() as the message puts the whole screen into the failure report.
        assertTrue(device.describe(), device.describe().contains("[期望价格：] [5000以上]"));
        assertTrue(device.describe(), device.describe().contains("[¥9.9] [立即抢单]"));

        device.click(R.id.tvQiangRightNow);
        device.waitFor(TransStandTwoActivity.class);
        device.click(R.id.llPayBtn);
        // The shadow resets lastPayment when the first IWXAPI is made for this test's app, so a
        // non-null value here is a PayReq sent during this test.
        assertTrue(device.waitUntil(() -> WeChat.lastPayment != null));
        assertTrue(device.backend.markPaid(device.backend.lastOrderId()));
        // Code 0 is WeChat's "paid" answer and is sent with the prepayId of that last request.
        WeChat.answer(device.app, 0);

        device.waitFor(QiangDanDetailActivity.class);
        assertTrue(device.waitUntil(() -> device.find(R.id.tvToContract) != null && device.find(R.id.tvToContract).isShown()));
        // Once the lead unlocks, a ToCouponActivityDialog is shown; the test dismisses it before
        // going on with the detail page.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ToCouponActivityDialog);
        ShadowDialog.getLatestDialog().dismiss();
        device.click(R.id.tvToContract);
        assertTrue(device.waitUntil(() -> device.describe().contains("| dialog: [租客电话] [13900000103]")));
        device.click(R.id.tvDial);
        // The dial tap is checked through the last entry in device.elsewhere, which must carry the
        // renter's number as a tel: URI.
        assertEquals("tel:13900000103", device.elsewhere.get(device.elsewhere.size() - 1).getDataString());
    }

    /**
     * Scans the attached children for one whose tvQiangDanDesc text equals title exactly. Children
     * without that view are skipped. It returns null when no row matches, including before the
     * list has loaded.
     */
    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.tvQiangDanDesc);
            if (t != null && t.getText().toString().equals(title)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
