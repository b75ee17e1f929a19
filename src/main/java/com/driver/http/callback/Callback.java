/*
 * A base for request results: parseNetworkResponse turns the response into T, which execute then
 * passes to onResponse with the request's id. onBefore and inProgress do nothing unless
 * overridden.
 */
package com.driver.http.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求回调：parseNetworkResponse 在子线程执行，其余方法在主线程回调
 */
public abstract class Callback<T> {

    public void onBefore(Request request, int id) {
    }

    public void inProgress(float progress, long total, int id) {
    }

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
