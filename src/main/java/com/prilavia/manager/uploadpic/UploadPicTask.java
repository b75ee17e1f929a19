/*
 * Uploads one local image with an HTTP PUT to the bucket URL taken from BizService. It then
 * reports the outcome through exactly one of the two abstract callbacks. The request runs
 * asynchronously on OkHttp's threads. Every outcome, including the early checks, goes through
 * deliver, which posts to OkHttpUtils' delivery. The server reply is JSON, where a ret of 200
 * means success and data.url holds the address.
 */
package com.prilavia.manager.uploadpic;

import com.driver.http.OkHttpUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 上传一张本地图片，在主线程回调图片地址
 */
public abstract class UploadPicTask {

    private String localPath;

    public UploadPicTask(String localPath) {
        this.localPath = localPath;
    }

    public abstract void onSuccess(String url);

    public abstract void onFailed(int code, String msg);

    public void execute() {
        BizService.CosClient client = BizService.instance().cosClient;
        File file = new File(localPath);
        // If init has not been called, or the path is not a regular file, the task fails without
        // any network call.
        if (client == null || !file.isFile()) {
            deliver(-1, "图片上传失败", null);
            return;
        }
        // The object key is the configured folder plus a dash-free random UUID and ".jpg". For
        // example, filepath "pic/" gives "pic/3f2a….jpg". The extension is fixed whatever the
        // file's real format.
        String key = client.filepath + UUID.randomUUID().toString().replace("-", "") + ".jpg";
        // A slash is prefixed only when the key lacks one, so the URL has exactly one slash after
        // bucketUrl in both cases.
        Request request = new Request.Builder()
                .url(client.bucketUrl + (key.startsWith("/") ? key : "/" + key))
                .header("Authorization", client.sign)
                .put(RequestBody.create(MediaType.parse("image/jpeg"), file))
                .build();
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(-1, "图片上传失败", null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A malformed body, a missing field or a wrong type throws a RuntimeException,
                    // which is reported with the HTTP status code.
                    JsonObject json = new JsonParser().parse(response.body().string()).getAsJsonObject();
                    if (json.get("ret").getAsInt() == 200) {
                        deliver(0, null, json.getAsJsonObject("data").get("url").getAsString());
                    } else {
                        // A ret other than 200 is passed on with the server's own code and msg.
                        deliver(json.get("code").getAsInt(), json.get("msg").getAsString(), null);
                    }
                } catch (RuntimeException e) {
                    deliver(response.code(), "图片上传失败", null);
                } finally {
                    // Closing in finally releases the response whichever branch ran.
                    response.close();
                }
            }
        });
    }

    private void deliver(final int code, final String msg, final String url) {
        OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                // A null url selects the failure callback, so every success path must supply a
                // non-null url.
                if (url != null) {
                    onSuccess(url);
                } else {
                    onFailed(code, msg);
                }
            }
        });
    }
}
