/*
 * Sequences the popups shown on the tab screen and starts the background config and tip loading;
 * the update dialog is the only popup it can show. initConfigs fires the network checks, and each
 * check later records in showList whether its popup is needed. showPopups(TabActivity) queues the
 * actions and walks the queue. An action with no result yet is parked in waitAction, and the walk
 * stops until that check's callback resumes it through showWaitAction. All of this state lives in
 * one lazily created instance shared by every caller.
 */
package com.prilavia.manager.manager;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.prilavia.im.MaryManager;
import com.prilavia.im.model.PushInfo;
import com.prilavia.manager.Constants;
import com.prilavia.manager.PieApp;
import com.prilavia.manager.R;
import com.prilavia.manager.model.Config;
import com.prilavia.manager.model.HomeWarning;
import com.prilavia.manager.model.UpdateInfo;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.utils.NotifyUtil;
import com.prilavia.manager.utils.PermissionUtil;
import com.prilavia.manager.view.TabActivity;
import com.base.library.NiftyDialog;
import com.driver.http.OkHttpUtils;
import com.driver.http.callback.FileCallBack;
import com.driver.http.callback.GsonCallback;
import com.driver.util.AndroidUtil;
import com.driver.util.App;
import com.driver.util.FileUtil;
import com.driver.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;

public class TabPopupManager {
    private static TabPopupManager manager;
    /**
     * The activity passed to showPopups, used to host the dialog; it is null until then, and
     * showPopup returns early while it is.
     */
    private TabActivity context;
    /**
     * Set only when the server reports a version code above the installed one; the dialog and its
     * download callbacks read it.
     */
    private UpdateInfo updateInfo = null;
    /**
     * The action the walk stopped on because its check had no result yet; it is empty until then,
     * and only a callback for this same action resumes the walk.
     */
    private String waitAction = "";
    /**
     * Pending actions; null before showPopups(TabActivity), which rebuilds it. It is walked from
     * last to first, so the entry added last runs first.
     */
    private List<String> waitShowList;
    /**
     * Check results by action: true means show, false means skip, and a missing key means the
     * check is still running.
     */
    private HashMap<String, Boolean> showList = new HashMap<>();
    public static final String CHECK_UPDATE = "CHECK_UPDATE";

    /**
     * Creates the shared instance on the first call; every later call returns that same object.
     */
    public static TabPopupManager getInstance() {
        if (manager == null) {
            manager = new TabPopupManager();
        }
        return manager;
    }

    /**
     * The three checks are not awaited; checkUpdate's result arrives later through its callback
     * and is picked up either by a waiting walk or by the next one.
     */
    public void initConfigs() {
        checkConfig();
        checkMary();
        checkUpdate();
    }

    /**
     * Returns true only when the action's result is known and false, so the walk goes on. A known
     * true result removes the action and shows its popup, while an unknown result stores the
     * action in waitAction; both of these return false and end the walk.
     */
    private boolean checkNext(String action) {
        if (showList.containsKey(action)) {
            // Removing the entry before showing it keeps a later walk from handling the same
            // action again.
            waitShowList.remove(action);
            if (showList.get(action)) {
                //弹窗，且不继续下面检查。
                showPopup(action);
                return false;
            } else {
                //不弹窗，继续下面检查。
                return true;

            }
        } else {
            //结束循环，等待检查结果。
            waitAction = action;
            return false;
        }
    }

    /**
     * Replaces any earlier queue, so a second call restarts the sequence with the new activity.
     */
    public void showPopups(TabActivity context) {
        this.context = context;
        waitShowList = new LinkedList<>();
        waitShowList.add(CHECK_UPDATE);
        showPopups();
    }

    /**
     * Walks backwards, so when checkNext removes index i, the indexes still to be visited, all
     * below i, do not shift.
     */
    public void showPopups() {
        if (waitShowList != null && waitShowList.size() > 0) {
            for (int i = waitShowList.size() - 1; i >= 0; i--) {
                if (!checkNext(waitShowList.get(i))) {
                    return;
                }
            }
        }
    }

    /**
     * Records a result directly; it is not acted on until the next walk, because this method does
     * not resume one.
     */
    public void setCheckResult(String type, boolean result) {
        showList.put(type, result);
    }

