/*
 * Base for request types: the constructor stores URL, tag, params, headers and id, and pre-fills a
 * Request.Builder with URL, tag and headers. Subclasses supply the body and finish the builder.
 * build wraps the object in a RequestCall, which later calls generateRequest to produce the
 * finished Request.
 */
package com.driver.http.request;

import com.driver.http.callback.Callback;
import com.driver.http.utils.Exceptions;

import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 请求基类
 */
public abstract class OkHttpRequest {
    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;
    protected int id;

    /**
     * One builder per instance. It already holds URL, tag and headers when a subclass's
     * buildRequest finishes it.
     */
    protected Request.Builder builder = new Request.Builder();

    protected OkHttpRequest(String url, Object tag, Map<String, String> params,
                            Map<String, String> headers, int id) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.id = id;
        if (url == null) {
            Exceptions.illegalArgument("url can not be null.");
        }
        builder.url(url).tag(tag);
        if (headers != null) {
            // header() replaces any earlier value with the same name, so each map key yields
            // exactly one header. A null map adds none.
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
    }

    protected abstract RequestBody buildRequestBody();

    protected abstract Request buildRequest(RequestBody requestBody);

    public RequestCall build() {
        return new RequestCall(this);
    }

    public Request generateRequest(Callback callback) {
        return buildRequest(buildRequestBody());
    }

    public int getId() {
        return id;
    }
}
