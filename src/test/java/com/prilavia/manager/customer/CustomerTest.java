package com.prilavia.manager.customer;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prilavia.manager.Device;
import com.prilavia.manager.Photos;
import com.prilavia.manager.R;
import com.prilavia.manager.view.TabActivity;
import com.prilavia.manager.view.customer.TransferActivity;
import com.prilavia.manager.view.my.DealProofActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The customers tab: the leads delivered to an agent, contacting them and handing them to a team member. */
@RunWith(RobolectricTestRunner.class)
public class CustomerTest {

    private final Device device = new Device();

    @After
    public void close() {
        device.close();
    }

    /**
     * The team admin calls a delivered renter and sends the deal proof (in review), then hands the lead to a team member,
     * who finds it in their list as a new lead.
     */
    @Test
    public void adminContactsALeadAndHandsItToTheTeam() throws IOException {
        device.signIn("13800000001");
        // Tab 2 is the customers tab; the new-customer notification in PushTest opens the same
        // index.
        TabActivity.start(device.app, 2);
        device.waitFor(TabActivity.class);
        // row() returns null until the lead's row is on screen, so this wait comes before any tap
        // on it.
        assertTrue(device.waitUntil(() -> row("望京 整租 4000-6000元") != null));

        tap(row("望京 整租 4000-6000元"), R.id.tvContract);
        // The screen shows the renter's number masked; the dial intent below must still carry the
        // full number.
        assertTrue(device.waitUntil(() -> device.describe().contains("租客手机：139****0101")));
        assertTrue(device.describe(), device.describe().contains("微信号：xiaoyu_101"));
        device.pass(3500);   // the call button unlocks after its countdown
        device.click(R.id.tvCall);
        // The call leaves the app as an intent rather than a screen, so it is read from elsewhere,
        // not from the top activity.
        assertTrue(device.waitUntil(() -> !device.elsewhere.isEmpty()));
        Intent dial = device.elsewhere.get(0);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000101", dial.getDataString());

        tap(row("望京 整租 4000-6000元"), R.id.tvDealStatus);
        device.waitFor(DealProofActivity.class);
        // All three contract pages get a picture; dealProofNeedsTheContractPages shows the commit
        // refused with none.
        for (int page : new int[]{R.id.rlPic1, R.id.rlPic2, R.id.rlPic3}) {
            device.tap(device.find(page).findViewById(R.id.rlNoPicture));
            Photos.pick(device);
        }
        device.click(R.id.tvCommitPingZheng);
        device.waitFor(TabActivity.class);
        assertEquals("提交成功", device.toast());
        // After a proof is sent the row's status reads 成交记录审核中 until it is reviewed.
        assertTrue(device.describe(), device.waitUntil(() -> text(row("望京 整租 4000-6000元"), R.id.tvDealStatus).equals("成交记录审核中")));

        tap(row("望京 整租 4000-6000元"), R.id.tvTransfer);
        TransferActivity transfer = device.waitFor(TransferActivity.class);
        RecyclerView members = transfer.findViewById(R.id.rvMemberList);
        assertTrue(device.waitUntil(() -> members.getChildCount() > 0));
        assertTrue(device.describe(), device.describe().contains("李明"));
        device.tap(members.getChildAt(0));
        device.click(R.id.tvSendTo);
        device.waitFor(TabActivity.class);
        // The spaces around 已分发 are part of the label, so equals fails without them.
        assertTrue(device.describe(), device.waitUntil(() -> text(row("望京 整租 4000-6000元"), R.id.tvTransfer).equals("  已分发  ")));

        // A second number signs in on the same device, so the tab below loads that member's leads.
        device.signIn("13800000002");
        TabActivity.start(device.app, 2);
        device.waitFor(TabActivity.class);
        // the tab reloads for the member: the lead handed over is theirs to contact
        assertTrue(device.describe(), device.waitUntil(() -> row("望京 整租 4000-6000元") != null
                && "立即联系".equals(text(row("望京 整租 4000-6000元"), R.id.tvContract))));
        // For the member the handed-over lead starts over: contact is offered and the deal status
        // is back to its first label.
        assertEquals("成交返客户", text(row("望京 整租 4000-6000元"), R.id.tvDealStatus));
    }

    /** The deal proof of a lead shows the renter's number and is not sent before the contract pages are added. */
    @Test
    public void dealProofNeedsTheContractPages() {
        device.signIn("13800000001");
        TabActivity.start(device.app, 2);
        device.waitFor(TabActivity.class);
        assertTrue(device.waitUntil(() -> row("望京 整租 4000-6000元") != null));
        tap(row("望京 整租 4000-6000元"), R.id.tvDealStatus);
        device.waitFor(DealProofActivity.class);
        // The proof form is prefilled with the renter's full number, the same one the dial intent
        // carried.
        assertTrue(device.waitUntil(() -> "13900000101".equals(((TextView) device.find(R.id.etPhoneNumber)).getText().toString())));

        device.click(R.id.tvCommitPingZheng);
        // This toast puts its text in its own view, R.id.tv_toast, so it is read from there.
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("请上传抬头信息填写页", ((TextView) toast.findViewById(R.id.tv_toast)).getText().toString());
        // A refused commit leaves the proof screen on top.
        assertTrue(device.top() instanceof DealProofActivity);
    }

    /** The row of the "all customers" list that shows that title, or null. */
    private View row(String title) {
        RecyclerView list = device.top().findViewById(R.id.rvCustomerAllList);
        // The top activity may not hold the list, in which case the list is null and so is the
        // result. Only the rows currently laid out are searched.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView t = row.findViewById(R.id.tvCustomerTitle);
            if (t != null && t.getText().toString().equals(title)) {
                return row;
            }
        }
        return null;
    }

    /**
     * The row must be non-null and id must name a TextView in it; anything else throws.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The row must be non-null; callers get it from row() after waiting for it.
     */
    private void tap(View row, int id) {
        device.tap(row.findViewById(id));
    }
}
