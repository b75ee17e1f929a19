package com.prilavia.manager.my;

import android.content.Intent;
import android.widget.TextView;

import com.prilavia.manager.Device;
import com.prilavia.manager.R;
import com.prilavia.manager.view.GuideActivity;
import com.prilavia.manager.view.LoadingActivity;
import com.prilavia.manager.view.TabActivity;
import com.prilavia.manager.view.my.MySettingActivity;
import com.driver.util.FileUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Updating the app, offered on the main tabs or asked for in the settings. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private static final String APK_TYPE = "application/vnd.android.package-archive";

    private final Device device = new Device();

    @After
    public void close() {
        device.close();
    }

    /** A newer version is offered when the tabs open; accepting downloads it and hands it to the installer. */
    @Test
    public void newVersionIsOfferedOnTheTabsAndInstalled() throws IOException {
        byte[] apk = "PK\u0003\u0004 manager 2.0".getBytes("UTF-8");
        device.backend.releaseVersion(2, "修复了已知问题", false, apk);
        device.signIn("13800000001");
        shadowOf(device.app.getPackageManager()).setCanRequestPackageInstalls(true);
        device.launch(LoadingActivity.class);
        device.pass(2500);
        device.waitFor(GuideActivity.class);
        device.click(R.id.ivSkip);
        device.waitFor(TabActivity.class);
        assertTrue(device.describe(), device.waitUntil(() -> device.describe().contains("版本升级")));
        assertTrue(device.describe().contains("修复了已知问题"));
        device.click(R.id.TxOk);
        assertTrue(device.waitUntil(() -> installer() != null));
        // the installer is handed the downloaded file through the app's FileProvider
        assertEquals("com.prilavia.manager.provider", installer().getData().getAuthority());
        try (InputStream in = new FileInputStream(new File(FileUtil.getCacheFolder(device.app), "update.apk"))) {
            assertArrayEquals(apk, read(in));
        }
    }

    /** Asked in the settings while the app is current, it says so. */
    @Test
    public void currentVersionSaysItIsTheLatest() {
        device.signIn("13800000001");
        device.launch(MySettingActivity.class);
        device.click(R.id.ll_update_app);
        assertTrue(device.waitUntil(() -> "当前版本为最新版本".equals(toast())));
    }

    /** In the settings, a download that is not signed like this app is thrown away, not installed. */
    @Test
    public void downloadNotSignedLikeTheAppIsNotInstalled() throws IOException {
        device.backend.releaseVersion(2, "修复了已知问题", false, "not an apk".getBytes("UTF-8"));
        device.signIn("13800000001");
        shadowOf(device.app.getPackageManager()).setCanRequestPackageInstalls(true);
        device.launch(MySettingActivity.class);
        device.click(R.id.ll_update_app);
        assertTrue(device.waitUntil(() -> device.describe().contains("有新版本哦！")));
        device.click(R.id.TxOk);
        assertTrue(device.waitUntil(() -> "下载失败".equals(toast())));
        assertEquals(null, installer());
    }

    private Intent installer() {
        for (Intent i : device.elsewhere) {
            if (Intent.ACTION_VIEW.equals(i.getAction()) && APK_TYPE.equals(i.getType())) {
                return i;
            }
        }
        return null;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }
}
