/*
 * Builds a WeChat PayReq from the server's order fields and sends it through the app-wide WeChat
 * API object.
 */
package com.prilavia.manager.wxapi;

import android.content.Context;
import android.content.Intent;

import com.prilavia.manager.PieApp;
import com.prilavia.manager.model.WXPayResult;
import com.driver.util.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * 微信支付：用服务端下单结果调起微信
 */
public class WXPay {

    private Context context;
    private WXPayResult order;

    public WXPay(Context context, WXPayResult order) {
        this.context = context;
        this.order = order;
    }

    public void startWXPay() {
        PayReq req = new PayReq();
        req.appId = order.appId;
        req.partnerId = order.mchId;
        req.prepayId = order.prepayId;
        req.packageValue = order.packageValue;
        req.nonceStr = order.nonceStr;
        req.timeStamp = order.timestamp;
        req.sign = order.sign;
        // sendReq is attempted only when WeChat is installed. If either check fails, an ERR_COMM
        // code is broadcast on pay_success, so a screen waiting for the result can close instead
        // of waiting for a reply that will not come.
        if (!PieApp.wxApi.isWXAppInstalled() || !PieApp.wxApi.sendReq(req)) {
            // 未能调起微信，支付未完成
            ToastUtil.show("未检测到微信客户端");
            Intent intent = new Intent("pay_success");
            intent.putExtra("code", BaseResp.ErrCode.ERR_COMM);
            context.sendBroadcast(intent);
        }
    }
}
