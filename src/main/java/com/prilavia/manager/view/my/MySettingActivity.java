/*
 * Builds the account settings screen, which shows the app version, the Glide image cache size and
 * a logout entry that is hidden while no user is logged in. One shared click listener sends each
 * tap to clearing the cache, feedback (or login first), logout, the store listing, an update check
 * or a web page. The update path runs from checkUpdate to the server's UpdateInfo, then a dialog,
 * permission checks, an APK download into the cache folder with a progress notification, a
 * signature check in isSignedLikeThisApp, and finally the install. onCreate must call initView
 * before initListener and initData, because both use the view fields that initView fills.
 */
package com.prilavia.manager.view.my;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.manager.AccountManager;
import com.prilavia.manager.model.UpdateInfo;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.utils.NotifyUtil;
import com.prilavia.manager.utils.PermissionUtil;
import com.prilavia.manager.utils.QuTrackUtils;
import com.prilavia.manager.view.TabActivity;
import com.prilavia.manager.view.WebActivity;
import com.prilavia.manager.view.account.MyLoginHomeActivity;
import com.base.library.BaseActivity;
import com.base.library.FinishEvent;
import com.base.library.NiftyDialog;
import com.driver.gilde.GlideUtil;
import com.driver.http.OkHttpUtils;
import com.driver.http.callback.FileCallBack;
import com.driver.http.callback.GsonCallback;
import com.driver.util.AndroidUtil;
import com.driver.util.App;
import com.driver.util.FileUtil;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;

import java.io.File;
import java.util.Arrays;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * Description:账户设置
 */

public class MySettingActivity extends BaseActivity {
    private ImageView iv_back;
    private LinearLayout ll_clear_cache, ll_update_app;
    private TextView tv_clear_cache, tv_feedback, tv_exit_login, tv_comment_app, tv_app_version, tvUserId, tvPrivacy;

