/*
 * Drives requests built by API through HttpUtil into GsonCallback subclasses, against a Backend
 * started on the port of Constants.BASE_URL, and checks which callback each outcome reaches: a
 * parsed model, a business error with its code and message, or a network failure. Each Recorder
 * writes one string into the shared result, and await turns the main looper until that string
 * appears or ten seconds pass, so callbacks posted to the main thread get to run.
 */
package com.prilavia.manager.utils;

import android.net.Uri;
import android.os.Looper;

import com.driver.http.callback.GsonCallback;
import com.prilavia.manager.Constants;
import com.prilavia.manager.PieApp;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.model.OpenCity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import backend.Backend;
import okhttp3.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** HttpUtil + GsonCallback + API against the backend stand-in at the manifest's BASE_URL. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    /**
     * Kept so a test can stop it; startBackend starts a new one before each test.
     */
    private Backend backend;

    /** What reached the callback: "ok", "error code msg" or "network". */
    private final AtomicReference<String> result = new AtomicReference<>();

    @Before
    public void startBackend() {
        // Fails early if Robolectric did not build PieApp as the application.
        assertTrue(RuntimeEnvironment.getApplication() instanceof PieApp);
        // The backend listens on the port parsed from BASE_URL, so requests built from API reach
        // it without the app's address changing.
        backend = Backend.start(Uri.parse(Constants.BASE_URL).getPort());
    }

    @Test
    public void successIsParsedIntoTheModel() {
        final AtomicReference<OpenCity> cities = new AtomicReference<>();
        // This subclass overrides onResponse to keep the model, so it sets "ok" itself; the error
        // callbacks stay Recorder's.
        HttpUtil.post(API.getNewCity()).execute(new Recorder<OpenCity>() {
            @Override
            public void onResponse(OpenCity response) {
                cities.set(response);
                result.set("ok");
            }
        });
        assertEquals("ok", await());
        assertFalse(cities.get().hot.isEmpty());
        assertFalse(cities.get().cities.getCities().isEmpty());
    }

    @Test
    public void businessErrorReachesOnErrorWithItsCode() {
        // no user logged in: the server refuses with its code
        HttpUtil.get(API.getContractList("0")).execute(new Recorder<Object>());
        // Recorder's format is "error " + code + " " + msg, so this checks both the code 10020 and
        // the message.
        assertEquals("error 10020 请先登录", await());
    }

    @Test
    public void stoppedServerIsANetworkFailure() {
        // Stopped before the request, the connection fails, and that failure goes to onError(Call,
        // Exception, int), which records "network".
        backend.stop();
        HttpUtil.post(API.getNewCity()).execute(new Recorder<OpenCity>());
        assertEquals("network", await());
    }

    private String await() {
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            // Runs what is queued on the main looper, then sleeps 10 ms and polls again.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // On timeout this returns null, so the caller's assertEquals fails and shows null.
        return result.get();
    }

    /**
     * Not static, so every instance writes the same result field of the running test.
     */
    private class Recorder<T> extends GsonCallback<T> {
        @Override
        public void onResponse(T response) {
            result.set("ok");
        }

        @Override
        public void onError(int id, int code, String msg) {
            result.set("error " + code + " " + msg);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            result.set("network");
        }
    }
}
