// Stand-in for Umeng push's PushAgent: register() gives the device a registration id, made once and kept
// in the app's preferences, as the push server would; there is no push server here, so nothing arrives.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushAgent {
    private static final String KEY_ID = "registration_id";
    private static PushAgent sInstance;
    private final SharedPreferences mPrefs;

    private PushAgent(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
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
}
