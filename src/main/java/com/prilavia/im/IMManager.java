/*
 * Wraps the Tencent IM SDK in a lazily created singleton that configures the SDK, logs in with
 * retries, and serves one-to-one conversations, messages, profiles and blacklist removal. init has
 * to run first, because it registers the SDK configuration and listeners that the login relies on.
 * The data operations all go through checkLogin, which starts a login with the last stored
 * credentials when none is active and otherwise reports the hasLogin flag. Profile fetches fill
 * the shared friends cache that getProfile searches, and each successful fetch fires RefreshEvent
 * so that listeners can redraw.
 */
package com.prilavia.im;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.prilavia.im.event.LoginIMEvent;
import com.prilavia.im.event.MessageEvent;
import com.prilavia.im.event.RefreshEvent;
import com.prilavia.im.event.UserStatusEvent;
import com.prilavia.im.model.Conversation;
import com.prilavia.im.model.FriendProfile;
import com.prilavia.im.model.NormalConversation;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMFriendshipSettings;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageOfflinePushSettings;
import com.tencent.imsdk.TIMOfflinePushSettings;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.tencent.imsdk.ext.message.TIMUserConfigMsgExt;
import com.tencent.imsdk.ext.sns.TIMFriendResult;
import com.tencent.imsdk.ext.sns.TIMFriendshipManagerExt;
import com.tencent.imsdk.ext.sns.TIMUserConfigSnsExt;

import java.util.ArrayList;
import java.util.List;

public class IMManager {

    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile IMManager instance;
    private String identify; //登录账号

    /**
     * Delay in milliseconds before a login retry; it doubles on every failure, and retries stop
     * once it reaches 600000.
     */
    public int login_retry_interval = 30000;
    public final static int LAST_MESSAGE_NUM = 20;

    private boolean hasLogin = false;
    /**
     * True while a login request is outstanding, so loginIm does not start a second one; hasLogin
     * turns true only in the SDK success callback.
     */
    private boolean Logining = false;
    private String userSig;
    /**
     * Profiles from the last successful getUserProfile or getUsersProfile call; null until one of
     * them succeeds, and replaced whole each time.
     */
    private List<TIMUserProfile> friends;

    public void setMary(String mary) {
        this.identify = mary;
    }

    public String getIdentify() {
        return identify;
    }

    public boolean isHasLogin() {
        return hasLogin;
    }

    /**
     * Every delayed message, whatever its content, retries through checkLogin, which does nothing
     * when the user is already logged in.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            checkLogin();
        }
    };

    private IMManager() {}

    public static IMManager getInstance() {
        if (instance == null) {
            synchronized (IMManager.class) {
                if (instance == null) {
                    instance = new IMManager();
                }
            }
        }
        return instance;
    }

    /**
     * The user config is built by wrapping: the base TIMUserConfig gets the user status listener,
     * then TIMUserConfigMsgExt adds local storage, turns off read receipts and sets an empty
     * connection listener, and TIMUserConfigSnsExt adds friendship storage and profile settings
     * before the result goes to the SDK.
     */
    public void init(Context context, int appid) {
        //SDK 初始化
        TIMSdkConfig config = new TIMSdkConfig(appid);
        config.enableLogPrint(false)
                .setLogLevel(TIMLogLevel.DEBUG);
        TIMManager.getInstance().init(context, config);

        //基础用户配置
        TIMUserConfig userConfig = new TIMUserConfig();
        //用户状态监听
        UserStatusEvent.getInstance().init(userConfig);

        //设置用户配置
        userConfig = new TIMUserConfigMsgExt(userConfig)
                .enableStorage(true)
                .enableReadReceipt(false)
                .setConnectionListener(new TIMConnListener() {
                    @Override
                    public void onConnected() {}

                    @Override
                    public void onDisconnected(int code, String desc) {}

                    @Override
                    public void onWifiNeedAuth(String name) {}
                });

        TIMUserConfig timUserConfig = new TIMUserConfigSnsExt(userConfig)
                .enableFriendshipStorage(true);
        TIMFriendshipSettings settings = new TIMFriendshipSettings();
        settings.setFlags(69L);
        settings.addCustomTag("Tag_Profile_Custom_Type");
        timUserConfig.setFriendshipSettings(settings);
        TIMManager.getInstance().setUserConfig(timUserConfig);
    }

