package com.prilavia.manager;

import com.prilavia.manager.view.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start (README: kept out of the test run, its name matching no test pattern): the launcher
 * on a fresh install, as a person uses it, printing each screen the app shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() {
        Device device = new Device();
        // The finally block closes the device even when a step throws, so a failed run still
        // releases it.
        try {
            device.launch(LoadingActivity.class);
            show(device);
            // The extra 500 ms beyond the splash wait lets the guide screen come up before it is
            // printed.
            device.pass(2500);                      // the splash waits 2 s
            show(device);
            device.click(R.id.ivSkip);              // the person skips the guide
            device.pass(1500);
            show(device);
        } finally {
            device.close();
        }
    }

    private static void show(Device device) {
        // The fixed "SCREEN " prefix lets these lines be picked out of the rest of the output.
        System.out.println("SCREEN " + device.describe());
    }
}
