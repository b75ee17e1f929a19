/*
 * Fetches a signature object from the sign endpoint and passes it, with the application instance,
 * to BizService.init. The two overloads differ only in whether a "token" parameter is sent. On
 * either error path a toast is shown and init is not called, and nothing is returned to the
 * caller, so callers depend only on the side effect.
 */
package com.prilavia.manager.utils;

import com.prilavia.manager.PieApp;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.model.YunSign;
import com.prilavia.manager.uploadpic.BizService;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;

import okhttp3.Call;

public class YunInitUtil {

    //无token
    public static void initYunSign() {
        HttpUtil.get(API.getTencentSign())
                .execute(new GsonCallback<YunSign>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.show("服务初始化失败");
                    }

                    @Override
                    public void onError(int code, int subCode, String msg) {
                        ToastUtil.show("服务初始化失败");
                    }

                    @Override
                    public void onResponse(YunSign yunSign) {
                        // init receives the application-wide instance from PieApp.getSelf() rather
                        // than an Activity, so the service is not tied to any screen.
                        BizService.instance().init(PieApp.getSelf(), yunSign);
                    }
                });
    }

    //有token
    public static void initYunSign(String token) {
        // Same request with the token sent under the "token" name; the callback bodies are the
        // same as in the no-token overload.
        HttpUtil.get(API.getTencentSign(), "token", token)
                .execute(new GsonCallback<YunSign>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.show("服务初始化失败");
                    }

                    @Override
                    public void onError(int code, int subCode, String msg) {
                        ToastUtil.show("服务初始化失败");
                    }

                    @Override
                    public void onResponse(YunSign yunSign) {
                        BizService.instance().init(PieApp.getSelf(), yunSign);
                    }
                });
    }

}
