package com.prilavia.manager.my;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prilavia.manager.Constants;
import com.prilavia.manager.Device;
import com.prilavia.manager.R;
import com.prilavia.manager.manager.AccountManager;
import com.prilavia.manager.view.LoadingActivity;
import com.prilavia.manager.view.TabActivity;
import com.prilavia.manager.view.WebActivity;
import com.prilavia.manager.view.account.MyLoginHomeActivity;
import com.prilavia.manager.view.my.MyFeedBackActivity;
import com.prilavia.manager.view.my.MySettingActivity;
import com.tencent.imsdk.TIMManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The settings page: feedback, housekeeping, logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Device device = new Device();

    @After
    public void close() {
        device.close();
    }

    /** Feedback written in the settings is sent and the page closes. */
    @Test
    public void feedbackIsSent() {
        device.signIn("13800000001");
        device.launch(MySettingActivity.class);
        device.click(R.id.tv_feedback);
        device.waitFor(MyFeedBackActivity.class);
        ((EditText) device.find(R.id.et_feedback)).setText("希望能按小区筛选客户");
        assertEquals("10/200", ((TextView) device.find(R.id.tv_count_limit)).getText().toString());
        ((EditText) device.find(R.id.etContanct)).setText("13800000001");
        device.click(R.id.tvCommitBack);
        device.waitFor(MySettingActivity.class);
        assertEquals("提交成功！", toast());
    }

    /** 意见反馈 in the 我的 tab's list opens the feedback page; feedback without a contact is refused on the screen. */
    @Test
    public void feedbackNeedsAContact() {
        device.signIn("13800000001");
        TabActivity.start(device.app, 4);
        device.waitFor(TabActivity.class);
        assertTrue(device.describe(), device.waitUntil(() -> device.withText("意见反馈") != null));
        device.clickText("意见反馈");
        device.waitFor(MyFeedBackActivity.class);
        ((EditText) device.find(R.id.et_feedback)).setText("希望能按小区筛选客户");
        device.click(R.id.tvCommitBack);
        device.pass(300);
        assertEquals("联系方式不能为空", toast());
        assertTrue(device.top() instanceof MyFeedBackActivity);
    }

    /** Backing out of the 我的 tab before the profile arrives closes the app quietly. */
    @Test
    public void mineTabClosedBeforeTheProfileArrives() {
        device.signIn("13800000001");
        synchronized (device.backend) {     // the server is slow to answer
            device.launch(new Intent(device.app, TabActivity.class).putExtra("tabId", 4)).finish();
            device.follow();
        }
        assertTrue(device.settle());
    }

    /** The settings show the version and the picture cache; clearing empties it; rating opens the market, the privacy policy its page. */
    @Test
    public void housekeeping() throws IOException {
        device.signIn("13800000001");
        File cached = new File(Glide.getPhotoCacheDir(device.app), "picture.0");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3 * 1024 * 1024 / 2]);
        }
        device.launch(MySettingActivity.class);
        TextView size = device.find(R.id.tv_clear_cache);
        assertTrue(device.waitUntil(() -> "1.5M".equals(size.getText().toString())));
        assertEquals("当前版本 1.0", ((TextView) device.find(R.id.tv_app_version)).getText().toString());
        device.click(R.id.ll_clear_cache);
        assertEquals("0M", size.getText().toString());
        assertTrue(device.waitUntil(() -> !cached.exists()));
        device.click(R.id.tv_comment_app);
        assertEquals("market://details?id=com.prilavia.manager",
                device.elsewhere.get(device.elsewhere.size() - 1).getData().toString());
        device.click(R.id.tvPrivacy);
        device.waitFor(WebActivity.class);
    }

    /** Logging out from the settings closes the tabs, ends the session on the server and in IM, and shows the login screen. */
    @Test
    public void logoutReturnsToTheLoginScreen() throws IOException {
        device.signIn("13800000001");
        String token = AccountManager.getInstance().getToken();
        device.launch(LoadingActivity.class);         // the app opened again: IM signs in the kept user
        device.pass(2500);
        device.click(R.id.ivSkip);
        TabActivity tabs = device.waitFor(TabActivity.class);
        assertEquals("201", TIMManager.getInstance().getLoginUser());
        device.launch(MySettingActivity.class);
        device.click(R.id.tv_exit_login);
        device.waitFor(MyLoginHomeActivity.class);
        assertTrue(tabs.isDestroyed());
        assertFalse(AccountManager.getInstance().hasLogin());
        assertNull(TIMManager.getInstance().getLoginUser());
        assertTrue(device.waitUntil(() -> serverSays("UserController/me?token=" + token).contains("\"code\":10020")));
    }

    private static String serverSays(String path) {
        try (InputStream in = new URL(Constants.BASE_URL + path).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }
}
