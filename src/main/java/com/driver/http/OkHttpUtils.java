/*
 * Sends every request through one lazily created OkHttpClient whose cookies persist across
 * launches in a SharedPreferences file. Builders from get() and post() produce a RequestCall.
 * execute enqueues its Call, lets the Callback parse the body on OkHttp's worker thread, and posts
 * onError or onResponse to the main thread through the shared Handler. Each callback receives the
 * request's id, so one Callback can tell its calls apart.
 */
package com.driver.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.driver.http.builder.GetBuilder;
import com.driver.http.builder.PostFormBuilder;
import com.driver.http.callback.Callback;
import com.driver.http.request.RequestCall;
import com.driver.http.utils.L;
import com.driver.util.App;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * 网络请求入口：共用一个 OkHttpClient（cookie 存在 SharedPreferences 文件 cookies），结果回到主线程
 */
public class OkHttpUtils {
    private static OkHttpUtils mInstance;
    private OkHttpClient mOkHttpClient;
    private Handler mDelivery;

    private OkHttpUtils() {
        mOkHttpClient = new OkHttpClient.Builder().cookieJar(new PrefsCookieJar()).build();
        mDelivery = new Handler(Looper.getMainLooper());
    }

    public static OkHttpUtils getInstance() {
        // Double-checked: the lock is taken only while no instance exists yet.
        if (mInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpUtils();
                }
            }
        }
        return mInstance;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public Handler getDelivery() {
        return mDelivery;
    }

    public void execute(RequestCall requestCall, final Callback callback) {
        // Read once here so that failure and success deliveries carry the same id.
        final int id = requestCall.getOkHttpRequest().getId();
        requestCall.getCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailResultCallback(call, e, callback, id);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A call cancelled after its response arrived is still reported as an error,
                    // with the message Canceled.
                    if (call.isCanceled()) {
                        sendFailResultCallback(call, new IOException("Canceled"), callback, id);
                        return;
                    }
                    // Any non-2xx status becomes an IOException carrying the code, and the body is
                    // not parsed.
                    if (!response.isSuccessful()) {
                        sendFailResultCallback(call, new IOException("request failed, response's code is : " + response.code()), callback, id);
                        return;
                    }
                    // Runs on OkHttp's thread. The body must be consumed here because the finally
                    // block closes the response before onResponse is delivered.
                    Object o = callback.parseNetworkResponse(response, id);
                    sendSuccessResultCallback(o, callback, id);
                } catch (Exception e) {
                    // Exceptions thrown while parsing, such as bad JSON or an I/O error during a
                    // download, reach onError just like network failures.
                    sendFailResultCallback(call, e, callback, id);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void sendFailResultCallback(final Call call, final Exception e, final Callback callback, final int id) {
        // Logged on the calling thread before delivery.
        L.e(call.request().url() + " " + e);
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void sendSuccessResultCallback(final Object object, final Callback callback, final int id) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(object, id);
            }
        });
    }

    /**
     * cookie 按 host 存在 SharedPreferences 文件 cookies 中（退出登录时清空该文件）
     */
    private static class PrefsCookieJar implements CookieJar {

        private SharedPreferences prefs() {
            // Looked up on each use through the app-wide context, so cleared contents take effect
            // at once.
            return App.getContext().getSharedPreferences("cookies", Context.MODE_PRIVATE);
        }

        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            SharedPreferences.Editor editor = prefs().edit();
            for (Cookie cookie : cookies) {
                // The key is host|name, so a new cookie with the same name for the same host
                // replaces the old one. The value is the Set-Cookie form that loadForRequest
                // parses back.
                editor.putString(url.host() + "|" + cookie.name(), cookie.toString());
            }
            editor.apply();
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> cookies = new ArrayList<>();
            for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
                // Only cookies stored under this exact host are considered. Expired cookies stay
                // stored but are skipped, and matches drops cookies whose path, domain or secure
                // flag does not fit the URL.
                if (entry.getKey().startsWith(url.host() + "|")) {
                    Cookie cookie = Cookie.parse(url, String.valueOf(entry.getValue()));
                    if (cookie != null && cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) {
                        cookies.add(cookie);
                    }
                }
            }
            return cookies;
        }
    }
}
