/*
 * Sends params as a URL-encoded form POST, built on the base class's prepared builder.
 */
package com.driver.http.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 表单 POST（application/x-www-form-urlencoded）
 */
public class PostFormRequest extends OkHttpRequest {
    public PostFormRequest(String url, Object tag, Map<String, String> params,
                           Map<String, String> headers, int id) {
        super(url, tag, params, headers, id);
    }

    @Override
    protected RequestBody buildRequestBody() {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Entries with null values are dropped, so {a=1, b=null} sends only a=1. A null
                // map sends an empty form.
                if (param.getValue() != null) {
                    body.add(param.getKey(), param.getValue());
                }
            }
        }
        return body.build();
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        // Reuses the base builder, so the URL, tag and headers set in the constructor are kept.
        return builder.post(requestBody).build();
    }
}
