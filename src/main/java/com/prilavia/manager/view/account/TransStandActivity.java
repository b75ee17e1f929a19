/*
 * Payment screen that lets the user pay for one contract with WeChat Pay or Alipay. The start
 * helper passes the id, title and price as extras, and onCreate reads them, binds the views, and
 * then asks the server which payment types this contract allows, hiding rows the server does not
 * list. Two boolean flags hold the chosen method. The pay button posts that choice to the payMeal
 * endpoint and hands the reply to WXPay or AliPay. The outcome comes back as a permission-guarded
 * "pay_success" broadcast, handled by a receiver that lives from onCreate to onDestroy.
 */
package com.prilavia.manager.view.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.manager.Constants;
import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.model.WXPayResult;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.utils.QuTrackUtils;
import com.prilavia.manager.view.TabActivity;
import com.prilavia.manager.wxapi.AliPay;
import com.prilavia.manager.wxapi.WXPay;
import com.base.library.BaseActivity;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class TransStandActivity extends BaseActivity {
    private ImageView ivWxPayCheck;
    private ImageView ivAliPayCheck;
    private LinearLayout llPayBtn;
    private TextView tvTitle;
    private TextView tvPrice;
    private TextView tvPayPrice;
    private LinearLayout llWECHATPay;
    private LinearLayout llAliPay;

    /**
     * Read from the "id" extra and sent unchanged to both the payMealType and payMeal requests.
     */
    private String contractId;
    private String price;
    private String title;
    /**
     * The two flags are kept mutually exclusive by resetCheck. Alipay starts as the default
     * choice, and initView draws its icons from these starting values.
     */
    private boolean isWXPayCheck=false;
    private boolean isAliPayCheck=true;

    /**
     * The extra keys "id", "price" and "title" must match the ones initData reads back.
     */
    public static void start(Activity activity, String id, String title,String price) {
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.putExtra("price", price);
        intent.putExtra("title", title);
        intent.setClass(activity, TransStandActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuTrackUtils.trackPageView("支付方式选择页");
        setView(R.layout.activity_transaction_stand_two, 0);
        setTitle("支付");
        // The order matters: initData must fill title and price before initUI shows them, initView
        // must bind views before initListener attaches to them, and payMealType runs last because
        // its callback touches the pay rows and the WeChat check icon.
        registerReceiver();
        initData();
        initView();
        initListener();
        initUI();
        payMealType(contractId);
    }

    private void initUI() {
        tvTitle.setText("趣带看 "+title);
        tvPrice.setText("¥"+price);
        tvPayPrice.setText("¥" + price);
    }

    private void initData() {
        Intent intent = getIntent();
        contractId = intent.getStringExtra("id");
        price = intent.getStringExtra("price");
        title = intent.getStringExtra("title");
    }

    private void initListener() {
        // Only the check icons are clickable. resetCheck clears both flags and icons first, so
        // exactly one method remains selected after any click.
        ivAliPayCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetCheck();
                isAliPayCheck = true;
                ivAliPayCheck.setImageResource(R.drawable.pay_way_selected);
            }
        });

        ivWxPayCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetCheck();
                isWXPayCheck = true;
                ivWxPayCheck.setImageResource(R.drawable.pay_way_selected);
            }
        });
        llPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // WeChat is tested first, but since the flags are exclusive at most one branch can
                // apply.
                if(isWXPayCheck){
                    wxPayMeal("WECHAT",contractId);
                }else if(isAliPayCheck){
                    aliPayMeal("ALI",contractId);
                }
            }
        });
    }

    private void resetCheck(){
        isWXPayCheck=false;
        isAliPayCheck=false;
        ivWxPayCheck.setImageResource(R.drawable.pay_way_unselected);
        ivAliPayCheck.setImageResource(R.drawable.pay_way_unselected);
    }


    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        ivWxPayCheck = (ImageView) findViewById(R.id.ivWxPayCheck);
        ivAliPayCheck = (ImageView) findViewById(R.id.ivAliPayCheck);
        llPayBtn = (LinearLayout) findViewById(R.id.llPayBtn);
        tvPayPrice = (TextView) findViewById(R.id.tvPayPrice);
        llAliPay = (LinearLayout) findViewById(R.id.llAliPay);
        llWECHATPay = (LinearLayout) findViewById(R.id.llWECHATPay);

        // At creation isWXPayCheck is still false, so the else branch marks Alipay as selected.
        if(isWXPayCheck){
            ivWxPayCheck.setImageResource(R.drawable.pay_way_selected);
            ivAliPayCheck.setImageResource(R.drawable.pay_way_unselected);
        }else{
            ivAliPayCheck.setImageResource(R.drawable.pay_way_selected);
            ivWxPayCheck.setImageResource(R.drawable.pay_way_unselected);
        }

    }

    private void wxPayMeal(String payType,String contractId) {
        // The reply is parsed into a WXPayResult. Errors only show a toast and leave the screen
        // open, so the user can press pay again.
        HttpUtil.post(API.payMeal(payType, contractId)).execute(new GsonCallback<WXPayResult>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show("啊哦，网络出错喽");
            }

            @Override
            public void onError(int code, int errorCode, String errorMessage) {
                ToastUtil.show(errorMessage);
            }

            @Override
            public void onResponse(WXPayResult response) {
                if (response != null) {
                        //调起微信支付
                    new WXPay(mContext, response).startWXPay();
                } else {
                    ToastUtil.show("支付失败");
                }
            }
        });
    }

    private void aliPayMeal(String payType,String contractId) {
        // Unlike the WeChat path, the Alipay reply is taken as a raw String and passed as-is to
        // AliPay along with this Activity.
        HttpUtil.post(API.payMeal(payType, contractId)).execute(new GsonCallback<String>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show("啊哦，网络出错喽");
            }

            @Override
            public void onError(int code, int errorCode, String errorMessage) {
                ToastUtil.show(errorMessage);
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    new AliPay(TransStandActivity.this,response).startPay();
                } else {
                    ToastUtil.show("支付失败");
                }
            }
        });
    }

    private void payMealType(String contractId) {
        // The progress bar shown in onBefore is dismissed in every outcome. Any network or server
        // error closes the screen, because payment cannot go on without the list of allowed types.
        HttpUtil.post(API.payMealType(contractId)).execute(new GsonCallback<List<String>>() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                showBar();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissBar();
                ToastUtil.show("啊哦，网络出错喽");
                finish();
            }

            @Override
            public void onError(int code, int errorCode, String errorMessage) {
                dismissBar();
                ToastUtil.show(errorMessage);
                finish();
            }

            @Override
            public void onResponse(List<String> types) {
                dismissBar();
                // A null or empty list also finishes the activity.
                if(types!=null&&types.size()>0){
                    if(types.contains("WECHAT")){
                        llWECHATPay.setVisibility(View.VISIBLE);
                    }else {
                        llWECHATPay.setVisibility(View.GONE);
                    }

                    if(types.contains("ALI")){
                        llAliPay.setVisibility(View.VISIBLE);
                    }else {
                        llAliPay.setVisibility(View.GONE);
                        // If Alipay is not offered but is still selected while WeChat is,
                        // performClick runs the WeChat listener, which moves both flags and icons.
                        // For example, types ["WECHAT"] hides the Alipay row and leaves WeChat
                        // selected. With ["ALI"] only, the WeChat row is hidden and the Alipay
                        // default stays.
                        if(isAliPayCheck&&types.contains("WECHAT")){
                            ivWxPayCheck.performClick();
                        }
                    }
                }else {
                    finish();
                }
            }
        });
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("pay_success")) {
                // A missing "code" extra defaults to 1, so it counts as a failure. Only 0 opens
                // TabActivity with argument 4 before finishing, and either way the screen closes.
                int errCode = intent.getIntExtra("code", 1);
                if (errCode==0) {
                    TabActivity.start(TransStandActivity.this,4);
                    finish();
                } else{
                    finish();
                }
            }
        }
    };

    private void unRegisterReceiver() {
        unregisterReceiver(mBroadcastReceiver);
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("pay_success");
        // Passing Constants.PAY_RESULT_PERMISSION means broadcasts are delivered here only from
        // senders that hold that permission.
        registerReceiver(mBroadcastReceiver, filter, Constants.PAY_RESULT_PERMISSION, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This unregistration pairs with the registration in onCreate. Without it, the receiver
        // would stay registered after the activity is destroyed.
        unRegisterReceiver();
    }
}
