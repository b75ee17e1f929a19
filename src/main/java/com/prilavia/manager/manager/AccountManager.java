/*
 * Keeps the signed-in user for the app. A lazily created singleton caches one User in memory and
 * mirrors it as JSON in shared preferences under USER_PREF, so getUser can rebuild it after a
 * restart. saveUser must run before LoginAction, because IM login and push setup only happen when
 * a user is already in memory. logout clears the IM session, the cached user, the local UUID, two
 * refresh flags and stored cookies, while logoutRequest only notifies the server. hasLogin and
 * getToken both read through getUser.
 */
package com.prilavia.manager.manager;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.prilavia.im.IMManager;
import com.prilavia.manager.model.User;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.utils.PushUtil;
import com.prilavia.manager.utils.RefreshUtil;
import com.driver.http.callback.GsonCallback;
import com.driver.util.App;
import com.driver.util.SharePreUtils;
import com.driver.util.StringUtil;
import com.google.gson.Gson;
import com.tencent.imsdk.TIMCallBack;
import com.umeng.message.PushAgent;

import okhttp3.Call;

public class AccountManager {
    private static AccountManager accountManager = null;
    private User user = null;

    private AccountManager() {

    }

    /**
     * The instance is built on the first call and reused afterwards. Its user field is the
     * in-memory cache every method shares.
     */
    public static AccountManager getInstance() {
        if (accountManager == null) {
            accountManager = new AccountManager();
        }

        return accountManager;
    }

    /*
     * 只获取上次登录缓存的数据
     */
    public User getUser() {
        // The memory copy wins. Otherwise the stored JSON is parsed, and an empty value, as
        // written by clearCache, means no user, so the result is null.
        if (user != null) {
            return user;
        } else {
            String userName = SharePreUtils.getString(App.getContext(), "USER_PREF");
            if (TextUtils.isEmpty(userName)) {
                return null;
            } else {
                // Keeping the parsed user means later calls skip parsing.
                user = new Gson().fromJson(userName, User.class);
                return user;
            }
        }
    }

    public void clearCache() {
        user = null;
        // Writes an empty string rather than removing the key; getUser treats empty as logged out.
        SharePreUtils.putString(App.getContext(), "USER_PREF", "");
    }

    /**
     * 登出，清空数据
     */
    public void logout() {
        // The IM callback ignores the result, so local clearing goes ahead whether or not IM
        // logout succeeds.
        IMManager.getInstance().logoutIm(new TIMCallBack() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess() {

            }
        });
        clearCache();
        PrefCache.setLocalUUID("");
        // These are the same two refresh keys that LoginAction resets.
        RefreshUtil.resetRefresh("HOUSE_LOGIN_OR_OUT_ACTION");
        RefreshUtil.resetRefresh("RENTER_LOGIN_OR_OUT_ACTION");

        //清空cookie
        SharedPreferences preferences = App.getContext().getSharedPreferences("cookies", App.getContext().MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        // commit writes synchronously, so the cookies are gone before logout returns.
        editor.commit();
    }

    public void logoutRequest() {
        // Only tells the server, and ignores every outcome. logout() does not send this request,
        // so a caller needing both must call both.
        HttpUtil.post(API.logout()).execute(new GsonCallback<Object>() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onError(int id, int code, String msg) {

            }

            @Override
            public void onResponse(Object object) {

            }
        });
    }

    /**
     * 登录时初始化数据
     */
    public void LoginAction() {
        RefreshUtil.resetRefresh("HOUSE_LOGIN_OR_OUT_ACTION");
        RefreshUtil.resetRefresh("RENTER_LOGIN_OR_OUT_ACTION");

        // Runs only when a user is already in memory, for example after saveUser. The id is turned
        // into a string with + "".
        if (user != null) {
            IMManager.getInstance().loginIm(user.id + "", user.IMSignature);

            // Called only for its side effect; the returned instance is not kept.
            PushUtil.getInstance();
        }

        // Sent even when user is null, using the registration id from the push agent.
        HttpUtil.get(API.updatePushToken(PushAgent.getInstance(App.getContext()).getRegistrationId())).execute(new GsonCallback<Object>() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onError(int id, int code, String msg) {

            }

            @Override
            public void onResponse(Object object) {

            }
        });
    }

    public void saveUser(User user) {
        this.user = user;
        SharePreUtils.putString(App.getContext(), "USER_PREF", new Gson().toJson(user));
    }

    /**
     * Requires a current user, because the token is read from this.user. The incoming user always
     * takes the cached token.
     */
    public void updateUser(User user) {
        //不更新Token
        user.token = this.user.token;
        // The cached IM signature is kept only if non-empty; otherwise the incoming user's value
        // stays.
        if (!StringUtil.isNullOrEmpty(this.user.IMSignature)) {
            user.IMSignature = this.user.IMSignature;
        }
        this.user = user;
        SharePreUtils.putString(App.getContext(), "USER_PREF", new Gson().toJson(user));
    }

    public boolean hasLogin() {
        return getUser() != null;
    }

    public String getToken() {
        // Returns "" both with no user and with an empty token, so callers never receive null.
        if (getUser() == null) {
            return "";
        }
        if (TextUtils.isEmpty(getUser().token)) {
            return "";
        }
        return getUser().token;
    }

}
