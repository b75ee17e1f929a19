/*
 * Builds form POST calls from the collected URL and params through PostFormRequest.
 */
package com.driver.http.builder;

import com.driver.http.request.PostFormRequest;
import com.driver.http.request.RequestCall;

/**
 * 表单 POST
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    @Override
    public RequestCall build() {
        return new PostFormRequest(url, null, params, null, 0).build();
    }
}
