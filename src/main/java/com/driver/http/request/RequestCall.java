/*
 * Turns a prepared OkHttpRequest into a client call and runs it. buildCall creates and stores both
 * the Request and the Call. Until it has run, getRequest and getCall return null, cancel does
 * nothing and isCanceled is false. execute and asyncExecuteNoResult both start by calling it.
 */
package com.driver.http.request;

import com.driver.http.OkHttpUtils;
import com.driver.http.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 一次已准备好的请求：构建 Call、异步执行、取消
 */
public class RequestCall {
    private OkHttpRequest okHttpRequest;
    private Request request;
    private Call call;

    public RequestCall(OkHttpRequest request) {
        this.okHttpRequest = request;
    }

    public Call buildCall(Callback callback) {
        request = okHttpRequest.generateRequest(callback);
        call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
        return call;
    }

    public void execute(Callback callback) {
        buildCall(callback);
        // onBefore receives the request built just above. This happens before the call is handed
        // to the shared client helper.
        callback.onBefore(request, okHttpRequest.getId());
        OkHttpUtils.getInstance().execute(this, callback);
    }

    /**
     * 只发送，不关心结果
     */
    public void asyncExecuteNoResult() {
        // generateRequest in the base class ignores its callback argument, so passing null is
        // accepted here.
        buildCall(null).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing the response releases its body and connection. Failures are dropped
                // without notice.
                response.close();
            }
        });
    }

    public Call getCall() {
        return call;
    }

    public Request getRequest() {
        return request;
    }

    public OkHttpRequest getOkHttpRequest() {
        return okHttpRequest;
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    public boolean isCanceled() {
        return call != null && call.isCanceled();
    }
}
