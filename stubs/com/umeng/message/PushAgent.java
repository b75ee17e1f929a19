// Stand-in for Umeng push's PushAgent: register() gives the device a registration id, made once and kept
// in the app's preferences, as the push server would. deliver(custom) is the push server delivering a custom
// message: it reaches the handler set with setMessageHandler on the main thread.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

public class PushAgent {
    private static final String KEY_ID = "registration_id";
    private static PushAgent sInstance;
    private final Context mContext;
    private final SharedPreferences mPrefs;
    private UmengMessageHandler mHandler;

    private PushAgent(Context context) {
        mContext = context.getApplicationContext();
        mPrefs = mContext.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent(context);
        }
        return sInstance;
    }

    public void register(final IUmengRegisterCallback callback) {
        if (!mPrefs.contains(KEY_ID)) {
            mPrefs.edit().putString(KEY_ID, UUID.randomUUID().toString().replace("-", "")).apply();
        }
        final String id = getRegistrationId();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(id);
            }
        });
    }

    /** The id register() gave, or "" before the first registration. */
    public String getRegistrationId() {
        return mPrefs.getString(KEY_ID, "");
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        mHandler = handler;
    }

    /** The push server delivering a custom message to this device. */
    public void deliver(String custom) {
        final UMessage msg = new UMessage();
        msg.custom = custom;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mHandler != null) {
                    mHandler.dealWithCustomMessage(mContext, msg);
                }
            }
        });
    }
}