    /**
     * Only CHECK_UPDATE has a popup; any other action does nothing here.
     */
    private void showPopup(String action) {
        if (context == null) return;
        if (action.equals(CHECK_UPDATE)) {
            if (updateInfo == null) return;
            if (context.isFinishing()) return;
            if (context == null) return;
            // Marking the result false stops any later walk from showing the dialog a second time.
            showList.put(CHECK_UPDATE, false);
            final NiftyDialog dialog = NiftyDialog.newInstance(context);
            dialog.withCancle(false);
            dialog.withTitle("版本升级").withMessage(updateInfo.tips)
                    .withBtnOkClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The download needs storage permission. Without it the user is sent
                            // to the settings prompt, and the dialog stays open so they can tap OK
                            // again.
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                PermissionUtil.showSetPermissionDialog(context, context.getResources().getString(R.string.storage_permission));
                                return;
                            }
                            // When this check fails, the click ends with the dialog still shown.
                            if (!AndroidUtil.checkInstallPermission(context)) {
                                return;
                            }
                            // Hiding OK prevents a second download from being started from the
                            // same dialog.
                            dialog.withOkGone();
                            ToastUtil.show("下载中，请稍后");
                            // A forced upgrade leaves the dialog on screen while the file
                            // downloads; together with the hidden cancel set below, this blocks
                            // the screen.
                            if (!updateInfo.forceUpgrade) {
                                dialog.dismiss();
                            }
                            OkHttpUtils.get().url(updateInfo.downloadPath).build()
                                    .execute(new FileCallBack(FileUtil.getCacheFolder(context).getAbsolutePath(), "update.apk") {
                                        @Override
                                        public void inProgress(float progress, long total, int id) {
                                            super.inProgress(progress, total, id);
                                            // Progress arrives as a fraction and is scaled to a
                                            // whole percent, so 0.375 becomes 37.
                                            NotifyUtil.notifyProgress((int) (progress * 100));
                                        }

                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            ToastUtil.show("下载失败");
                                            // 9000 is the notification id cancelled on both error
                                            // and success.
                                            NotifyUtil.cancel(9000);
                                            // A forced upgrade whose download fails closes the tab
                                            // activity, because its dialog offers no way to
                                            // dismiss it.
                                            if (updateInfo.forceUpgrade && context != null) {
                                                context.finish();
                                            }
                                        }

                                        @Override
                                        public void onResponse(File response, int id) {
                                            // Uses the application context, since the activity may
                                            // be gone by the time the download ends.
                                            if (App.getContext() != null)
                                                AndroidUtil.installApk(App.getContext(), response);
                                            NotifyUtil.cancel(9000);
                                        }
                                    });
                        }
                    });

            // Forced upgrades hide the cancel button and turn off cancelling, leaving OK as the
            // only way forward.
            if (updateInfo.forceUpgrade) {
                dialog.withCancleGone();
                dialog.withCancle(false);
                dialog.setCancelable(false);
            }

            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                dialog.withCancle(false);
            }
            dialog.show();
        }
    }

    /**
     * Resumes the walk only for the action it stopped on; results for other actions wait until the
     * next walk.
     */
    public void showWaitAction(String action) {
        if (action.equals(waitAction)) {
            if (waitShowList != null && waitShowList.size() > 0) {
                showPopups();
            }
        }
    }

    /**
     * Every outcome writes a CHECK_UPDATE result so that checkNext stops waiting on it, and both
     * error paths record false.
     */
    private void checkUpdate() {
        HttpUtil.post(API.checkUpdate())
                .execute(new GsonCallback<UpdateInfo>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showList.put(CHECK_UPDATE, false);
                    }

                    @Override
                    public void onError(int code, int subCode, String msg) {
                        showList.put(CHECK_UPDATE, false);
                    }

                    @Override
                    public void onResponse(UpdateInfo updateInfo) {
                        // Example: a server version of 42 against an installed 41 stores the info
                        // and records true; 41 or lower, or a null body, records false.
                        if (updateInfo != null && updateInfo.version > App.getVersionCode()) {
                            TabPopupManager.this.updateInfo = updateInfo;
                            showList.put(CHECK_UPDATE, true);
                            // If the walk already stopped on this action, it resumes here.
                            // checkNext then removes the entry, so when CHECK_UPDATE was the only
                            // entry, the showWaitAction call below finds the queue empty.
                            if (CHECK_UPDATE.equals(waitAction))
                                showPopups();
                        } else {
                            showList.put(CHECK_UPDATE, false);
                        }
                        showWaitAction(CHECK_UPDATE);
                    }
                });
    }

    /**
     * Refetches the three config values after a connectivity change; the update check and the tips
     * are not rerun.
     */
    public void networkChange() {
        checkConfig();
    }


    /**
     * Each tip is posted at most once while its PrefCache flag stays set; the flag is written
     * before the message is handed to MaryManager.
     */
    private void checkMary() {
        if (!PrefCache.getMarryTipHasShow()) {
            PrefCache.setMarryTipHasShow();
            MaryManager.getInstance().putPushInfo(new PushInfo("欢迎加入趣租房商家！",
                    System.currentTimeMillis()));
        }
        if (!PrefCache.getChatTipHasSet()) {
            PrefCache.setChatTipHasSet();
            MaryManager.getInstance().putChatTip(new PushInfo("在聊天过程中不要透露银行账号等个人信息如您受到骚扰请",
                    System.currentTimeMillis()));
        }
    }

    /**
     * Three independent requests. Their failures are ignored, which leaves the previous values in
     * place.
     */
    private void checkConfig() {
        HttpUtil.post(API.getAdminiAlert()).execute(new GsonCallback<List<String>>() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onError(int code, int subCode, String msg) {

            }

            @Override
            public void onResponse(List<String> strings) {
                // A null or empty list keeps the earlier Constants value instead of clearing it.
                if (strings != null && strings.size() > 0) {
                    Constants.REWARDLIST = (ArrayList<String>) strings;
                }
            }
        });
        HttpUtil.post(API.getMixAlert()).execute(new GsonCallback<List<HomeWarning>>() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onError(int code, int subCode, String msg) {

            }

            @Override
            public void onResponse(List<HomeWarning> strings) {
                if (strings != null && strings.size() > 0) {
                    Constants.HOME_WARNING = (ArrayList<HomeWarning>) strings;
                }
            }
        });

        HttpUtil.post(API.config()).execute(new GsonCallback<Config>() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onError(int code, int subCode, String msg) {

            }

            @Override
            public void onResponse(Config config) {
                // Unlike the two lists, the config is stored whatever the response holds.
                PieApp.setConfig(config);
            }
        });
    }
}