    /**
     * Empty credentials or an existing login make this a no-op. Otherwise the credentials are
     * stored before the in-progress check, so a retry started later uses the most recent pair.
     */
    public void loginIm(final String identify, final String userSig) {
        if (TextUtils.isEmpty(identify) || TextUtils.isEmpty(userSig) || hasLogin) {
            return;
        }
        this.identify = identify;
        this.userSig = userSig;
        //登录进行中时不重复发起登录请求
        if (Logining) {
            return;
        }
        Logining = true;
        // Retry schedule from the initial 30000: failures post retries after 60000, 120000, 240000
        // and 480000 ms; the next doubling gives 960000, which is not below 600000, so no further
        // retry is posted.
        TIMManager.getInstance().login(identify, userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                hasLogin = false;
                Logining = false;
                login_retry_interval =
                        login_retry_interval + login_retry_interval;
                if (login_retry_interval < 600 * 1000) {
                    if (!TextUtils.isEmpty(identify) && !TextUtils.isEmpty(userSig)) {
                        handler.sendEmptyMessageDelayed(0, login_retry_interval);
                    }
                }
            }

            @Override
            public void onSuccess() {
                // After a success the interval restarts at 60000, so a later run of failures
                // retries after 120000, 240000 and 480000 ms only.
                login_retry_interval = 60 * 1000;
                // The stored credentials are blanked once logged in, so checkLogin cannot start
                // another login until loginIm receives credentials again.
                IMManager.this.identify = "";
                IMManager.this.userSig = "";

                hasLogin = true;
                Logining = false;
                TIMOfflinePushSettings tIMOfflinePushSettings = new TIMOfflinePushSettings();
                tIMOfflinePushSettings.setEnabled(true);
                TIMManager.getInstance().setOfflinePushSettings(tIMOfflinePushSettings);
                //监听
                LoginIMEvent.getInstance().onLogin();
                // MessageEvent and RefreshEvent get a new TIMUserConfig here, not the one
                // registered with the SDK in init.
                TIMUserConfig config = new TIMUserConfig();
                //获取MessageEvent实例
                MessageEvent.getInstance().init(config);
                //刷新事件监听器
                RefreshEvent.getInstance().init(config);
            }
        });
    }

    /**
     * Credentials are cleared first so that checkLogin will not log back in; the SDK logout, and
     * so the callback, runs only when a login had succeeded.
     */
    public void logoutIm(TIMCallBack callBack) {
        identify = "";
        userSig = "";
        if (hasLogin) {
            hasLogin = false;
            TIMManager.getInstance().logout(callBack);
        }
    }

    /**
     * Only C2C conversations are returned, each wrapped as NormalConversation, and the result is
     * an empty list when not logged in. With isAll true, each conversation also asks the SDK for
     * one message through callBack, and the peers' profiles are fetched to refresh the friends
     * cache; with isAll false only the list is built.
     */
    public List<Conversation> getConversation(boolean isAll,TIMValueCallBack<List<TIMMessage>> callBack){
        List<Conversation> list = new ArrayList<>();
        if (!checkLogin()){
            return list;
        }
        List<TIMConversation> conversationList = TIMManagerExt.getInstance().getConversationList();
        List<String> users = new ArrayList<>();
        //将会话添加到列表中
        for (TIMConversation item : conversationList){
            TIMConversationExt conversationExt = new TIMConversationExt(item);
            if (item.getType() == TIMConversationType.C2C) {  //c2c单聊会话
                users.add(item.getPeer());
                list.add(new NormalConversation(item));
                if (isAll){
                    conversationExt.getMessage(1,null, callBack);
                }
            }
        }
        if (isAll){
            getUsersProfile(users);
        }
        return list;
    }

    /**
     * @param callBack 刷新消息列表界面
     * */
    public void getUserProfile(final TIMValueCallBack<List<TIMUserProfile>> callBack){
        // Unlike the C2C-only paths, this collects the peer of every conversation type. On success
        // it replaces the friends cache, fires RefreshEvent, then passes the profiles to callBack;
        // on failure nothing is called back.
        if (!checkLogin()) {
            return;
        }

        List<String> users = new ArrayList<>();
        List<TIMConversation> list = TIMManagerExt.getInstance().getConversationList();
        for (TIMConversation item : list) {
            users.add(item.getPeer());
        }
        TIMFriendshipManager.getInstance().getUsersProfile(users, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {}

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                friends = timUserProfiles;
                RefreshEvent.getInstance().onRefresh();
                if (callBack != null) {
                    callBack.onSuccess(timUserProfiles);
                }
            }
        });
    }


    /**
     * @param user 刷新持久化会话
     * */
    public void getUsersProfile(List<String> user) {
        if (!checkLogin()) {
            return;
        }

        // A null list means the peers of all conversations of every type; a given list is used as
        // is. The results only update the friends cache and fire RefreshEvent, and failures are
        // ignored.
        if (user == null) {
            user = new ArrayList<>();
            List<TIMConversation> list = TIMManagerExt.getInstance().getConversationList();
            for (TIMConversation item : list) {
                user.add(item.getPeer());
            }
        }
        TIMFriendshipManager.getInstance().getUsersProfile(user, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {}

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                friends = timUserProfiles;
                RefreshEvent.getInstance().onRefresh();
            }
        });
    }

    /**
     * Linear search of the cached profiles by identifier; returns null when not logged in, when no
     * profile fetch has succeeded yet, or when nothing matches.
     */
    public FriendProfile getProfile(String identify) {
        if (checkLogin() && friends != null) {
            for (TIMUserProfile friend : friends) {
                if (identify.equals(friend.getIdentifier())) {
                    return new FriendProfile(friend);
                }
            }
        }
        return null;
    }

    /**
     * Returns the SDK's C2C conversation for the given peer, or null when not logged in.
     */
    public TIMConversation getConversation(String identify) {
        if (!checkLogin()){
            return null;
        }
        return TIMManager.getInstance().getConversation(TIMConversationType.C2C,identify);
    }

    /**
     * Loads up to LAST_MESSAGE_NUM (20) messages, with timMessage passed straight to the SDK as
     * the paging anchor. When not logged in, callBack gets onSuccess with null rather than
     * onError, so callers must handle a null list.
     */
    public void getMessage(TIMConversation conversation,TIMMessage timMessage,TIMValueCallBack<List<TIMMessage>> callBack){
        if (!checkLogin()){
            if (callBack != null) {
                callBack.onSuccess(null);
            }
            return;
        }
        TIMConversationExt ext = new TIMConversationExt(conversation);
        ext.getMessage(LAST_MESSAGE_NUM,timMessage,callBack);
    }

    /**
     * When not logged in, callBack gets onError with code -1 and the message is not sent;
     * otherwise an offline push description is attached before sending.
     */
    public void sendMessage(TIMConversation conversation, TIMMessage message, TIMValueCallBack<TIMMessage> callBack){
        if (!checkLogin()) {
            if (callBack != null) {
                callBack.onError(-1, "not logged in");
            }
            return;
        }
        TIMMessageOfflinePushSettings timMessageOfflinePushSettings = new TIMMessageOfflinePushSettings();
        timMessageOfflinePushSettings.setDescr("你收到了一条新私信");
        message.setOfflinePushSettings(timMessageOfflinePushSettings);
        conversation.sendMessage(message,callBack);
    }

    /**
     * Removes the C2C conversation together with its locally stored messages.
     */
    public void deleteConversation(String identify) {
        if (!checkLogin()) {
            return;
        }
        TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.C2C,identify);
    }

    public void delBlackList(String identify) {
        if (!checkLogin()) {
            return;
        }
        List<String> users = new ArrayList<>();
        users.add(identify);
        // The outcome of the blacklist removal is not reported, since both callbacks are empty.
        TIMFriendshipManagerExt.getInstance().delBlackList(users, new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onError(int i, String s) {}

            @Override
            public void onSuccess(List<TIMFriendResult> timFriendResults) {}
        });
    }

    /**
     * May start an asynchronous login as a side effect, but returns the flag as it stands now, so
     * the call that triggers a login still gets false.
     */
    private boolean checkLogin() {
        if (!hasLogin) {
            loginIm(identify, userSig);
        }
        return hasLogin;
    }
}
