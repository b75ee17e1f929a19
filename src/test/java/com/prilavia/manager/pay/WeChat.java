package com.prilavia.manager.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prilavia.manager.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;

/**
 * WeChat installed on the test phone, for the tests that say so with {@code @Config(shadows = WeChat.class)}:
 * every IWXAPI the app makes finds WeChat, and WeChat takes the pay requests it is sent. It pays nothing by
 * itself: a test answers the last request with {@link #answer}, which opens the app's WXPayEntryActivity with
 * WeChat's result, as WeChat does.
 */
@Implements(WXAPIFactory.class)
public class WeChat {

    /** The last pay request the app sent to WeChat on this phone, or null. */
    public static PayReq lastPayment;
    /**
     * The current test's application; another one means a new test, whose payments start from
     * none.
     */
    private static Context phone;

    @Implementation
    protected static IWXAPI createWXAPI(Context context, String appId) {
        return api(context);
    }

    @Implementation
    protected static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return api(context);
    }

    /** WeChat returns to the app with the result of the last payment: 0 paid, -2 cancelled by the user. */
    public static void answer(Context app, int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // Must follow a pay request: the answer carries that request's prepayId.
        resp.prepayId = lastPayment.prepayId;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // NEW_TASK because the context given is the application, not an activity.
        app.startActivity(new Intent(app, WXPayEntryActivity.class).putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static IWXAPI api(Context context) {
        if (context.getApplicationContext() != phone) {     // a new phone (test): nothing sent yet
            phone = context.getApplicationContext();
            lastPayment = null;
        }
        // A new proxy on each call; all share the static state above.
        return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "sendReq":
                    if (args[0] instanceof PayReq) {
                        lastPayment = (PayReq) args[0];
                    }
                    // The result of the request's own argument check is reported as the send's
                    // result.
                    return ((BaseReq) args[0]).checkArgs();
                case "handleIntent":
                    Bundle extras = ((Intent) args[0]).getExtras();
                    // Intents without WeChat's command type are not from WeChat and are left to
                    // the app.
                    if (extras == null || !extras.containsKey("_wxapi_command_type")) {
                        return false;
                    }
                    ((IWXAPIEventHandler) args[1]).onResp(new PayResp(extras));
                    return true;
                case "getWXAppSupportAPI":
                    return 0x27000D00;
                case "unregisterApp":
                case "detach":
                case "setLogImpl":
                    return null;
                default:    // registerApp, isWXAppInstalled, openWXApp, sendResp
                    return true;
            }
        });
    }
}
