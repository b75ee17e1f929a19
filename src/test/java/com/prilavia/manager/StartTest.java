package com.prilavia.manager;

import com.prilavia.manager.view.GuideActivity;
import com.prilavia.manager.view.LoadingActivity;
import com.prilavia.manager.view.account.MyLoginHomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotSame;

/** Opening the app on a fresh install shows the guide once, then the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * JUnit makes a new instance for each test method, so every test gets its own device, closed
     * in close().
     */
    private final Device device = new Device();

    @After
    public void close() {
        device.close();
    }

    @Test
    public void freshInstallGoesThroughTheGuideToLogin() {
        device.launch(LoadingActivity.class);
        // This passes the splash wait, so the first launch reaches the guide.
        device.pass(2500);
        device.waitFor(GuideActivity.class);
        device.click(R.id.ivSkip);
        MyLoginHomeActivity first = device.waitFor(MyLoginHomeActivity.class);

        // the guide is seen once: the next start goes straight to login
        device.launch(LoadingActivity.class);
        device.pass(2500);
        // The login screen must be a new instance from the second start. Getting the first one
        // back would prove nothing about skipping the guide.
        assertNotSame(first, device.waitFor(MyLoginHomeActivity.class));
    }
}