    /**
     * Starts the screen through the fragment, so any result goes back to that fragment's
     * onActivityResult under requestCode.
     */
    public static void start(Fragment fragment, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), MySettingActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuTrackUtils.trackPageView("设置页");
        // The layout is set before initView, which looks up its views by id in this layout.
        setView(R.layout.activity_my_setting, 0);
        setTitle("设置");
        initView();
        initListener();
        initData();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ll_clear_cache = (LinearLayout) findViewById(R.id.ll_clear_cache);
        tv_clear_cache = (TextView) findViewById(R.id.tv_clear_cache);
        tv_feedback = (TextView) findViewById(R.id.tv_feedback);
        tv_exit_login = (TextView) findViewById(R.id.tv_exit_login);
        tv_comment_app = (TextView) findViewById(R.id.tv_comment_app);
        ll_update_app = (LinearLayout) findViewById(R.id.ll_update_app);
        tv_app_version = (TextView) findViewById(R.id.tv_app_version);
        tvUserId = findViewById(R.id.tvUserId);
        tvPrivacy = findViewById(R.id.tvPrivacy);
    }

    private void initListener() {
        iv_back.setOnClickListener(listener);
        ll_clear_cache.setOnClickListener(listener);
        tv_feedback.setOnClickListener(listener);
        tv_exit_login.setOnClickListener(listener);
        tv_comment_app.setOnClickListener(listener);
        ll_update_app.setOnClickListener(listener);
        tvPrivacy.setOnClickListener(listener);
    }

    private void initData() {
        tv_app_version.setText("当前版本 " + App.getVersionName());
        // The logout entry starts hidden without a session; onActivityResult makes it visible
        // again after a login started from this screen.
        if (!AccountManager.getInstance().hasLogin()) {
            tv_exit_login.setVisibility(View.GONE);
        }
        getCacheSize();
        // The user id row is hidden whatever the login state.
        tvUserId.setVisibility(View.GONE);
    }


    /**
     * @desc 获取缓存大小
     */
    public void getCacheSize() {
        GlideUtil.getCacheSize(this, new GlideUtil.SearchCacheSizeListener() {
            @Override
            public void onFinish(String size) {
                // The listener delivers the cache size as a string of bytes, which is scaled here
                // to megabytes; for example "1572864" gives 1572864 / 1048576 = 1.5.
                double cacheSizeInt = (Double.valueOf(size) / (1024 * 1024));

                // Only an exact zero prints "0M"; a small non-zero cache such as 1000 bytes gives
                // about 0.00095 and prints "0.0M".
                if (cacheSizeInt == 0) {
                    tv_clear_cache.setText("0M");
                } else {
                    // String.format uses the default locale, so the decimal separator can be a
                    // comma on some devices.
                    tv_clear_cache.setText(String.format("%.1f", cacheSizeInt) + "M");
                }
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one passed when the feedback entry opens the login screen; a
        // RESULT_OK return there brings the logout entry back.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            tv_exit_login.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 启动应用商店app详情界面
     *
     * @param appPkg    目标App的包名
     * @param marketPkg 应用商店包名 ,如果为""则由系统弹出应用商店列表供用户选择,否则调转到目标市场的应用详情界面，
     *                  某些应用商店可能会失败
     */
    public void launchAppDetail(String appPkg, String marketPkg) {
        try {
            // A null or empty package name returns without launching anything.
            if (StringUtil.isNullOrEmpty(appPkg)) return;

            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!StringUtil.isNullOrEmpty(marketPkg)) {
                intent.setPackage(marketPkg);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查更新
     */
    public void checkUpdate() {
        HttpUtil.post(API.checkUpdate()).execute(new GsonCallback<UpdateInfo>() {

            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onError(int code, int id, String msg) {

            }

            @Override
            public void onResponse(final UpdateInfo response) {
                // An update is offered only when the server's version code is strictly greater
                // than the installed one; for example 12 against 12 shows the "latest version"
                // toast. A null response or a finishing activity falls into that same branch.
                if (isFinishing() || response == null || response.version <= App.getVersionCode()) {
                    ToastUtil.show("当前版本为最新版本");
                } else {
                    NiftyDialog dialog = NiftyDialog.newInstance(MySettingActivity.this)
                            .withMessage("有新版本哦！\n" + response.tips).withBtnOKText("立即下载")
                            .withOkColor(getResources().getColor(R.color.common_red))
                            .withBtnOkClick(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Storage permission is checked at click time; when it is
                                    // missing, the user is only pointed to a settings dialog and
                                    // the download does not start.
                                    if (ContextCompat.checkSelfPermission(MySettingActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                        PermissionUtil.showSetPermissionDialog(MySettingActivity.this,
                                                getResources().getString(R.string.storage_permission));
                                        return;
                                    }

                                    if (!AndroidUtil.checkInstallPermission(MySettingActivity.this)) return;

                                    // The progress bar is shown before the download path is
                                    // checked, and it receives whether the update is optional.
                                    showBar(!response.forceUpgrade);
                                    if (StringUtil.isNullOrEmpty(response.downloadPath)) return;

                                    ToastUtil.show("下载中，请稍后");
                                    // The APK is written as update.apk in the folder returned by
                                    // FileUtil.getCacheFolder.
                                    OkHttpUtils.get().url(response.downloadPath).build().execute(new FileCallBack(FileUtil.getCacheFolder(MySettingActivity.this).getAbsolutePath(), "update.apk") {

                                        @Override
                                        public void inProgress(float progress, long total, int id) {
                                            super.inProgress(progress, total, id);
                                            // Progress arrives as a fraction and is truncated to a
                                            // whole percent; for example 0.375 gives 37.
                                            NotifyUtil.notifyProgress((int) (progress * 100f));
                                        }

                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            dismissBar();
                                            ToastUtil.show("下载失败");
                                            // The progress notification is cleared with the same
                                            // id on both failure and success.
                                            NotifyUtil.cancel(9000);
                                            // For a forced update the screen closes even when the
                                            // download fails.
                                            if (response.forceUpgrade) finish();
                                        }

                                        @Override
                                        public void onResponse(File response2, int id) {
                                            dismissBar();
                                            NotifyUtil.cancel(9000);
                                            // The file is installed only if it parses as this same
                                            // package and is signed the same way; otherwise it is
                                            // deleted and reported as a failed download.
                                            if (!isSignedLikeThisApp(response2)) {
                                                if (response2 != null) response2.delete();
                                                ToastUtil.show("下载失败");
                                                if (response.forceUpgrade) finish();
                                                return;
                                            }
                                            AndroidUtil.installApk(MySettingActivity.this, response2);
                                            // A forced update closes the screen right after the
                                            // installer is launched.
                                            if (response.forceUpgrade) finish();
                                        }

                                    });
                                }
                            });

                    // For a forced update the dialog loses its cancel button and cannot be
                    // dismissed with Back.
                    if (response.forceUpgrade) {
                        dialog.withCancleGone();
                        dialog.withCancle(false);
                        dialog.setCancelable(false);
                    }

                    // Without storage permission, withCancle(false) is applied as well, just as
                    // for forced updates.
                    if (ContextCompat.checkSelfPermission(MySettingActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        dialog.withCancle(false);
                    }
                    dialog.show();
                }
            }

        });
    }

    /**
     * Reads the archive's signatures and compares them with those of the installed package. It
     * returns false for a missing or non-regular file, an archive that cannot be parsed, a
     * different package name, absent signatures or any exception. Arrays.equals requires the same
     * count and order of signatures.
     */
    private boolean isSignedLikeThisApp(File apk) {
        try {
            if (apk == null || !apk.isFile()) return false;
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Shared by every clickable view wired up in initListener; an id without a case does nothing.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.ll_clear_cache:
                    // The label is reset to "0M" at once, without waiting for cleanCache to
                    // finish.
                    tv_clear_cache.setText("0M");
                    GlideUtil.cleanCache(MySettingActivity.this);
                    break;
                case R.id.tv_feedback:
                    if (AccountManager.getInstance().hasLogin()) {
                        MyFeedBackActivity.start(MySettingActivity.this);
                    } else {
                        MyLoginHomeActivity.startActivity(MySettingActivity.this, 1);
                    }
                    break;
                case R.id.tv_exit_login:
                    // The logout request and the local logout both run before the screen closes.
                    // The FinishEvent is posted so subscribers close TabActivity, and then the
                    // login home screen is opened.
                    AccountManager.getInstance().logoutRequest();
                    AccountManager.getInstance().logout();
                    finish();
                    EventBus.getDefault().post(new FinishEvent(TabActivity.class));
                    MyLoginHomeActivity.start(MySettingActivity.this);
                    break;
                case R.id.tv_comment_app:
                    String pkg = getPackageName();
                    // The empty market package makes launchAppDetail leave the choice of store to
                    // the system.
                    launchAppDetail(pkg, "");
                    break;
                case R.id.ll_update_app:
                    checkUpdate();
                    break;
                case R.id.tvPrivacy:
                    // Opens a fixed web page in WebActivity.
                    WebActivity.start(MySettingActivity.this, "https://app.example/staticPage?name=privacyTreatyB&pf=android");
                    break;
            }
        }
    };

}
