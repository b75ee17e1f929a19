package com.prilavia.manager.house;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prilavia.manager.Device;
import com.prilavia.manager.R;
import com.prilavia.manager.view.TabActivity;
import com.znq.qrcode.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Approving a PC web login by scanning the QR code the web page shows. */
@RunWith(RobolectricTestRunner.class)
public class WebLoginTest {

    private final Device device = new Device();
    /**
     * A client of its own plays the PC browser, so these calls don't go through the app.
     */
    private final OkHttpClient browser = new OkHttpClient();

    @Before
    public void signIn() {
        device.signIn("13800000001");
        device.launch(TabActivity.class);
    }

    @After
    public void close() {
        device.close();
    }

    /** The scanned web-login URL is confirmed for the signed-in agent and the web page learns who logged in. */
    @Test
    public void scanningTheWebPageCodeLogsTheAgentIn() throws IOException {
        // The code's data holds the url to scan and the code the page polls status with.
        JsonObject qr = pc("zufang/qrcode");
        scan(qr.get("url").getAsString());

        assertTrue(device.waitUntil(() -> "登录成功".equals(device.toast())));
        JsonObject status = pc("zufang/status?code=" + qr.get("code").getAsString());
        assertTrue(status.get("confirmed").getAsBoolean());
        assertEquals("王经理", status.get("nickname").getAsString());
    }

    /** A code that is not the platform's is refused on the phone; a used code comes back with the server's message. */
    @Test
    public void foreignAndUsedCodesAreRefused() throws IOException {
        // A foreign URL is refused on the phone at once, with no wait, so the server is not asked.
        scan("https://example.com/login?code=1");
        assertEquals("二维码无效", device.toast());

        JsonObject qr = pc("zufang/qrcode");
        scan(qr.get("url").getAsString());
        assertTrue(device.waitUntil(() -> "登录成功".equals(device.toast())));
        // The same code scanned twice: the second scan gets the server's message for a used code.
        scan(qr.get("url").getAsString());
        assertTrue(device.waitUntil(() -> "二维码已失效，请刷新网页后重新扫码".equals(device.toast())));
    }

    /** Taps 扫一扫 on the home tab and types the code's text into the scanner. */
    private void scan(String text) {
        device.click(R.id.tvQRScan);
        CaptureActivity scanner = device.waitFor(CaptureActivity.class);
        // The text goes into the scanner's first EditText and is submitted with its first Button.
        ViewGroup content = scanner.findViewById(android.R.id.content);
        ((EditText) find(content, EditText.class)).setText(text);
        device.tap(find(content, Button.class));
        // The scanner returns to the tabs; waiting here keeps the next scan starting from the home
        // tab.
        device.waitFor(TabActivity.class);
    }

    /**
     * Depth-first in child order; returns the first view of the type, or null, which the callers
     * cast and use unchecked.
     */
    private static View find(View v, Class<? extends View> type) {
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What the PC web page asks the server (as a browser, not through the app). */
    private JsonObject pc(String path) throws IOException {
        try (Response response = browser.newCall(new Request.Builder().url(device.backend.baseUrl() + path).build()).execute()) {
            // The fields sit under "data"; try-with-resources closes the response after its body
            // is read.
            return new JsonParser().parse(response.body().string()).getAsJsonObject().getAsJsonObject("data");
        }
    }
}
