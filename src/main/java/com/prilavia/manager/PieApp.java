/*
 * Sets up process-wide services when the process starts and keeps static handles to itself, the
 * WeChat API object and a server config. It first hands this instance to App so later code that
 * calls App.getContext() gets a context. It then starts the map SDK, Umeng push, iFlytek speech,
 * the HTTP client and WeChat registration. Custom push payloads are parsed into PushInfo, stamped
 * with the arrival time, stored through MaryManager and announced through PushEvent.
 */
package com.prilavia.manager;

import android.app.Application;
import android.content.Context;

import com.baidu.mapapi.SDKInitializer;
import com.driver.http.OkHttpUtils;
import com.driver.util.App;
import com.google.gson.Gson;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechUtility;
import com.prilavia.im.Foreground;
import com.prilavia.im.MaryManager;
import com.prilavia.im.model.MaryMessage;
import com.prilavia.im.model.PushInfo;
import com.prilavia.manager.manager.event.PushEvent;
import com.prilavia.manager.model.Config;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

public class PieApp extends Application {

    private static PieApp self;
    /**
     * Null until setConfig is called, so getConfig callers must allow for that.
     */
    private static Config config;
    public static IWXAPI wxApi;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before anything that calls App.getContext(), such as the manifest lookup behind
        // Constants.BASE_URL.
        App.setApp(this);
        self = this;

        Foreground.init(this);
        // 百度地图
        SDKInitializer.initialize(this);
        // 友盟推送
        PushAgent.getInstance(this).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
            }

            @Override
            public void onFailure(String code, String message) {
            }
        });
        PushAgent.getInstance(this).setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(Context context, UMessage msg) {
                // msg.custom must be PushInfo-shaped JSON. Fields it omits keep their defaults, so
                // goType stays empty when absent.
                PushInfo info = new Gson().fromJson(msg.custom, PushInfo.class);
                // Any time sent in the payload is overwritten with the local receipt time.
                info.time = System.currentTimeMillis();
                MaryManager.getInstance().putPushInfo(info);
                PushEvent.getInstance().onNewPush(new MaryMessage(info));
            }
        });
        // 讯飞语音
        SpeechUtility.createUtility(this, SpeechConstant.APPID + "=" + Constants.IFLYTEK_APP_ID);
        // 网络请求
        OkHttpUtils.getInstance();
        // 微信
        wxApi = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, true);
        wxApi.registerApp(Constants.WX_APP_ID);
    }

    public static PieApp getSelf() {
        return self;
    }

    public static Config getConfig() {
        return config;
    }

    public static void setConfig(Config config) {
        PieApp.config = config;
    }
}
