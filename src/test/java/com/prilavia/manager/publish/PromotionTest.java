package com.prilavia.manager.publish;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.prilavia.manager.Device;
import com.prilavia.manager.R;
import com.prilavia.manager.view.GuideActivity;
import com.prilavia.manager.view.LoadingActivity;
import com.prilavia.manager.view.TabActivity;
import com.prilavia.manager.view.my.CouponActivityDetailActivity;
import com.prilavia.manager.view.my.ForMakeDealActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Joining a promotion from the home banners. */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

    /** The home banners in the server's order: packages, the publish-house coupon activity, the deal gift pack. */
    private static final int COUPONS = 1, GIFT = 2, BANNERS = 3;

    private final Device device = new Device();

    @After
    public void close() {
        device.close();
    }

    /** The gift-pack banner leads to publishing; the house earns a coupon shown on the coupon activity page. */
    @Test
    public void publishingUnderThePromotionEarnsACoupon() throws IOException {
        device.signIn("13800000001");
        device.launch(LoadingActivity.class);
        // The loading screen moves on to the guide only after this time has passed.
        device.pass(2500);
        device.waitFor(GuideActivity.class);
        device.click(R.id.ivSkip);
        device.waitFor(TabActivity.class);
        device.waitUntil(() -> device.describe().contains("最新房源"));

        tapBanner(GIFT);
        device.waitFor(ForMakeDealActivity.class);
        assertTrue(device.describe(), device.describe().contains("[成交得礼包] [发布房源即送免费抢单券]"));
        device.click(R.id.ivToPublish);
        PublishForm.publish(device, "方舟", "1", "3900", "朝南主卧带阳台，合租室友都是上班族，安静整洁，近阜通站。");
        device.waitFor(TabActivity.class);
        assertTrue(device.describe(), device.waitUntil(() -> device.describe().contains("已为您匹配到")));
        // Closes the match dialog that publishing opens over the home tab.
        ShadowDialog.getLatestDialog().cancel();

        tapBanner(COUPONS);
        device.waitFor(CouponActivityDetailActivity.class);
        // Both texts are waited for because the page loads its coupons from the server.
        assertTrue(device.describe(), device.waitUntil(() -> device.describe().contains("[发房奖励免费抢单券] [7天内有效]")
                && device.describe().contains("共1张可用")));
        String page = device.describe();
        // The expiry date depends on today, so only its form is checked.
        assertTrue(page, page.matches("(?s).*\\[共1张可用，最快\\d+月\\d+日过期].*"));
        assertTrue(page, page.contains("[每发布一套真实房源，即可获得一张免费抢单券，有效期7天。]"));
    }

    /** Swipes the home banner to that picture and taps it (the finger holds the banner still, as on a phone). */
    private void tapBanner(int index) {
        device.settle();   // the home page has its banners from the server
        ConvenientBanner<?> banner = device.find(R.id.cbADBanner);
        // Stops the automatic turning so the page set below is still shown when tapped.
        banner.stopTurning();
        ViewPager pager = banner.getViewPager();
        // Moves to the same banner cycle's page for that banner, e.g. item 301 with GIFT: 301 -
        // 301 % 3 + 2 = 302.
        pager.setCurrentItem(pager.getCurrentItem() - pager.getCurrentItem() % BANNERS + index, false);
        // Lets the pager lay out and scroll to the new page.
        device.pass(100);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The shown page is the one whose left edge is where the pager has scrolled to.
            if (page.getLeft() == pager.getScrollX()) {
                device.tap(page);
                return;
            }
        }
        fail("no banner " + index + " on " + device.describe());
    }
}
