/*
 * Covers the paid path for a renter match: pay ¥10 through the WeChat shadow, see the two matched
 * renters with their scores, then rate the first renter from a popup. Payment has the same two
 * sides as in the grab hall. The test marks the backend order paid first, then WeChat answers with
 * code 0. After the answer the app lands on MyMatchDetailActivity. Ratings are checked per row, so
 * only the rated renter changes state.
 */
package com.prilavia.manager.pay;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.manager.Device;
import com.prilavia.manager.R;
import com.prilavia.manager.view.my.MyMatchDetailActivity;
import com.prilavia.manager.view.my.MyMatchListActivity;
import com.prilavia.manager.wxapi.WXPayProcessActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Renters the platform matched to a published house: paying to contact them, then rating the match. */
@RunWith(RobolectricTestRunner.class)
public class RenterMatchTest {

    private final Device device = new Device();

    @After
    public void close() {
        device.close();
    }

    /** An agent pays for a match with WeChat, sees the matched renters and rates one of them. */
    @Test
    @Config(shadows = WeChat.class)
    public void paidMatchShowsTheRentersAndTakesARating() {
        device.signIn("13800000001");
        MyMatchListActivity list = device.launch(MyMatchListActivity.class);
        RecyclerView rv = list.findViewById(R.id.rvMatchList);
        // Exactly one match row is expected for this agent before anything is clicked.
        assertTrue(device.waitUntil(() -> rv.getChildCount() == 1));
        assertTrue(device.describe(), device.describe().contains("[推荐服务:10元]"));
        device.click(R.id.tvBtnPayAndContact);
        assertTrue(device.describe(), device.describe().contains("| dialog: [匹配套包服务] [小雨]"));
        // The agreement box has to be ticked before 确认支付 goes through. UnpaidTest shows the toast
        // shown when it is not.
        device.click(R.id.cbCheck);
        device.clickText("确认支付");
        // WXPayProcessActivity is where the app sends the PayReq; the test then waits for the
        // shadow to record it.
        device.waitFor(WXPayProcessActivity.class);
        assertTrue(device.waitUntil(() -> WeChat.lastPayment != null));
        // The order is marked paid on the backend before WeChat's answer is delivered to the app.
        assertTrue(device.backend.markPaid(device.backend.lastOrderId()));
        WeChat.answer(device.app, 0);

        MyMatchDetailActivity detail = device.waitFor(MyMatchDetailActivity.class);
        LinearLayout renters = detail.findViewById(R.id.llViewContainer);
        // The renters are added as children of llViewContainer after loading, so the test waits
        // until both are there.
        assertTrue(device.waitUntil(() -> renters.getChildCount() == 2));
        assertTrue(device.describe(), device.describe().contains("[小雨] [匹配95.0%]"));
        assertTrue(device.describe(), device.describe().contains("[90后 / 科技/互联网/通信 / 双鱼座]"));
        assertTrue(device.describe(), device.describe().contains("[阿杰] [匹配70.0%]"));

        device.tap(renters.getChildAt(0).findViewById(R.id.tvFeedback));
        // The feedback tap opens a PopupWindow rather than a dialog, so its content is taken from
        // Robolectric's record of the latest popup.
        View popup = shadowOf(device.app).getLatestPopupWindow().getContentView();
        // Taps the fourth child of the rating bar.
        device.tap(((ViewGroup) popup.findViewById(R.id.ratingbar)).getChildAt(3));
        TextView reason = popup.findViewById(R.id.tvReason3);
        // The reason's text is checked before it is tapped, so a reordered reason list fails here
        // rather than rating with the wrong reason.
        assertEquals("对方已决定看房", reason.getText().toString());
        device.tap(reason);
        // Tapping the reason completes the rating. The first row then reads 已反馈 while the list
        // still has two rows.
        assertTrue(device.waitUntil(() -> renters.getChildCount() == 2
                && "已反馈".equals(((TextView) renters.getChildAt(0).findViewById(R.id.tvFeedback)).getText().toString())));
        // The second renter still reads 反馈, so a rating marks only the renter it was given for.
        assertEquals("反馈", ((TextView) renters.getChildAt(1).findViewById(R.id.tvFeedback)).getText().toString());
    }
}
