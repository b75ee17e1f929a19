/*
 * Creates a WeChat payment for a match order, then waits for the outcome broadcast. On success it
 * finishes with RESULT_OK; in every other case the caller gets the default RESULT_CANCELED. The
 * receiver is registered in onCreate before the order request starts and unregistered in
 * onDestroy. It accepts "pay_success" broadcasts only from senders holding PAY_RESULT_PERMISSION.
 * A network error, a server error or an empty response shows a toast and finishes.
 */
package com.prilavia.manager.wxapi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.prilavia.manager.Constants;
import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.model.WXPayResult;
import com.prilavia.manager.utils.HttpUtil;
import com.base.library.BaseActivity;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;

import okhttp3.Call;

/**
 * 匹配订单的微信支付：下单、调起微信，按微信返回的结果回传RESULT_OK
 */
public class WXPayProcessActivity extends BaseActivity {

    public static void startForResult(Activity activity, String matchId, int requestCode) {
        Intent intent = new Intent(activity, WXPayProcessActivity.class);
        // The match id travels under "id" and is read back in onCreate.
        intent.putExtra("id", matchId);
        activity.startActivityForResult(intent, requestCode);
    }

    private BroadcastReceiver mPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only code 0 counts as paid; a broadcast without the extra reads as -1 and is treated
            // as unfinished.
            if (intent.getIntExtra("code", -1) == 0) {
                WXPayProcessActivity.this.setResult(RESULT_OK);
            } else {
                ToastUtil.show("支付未完成");
            }
            // Finishes on either outcome, so the caller's onActivityResult runs once.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_wx_pay_process, 0);
        setTitle("微信支付");
        // Registered before the order request, so no outcome can arrive while nothing is
        // listening.
        registerReceiver(mPayReceiver, new IntentFilter("pay_success"), Constants.PAY_RESULT_PERMISSION, null);
        HttpUtil.post(API.matchWXPay(getIntent().getStringExtra("id"))).execute(new GsonCallback<WXPayResult>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show("啊哦，网络出错喽");
                finish();
            }

            @Override
            public void onError(int code, int subCode, String message) {
                ToastUtil.show(message);
                finish();
            }

            @Override
            public void onResponse(WXPayResult response) {
                if (response == null) {
                    ToastUtil.show("支付失败");
                    finish();
                    return;
                }
                // Hands the order data to WXPay; the activity then stays open until the broadcast
                // arrives.
                new WXPay(mContext, response).startWXPay();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate.
        unregisterReceiver(mPayReceiver);
        super.onDestroy();
    }
}
