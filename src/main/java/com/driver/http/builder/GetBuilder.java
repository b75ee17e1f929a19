/*
 * Builds GET calls by appending the collected params to the URL's query string and handing the
 * result to GetRequest.
 */
package com.driver.http.builder;

import android.net.Uri;

import com.driver.http.request.GetRequest;
import com.driver.http.request.RequestCall;

import java.util.Map;

/**
 * GET：参数拼在 url 的查询串里
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public RequestCall build() {
        if (params != null) {
            // The url field itself is rewritten to include the query.
            url = appendParams(url, params);
        }
        return new GetRequest(url, null, params, null, 0).build();
    }

    private String appendParams(String url, Map<String, String> params) {
        // buildUpon keeps any query already in the url. Params with null values are left out, and
        // appendQueryParameter URL-encodes keys and values.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        return builder.build().toString();
    }
}
