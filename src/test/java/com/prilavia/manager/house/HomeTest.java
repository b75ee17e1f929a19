package com.prilavia.manager.house;

import com.prilavia.manager.Device;
import com.prilavia.manager.view.TabActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** The home dashboard. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final Device device = new Device();

    @After
    public void close() {
        device.close();
    }

    /** The home tab shows the agent's city, the leads delivered to the team with their state, and the newest houses. */
    @Test
    public void homeShowsTheAgentsDay() {
        device.signIn("13800000001");
        device.launch(TabActivity.class);

        // The house card is waited on, then the screen is read once; the other checks assume the
        // rest loaded by then.
        assertTrue(device.describe(), device.waitUntil(() -> device.describe().contains("[房源ID:301]")));
        String home = device.describe();
        assertTrue(home, home.contains("[北京]"));
        assertTrue(home, home.contains("[新增1]"));
        // describe() brackets each text in screen order, so a title directly followed by its state
        // proves they share a row.
        assertTrue(home, home.contains("[望京 整租 4000-6000元] [待分发]"));
        assertTrue(home, home.contains("[朝阳-望京-望京西园] [2室1厅1卫-整租] [押一付三] [¥5500/月] [房源ID:301]"));
    }
}
