package com.prilavia.manager.my;

import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.prilavia.manager.Device;
import com.prilavia.manager.R;
import com.prilavia.manager.model.User;
import com.prilavia.manager.view.my.MakeMoneyFragment;
import com.prilavia.manager.view.my.PersonPageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The H5 reward page. MakeMoneyFragment has no host screen in the app (an older tab), so it sits in a plain one;
 * Robolectric's WebView loads nothing, so the page is fetched as the WebView would fetch it (with the app's cookies)
 * and its links are handed to the fragment's WebViewClient as a tap on them would be.
 */
@RunWith(RobolectricTestRunner.class)
public class MakeMoneyTest {

    private final Device device = new Device();

    @After
    public void close() {
        device.close();
    }

    /** The reward page comes from the server for the signed-in agent; its links open the agent's page and the invite poster (WeChat needed). */
    @Test
    public void rewardPageForInvitingAgents() throws IOException {
        User me = device.signIn("13800000001");
        // MakeMoneyFragment has no screen of its own in the app, so a bare FragmentActivity hosts
        // it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MakeMoneyFragment fragment = new MakeMoneyFragment();
        // commitNow, not commit, so the fragment's view and WebView exist on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        WebView web = fragment.getView().findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        // cityId=1 is the city the signed-in agent is in; pf=android marks the app as the caller.
        assertEquals(device.backend.baseUrl() + "makeMoney?pf=android&cityId=1", url);
        // The app's cookies go along, or the server would not know which agent is asking and the
        // greeting with the nickname would be missing.
        String page = fetch(url, CookieManager.getInstance().getCookie(url));
        assertTrue(page, page.contains(me.nickname + "，邀请经纪人注册并完成认证"));

        WebViewClient client = shadowOf(web).getWebViewClient();
        // A tap on the link is simulated by handing its href to the fragment's WebViewClient.
        client.shouldOverrideUrlLoading(web, link(page, "邀请好友"));
        // Without WeChat installed, inviting is refused with a toast.
        assertEquals("您还未安装微信!", device.toast());
        client.shouldOverrideUrlLoading(web, link(page, "我的主页"));
        assertEquals(me.id, device.waitFor(PersonPageActivity.class).getIntent().getStringExtra("userId"));

        PackageInfo wechat = new PackageInfo();     // with WeChat installed, 邀请好友 shows my poster, shared to 朋友圈
        wechat.packageName = "com.tencent.mm";
        shadowOf(device.app.getPackageManager()).installPackage(wechat);
        client.shouldOverrideUrlLoading(web, link(page, "邀请好友"));
        assertTrue(device.waitUntil(() -> host.findViewById(R.id.ivPoster) != null
                && ((ImageView) host.findViewById(R.id.ivPoster)).getDrawable() instanceof BitmapDrawable));
        device.tap(host.findViewById(R.id.tvShareCircle));
        assertTrue(device.waitUntil(() -> "分享成功".equals(device.toast())));
    }

    /**
     * Reads the whole body and decodes it as UTF-8, since the page holds Chinese text.
     */
    private static String fetch(String url, String cookie) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("Cookie", cookie);
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static String link(String page, String text) {
        // text goes into the regex as is, so it must hold no regex metacharacters. The anchor must
        // be exactly <a href="...">text</a>.
        Matcher m = Pattern.compile("<a href=\"([^\"]+)\">" + text + "</a>").matcher(page);
        // A missing link fails with the whole page as the message.
        assertTrue(page, m.find());
        return m.group(1);
    }
}
