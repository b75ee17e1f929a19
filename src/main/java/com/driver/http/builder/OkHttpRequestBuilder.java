/*
 * A shared fluent base for request builders. T is the concrete subclass, so url, params and
 * addParams chain without casts, and build turns the collected URL and params into a RequestCall.
 */
package com.driver.http.builder;

import com.driver.http.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    protected String url;
    protected Map<String, String> params;

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T params(Map<String, String> params) {
        this.params = params;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addParams(String key, String val) {
        if (params == null) {
            // Insertion order is kept, so query and form order follow the calls; a repeated key
            // keeps its first position with the new value.
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return (T) this;
    }

    public abstract RequestCall build();
}
