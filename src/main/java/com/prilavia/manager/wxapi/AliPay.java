/*
 * Opens the Alipay client through a deep link that carries the encoded order string; when no app
 * can handle the link, it reports a failed payment instead.
 */
package com.prilavia.manager.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.driver.util.ToastUtil;

/**
 * 支付宝支付：把服务端签好的订单交给支付宝客户端
 */
public class AliPay {

    private Activity activity;
    private String orderInfo;

    public AliPay(Activity activity, String orderInfo) {
        this.activity = activity;
        this.orderInfo = orderInfo;
    }

    public void startPay() {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("alipays://platformapi/startapp?orderInfo=" + Uri.encode(orderInfo)));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
            return;
        }
        // 没有支付宝客户端，支付未完成
        ToastUtil.show("未检测到支付宝客户端");
        // Code -1 on the shared pay_success broadcast lets a waiting screen treat the payment as
        // unfinished.
        Intent result = new Intent("pay_success");
        result.putExtra("code", -1);
        activity.sendBroadcast(result);
    }
}
