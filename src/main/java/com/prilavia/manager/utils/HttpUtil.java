/*
 * Turns a Protocol into an OkHttpUtils RequestCall. The URL comes from protocol.getUrl applied to
 * BASE_URL, and the parameters come from the protocol. There are GET and POST variants, a log
 * variant that uses getLogParams, and a bare GET for an absolute URL.
 */
package com.prilavia.manager.utils;

import com.prilavia.manager.Constants;
import com.prilavia.manager.manager.Protocol;
import com.driver.http.OkHttpUtils;
import com.driver.http.request.RequestCall;

import java.util.Map;

/**
 * 按 Protocol 生成请求：服务器地址 + 接口路径，附带公共参数
 */
public class HttpUtil {

    public static RequestCall get(Protocol protocol) {
        return OkHttpUtils.get()
                .url(protocol.getUrl(Constants.BASE_URL))
                .params(protocol.getParams())
                .build();
    }

    public static RequestCall get(Protocol protocol, String key, String value) {
        Map<String, String> params = protocol.getParams();
        // The extra pair goes into the map returned by getParams and replaces any existing value
        // under the same key.
        params.put(key, value);
        return OkHttpUtils.get()
                .url(protocol.getUrl(Constants.BASE_URL))
                .params(params)
                .build();
    }

    public static RequestCall post(Protocol protocol) {
        return OkHttpUtils.post()
                .url(protocol.getUrl(Constants.BASE_URL))
                .params(protocol.getParams())
                .build();
    }

    /**
     * 统计日志
     */
    public static RequestCall postLog(Protocol protocol) {
        return OkHttpUtils.post()
                .url(protocol.getUrl(Constants.BASE_URL))
                .params(protocol.getLogParams())
                .build();
    }

    /**
     * 请求完整地址（扫码登录）
     */
    public static RequestCall getHttpUrl(String url) {
        // No base address or common parameters are added; the URL is used exactly as given.
        return OkHttpUtils.get()
                .url(url)
                .build();
    }
}
