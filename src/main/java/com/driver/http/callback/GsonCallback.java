/*
 * Parses the server's JSON envelope on the worker thread into either a value of T or a private
 * Failure. It then splits the main-thread onResponse into onResponse(T) or onErrorWithInfo. T is
 * read from the subclass's generic superclass, so the subclass must be a direct one that names a
 * concrete type, as in new GsonCallback<User>() {}.
 */
package com.driver.http.callback;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * 解析服务端返回 {"ret":200,"data":...} / {"ret":500,"code":N,"msg":"..."}，data 按 T 解析
 */
public abstract class GsonCallback<T> extends Callback<Object> {
    private static final Gson gson = new Gson();

    public abstract void onResponse(T response);

    public abstract void onError(int id, int code, String message);

    /**
     * The default drops info; override this method to use it.
     */
    public void onErrorWithInfo(int id, int statusCode, String error, Info info) {
        onError(id, statusCode, error);
    }

    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        String body = response.body().string();
        // Reads the type argument written on the immediate subclass; without one, the cast to
        // ParameterizedType fails and the call ends in onError.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        JsonElement root = new JsonParser().parse(body);
        if (!root.isJsonObject()) {
            // A body that is not an object, such as an array, is parsed whole as T, or returned as
            // raw text when T is String.
            return type == String.class ? body : gson.fromJson(root, type);
        }
        JsonObject json = root.getAsJsonObject();
        // ret must equal 200; a missing or null ret reads as 0, and the body is then treated as a
        // failure.
        if (getInt(json, "ret") == 200) {
            JsonElement data = json.get("data");
            if (data == null || data.isJsonNull()) {
                // Absent or null data delivers null to onResponse(T).
                return null;
            }
            // When T is String, a primitive data value is returned as its text instead of going
            // through Gson.
            if (type == String.class && data.isJsonPrimitive()) {
                return data.getAsString();
            }
            return gson.fromJson(data, type);
        }
        Failure failure = new Failure();
        failure.code = getInt(json, "code");
        JsonElement msg = json.get("msg");
        failure.msg = msg == null || msg.isJsonNull() ? "" : msg.getAsString();
        // Extra failure details come from info, or from data when info is absent, and are kept
        // only if they form an object.
        JsonElement extra = json.has("info") ? json.get("info") : json.get("data");
        if (extra != null && extra.isJsonObject()) {
            failure.info = gson.fromJson(extra, Info.class);
        }
        return failure;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(Object response, int id) {
        // Failure is private, so only an error envelope can produce it.
        if (response instanceof Failure) {
            Failure failure = (Failure) response;
            onErrorWithInfo(id, failure.code, failure.msg, failure.info);
        } else {
            onResponse((T) response);
        }
    }

    private static int getInt(JsonObject json, String key) {
        JsonElement e = json.get(key);
        // A missing or null key counts as 0.
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static class Failure {
        int code;
        String msg;
        Info info;
    }
}
