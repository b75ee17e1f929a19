/*
 * Opens each of four statistics screens on a fresh Device and checks the description of whichever
 * screen comes up. No sign-in or server data is involved.
 */
package com.prilavia.manager.my;

import com.prilavia.manager.Device;
import com.prilavia.manager.view.my.ClickCountActivity;
import com.prilavia.manager.view.my.HouseCountActivity;
import com.prilavia.manager.view.my.PhoneCountActivity;
import com.prilavia.manager.view.my.TransCountActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    private final Device device = new Device();

    @After
    public void close() {
        device.close();
    }

    /** The four statistics pages open with their titles (they are layouts only: nothing is loaded). */
    @Test
    public void statisticsPagesOpen() {
        assertTrue(device.describe(), opened(HouseCountActivity.class).contains("房源量统计"));
        assertTrue(device.describe(), opened(ClickCountActivity.class).contains("点击量统计"));
        assertTrue(device.describe(), opened(TransCountActivity.class).contains("交易统计量"));
        // This screen is checked only for a description that starts with its class name and a
        // colon, not for a title.
        assertTrue(device.describe(), opened(PhoneCountActivity.class).startsWith("PhoneCountActivity:"));
    }

    /**
     * Launches the screen and then describes it, so each assertion sees the screen just opened.
     */
    private String opened(Class<? extends android.app.Activity> screen) {
        device.launch(screen);
        return device.describe();
    }
}
