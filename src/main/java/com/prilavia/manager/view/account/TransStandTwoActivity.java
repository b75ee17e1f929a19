/*
 * Payment screen for a grabbed order that must be paid before a deadline. onCreate reads the
 * contract id, price and a QiangDanToPay payload from the launching intent, then starts a
 * countdown built from its remained field, and the screen closes when the countdown ends. The user
 * picks one of three ways to pay: package balance, a coupon, or WeChat Pay, which is selected at
 * start. The click listeners keep exactly one of three flags set through resetCheck, and the pay
 * button reads those flags to call either useCouponToPay or payQiangDanOrder. The WeChat outcome
 * comes back as a "pay_success" broadcast, which closes the screen and sets RESULT_OK only on
 * success.
 */
package com.prilavia.manager.view.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.manager.Constants;
import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.model.QiangDanToPay;
import com.prilavia.manager.model.WXPayResult;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.wxapi.WXPay;
import com.base.library.BaseActivity;
import com.driver.http.callback.GsonCallback;
import com.driver.util.TimeUtil;
import com.driver.util.ToastUtil;

import okhttp3.Call;

public class TransStandTwoActivity extends BaseActivity{

    private String contractId;
    private String price;
    private QiangDanToPay mQiangDanToPay;

    private LinearLayout llNoMeal,llUseMeal;
    private TextView tvMealRemain;
    private ImageView ivMealCheck,ivWxPayCheck,ivCouponCheck;
    private TextView tvChangePayText;
    private TextView tvCouponPrice;
    private TextView tvCouponHint;
    private LinearLayout llCoupons;

    private CountDownTimer countDownTimer;
    private TextView tvTitle;
    private TextView tvPrice;
    private LinearLayout llPayBtn;
    private TextView tvPayPrice;
    private boolean isUserMeal = false;
    private boolean isWXPayCheck = true;
    private boolean isCouponCheck = false;
    /**
     * Replaced in initData by the coupon id from the payload; it is sent only when paying by
     * coupon.
     */
    private String mUseCouponId = "";

    /**
     * Plain launch. Any setResult call in this activity then reaches no caller.
     */
    public static void start(Activity activity, String id, QiangDanToPay qiangDanToPay,String price){
        Intent intent = new Intent();
        intent.putExtra("id",id);
        intent.putExtra("price",price);
        intent.putExtra("QIANGDANPAY",qiangDanToPay);
        intent.setClass(activity,TransStandTwoActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Same extras as start, but the caller gets RESULT_OK through onActivityResult when the WeChat
     * broadcast reports code 0.
     */
    public static void startForResult(Activity activity,int requestCode, String id, QiangDanToPay qiangDanToPay,String price){
        Intent intent = new Intent();
        intent.putExtra("id",id);
        intent.putExtra("price",price);
        intent.putExtra("QIANGDANPAY",qiangDanToPay);
        intent.setClass(activity,TransStandTwoActivity.class);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_transaction_stand,0);
        setTitle("支付");

        // The receiver is registered before anything else so it is in place for the whole
        // lifetime; onDestroy unregisters it.
        registerReceiver();
        // initData must run first because initCountDown, initView and initUI all dereference
        // mQiangDanToPay. initView must also run before initListener and initUI, which use the
        // views it binds.
        initData();
        initCountDown();
        initView();
        initListener();
        initUI();
        // The timer is started only after tvTitle is bound, because onTick writes to it.
        countDownTimer.start();
    }

    private void initCountDown() {
        // The total length is remained seconds converted to milliseconds. Ticks come every 990 ms,
        // slightly under a second.
        countDownTimer = new CountDownTimer(Long.valueOf(mQiangDanToPay.remained) * 1000 , 990) {
            @Override
            public void onTick(long millisUntilFinished) {

                long minute = millisUntilFinished / 1000 /60;
                // The +15 ms lifts values just below a whole second. For 125400 ms left: minute =
                // 2, second = (125400 - 120000 + 15) / 1000 = 5. For 4990 ms left: minute = 0,
                // second = 5005 / 1000 = 5 rather than 4.
                long second = (millisUntilFinished - minute * 1000 * 60 + 15) / 1000;
                tvTitle.setText("支付剩余时间" + minute + "分" + second + "秒");
            }

            @Override
            public void onFinish() {
                ToastUtil.show("抢单失败");
                finish();
            }
        };
    }

    private void initUI() {
        tvPrice.setText("¥"+ price);
        tvPayPrice.setText("¥"+ price);
        // setFlags replaces the paint's whole flag set with only the strike-through flag. The
        // original price is shown struck out when a free option is chosen.
        tvCouponPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvCouponPrice.setText("¥"+ price);

        // The coupon row appears only when couponCount is non-zero.
        if(mQiangDanToPay.couponCount != 0){
            llCoupons.setVisibility(View.VISIBLE);
        }else{
            llCoupons.setVisibility(View.GONE);
        }
        // hasPackage decides which of the two package rows is visible; only llUseMeal has a click
        // listener.
        if(mQiangDanToPay.hasPackage){
            llNoMeal.setVisibility(View.GONE);
            llUseMeal.setVisibility(View.VISIBLE);
        }else{
            llNoMeal.setVisibility(View.VISIBLE);
            llUseMeal.setVisibility(View.GONE);
        }
    }

    private void initData() {
        Intent intent = getIntent();
        contractId = intent.getStringExtra("id");
        price = intent.getStringExtra("price");
        mQiangDanToPay = (QiangDanToPay) intent.getSerializableExtra("QIANGDANPAY");
        mUseCouponId = mQiangDanToPay.couponId;
    }

    private void initListener() {
        // Package option: the total drops to zero, the struck original price is shown, and the
        // separate pay price is hidden.
        llUseMeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetCheck();
                isUserMeal = true;
                ivMealCheck.setImageResource(R.drawable.pay_way_selected);
                tvCouponPrice.setVisibility(View.VISIBLE);
                tvPrice.setText("¥" + "0");
                tvChangePayText.setText("使用套餐余额抵扣");
                tvPayPrice.setVisibility(View.GONE);
            }
        });
        ivCouponCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetCheck();

                isCouponCheck = true;
                ivCouponCheck.setImageResource(R.drawable.pay_way_selected);

                tvCouponPrice.setVisibility(View.VISIBLE);
                tvPrice.setText("¥"+ "0");
                tvChangePayText.setText("免费抢客户");
                tvPayPrice.setVisibility(View.GONE);
            }
        });
        // WeChat option: restores the full price in both price views and hides the struck-out
        // price.
        ivWxPayCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetCheck();

                isWXPayCheck = true;
                ivWxPayCheck.setImageResource(R.drawable.pay_way_selected);

                tvCouponPrice.setVisibility(View.GONE);
                tvPayPrice.setText("¥"+ price);
                tvPrice.setText("¥"+ price);
                tvChangePayText.setText("确认支付");
                tvPayPrice.setVisibility(View.VISIBLE);
            }
        });
        llPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guard for the case where no payment flag is set.
                if(!isWXPayCheck && !isCouponCheck && !isUserMeal){
                    ToastUtil.show("请选择支付方式");
                    return;
                }
                // Checked in the order package, WeChat, coupon. The package path sends an empty
                // coupon id with useType "1"; the coupon path sends mUseCouponId with useType "0".
                if(isUserMeal){
                    useCouponToPay(contractId, "" , "1");
                }else if(isWXPayCheck){
                    payQiangDanOrder(contractId);
                }else if(isCouponCheck){
                    useCouponToPay(contractId, mUseCouponId , "0");
                }
            }
        });
    }

    /**
     * Clears all three flags and icons so the calling handler can then mark just its own choice.
     */
    private void resetCheck() {

        isUserMeal = false;

        isWXPayCheck = false;

        isCouponCheck = false;

        ivMealCheck.setImageResource(R.drawable.pay_way_unselected);
        ivWxPayCheck.setImageResource(R.drawable.pay_way_unselected);
        ivCouponCheck.setImageResource(R.drawable.pay_way_unselected);
    }

    private void initView() {
        llNoMeal = (LinearLayout) findViewById(R.id.llNoMeal);
        llUseMeal = (LinearLayout) findViewById(R.id.llUseMeal);
        tvMealRemain = (TextView) findViewById(R.id.tvMealRemain);
        ivMealCheck = (ImageView) findViewById(R.id.ivMealCheck);
        // Shows the remaining package count, drawn in the accent colour through Html.fromHtml.
        tvMealRemain.setText(Html.fromHtml("套餐余量<font color='#F06E5E'>" + mQiangDanToPay.requestCountRemained + "</font>条"));
        ivCouponCheck = (ImageView) findViewById(R.id.ivCouponCheck);
        tvChangePayText = (TextView) findViewById(R.id.tvChangePayText);
        tvCouponPrice = (TextView) findViewById(R.id.tvCouponPrice);
        tvCouponHint = (TextView) findViewById(R.id.tvCouponHint);

        // Formats the time left until the payload's expireTime for the coupon hint.
        String leftTimeTwo = TimeUtil.getLeftTimeTwo(mQiangDanToPay.expireTime);
        tvCouponHint.setText(Html.fromHtml("当前剩余<font color='#F06E5E'>" + mQiangDanToPay.couponCount + "</font>"+
                "张抢单券，最快"+ leftTimeTwo +"后失效"));
        llCoupons = (LinearLayout) findViewById(R.id.llCoupons);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        ivWxPayCheck = (ImageView) findViewById(R.id.ivWxPayCheck);
        llPayBtn = (LinearLayout) findViewById(R.id.llPayBtn);
        tvPayPrice = (TextView) findViewById(R.id.tvPayPrice);

        // Marks the WeChat icon as selected at start so the screen matches isWXPayCheck's default
        // of true.
        ivWxPayCheck.setImageResource(R.drawable.pay_way_selected);
    }

    private void unRegisterReceiver(){
        unregisterReceiver(mBroadcastReceiver);
    }

    private void registerReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("pay_success");
        // Because the broadcast permission is set, broadcasts are delivered only from senders
        // holding Constants.PAY_RESULT_PERMISSION.
        registerReceiver(mBroadcastReceiver,intentFilter, Constants.PAY_RESULT_PERMISSION, null);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("pay_success")) {
                // A missing code defaults to 1, so it counts as failure. Either branch closes the
                // screen, but only code 0 sets RESULT_OK.
                if (intent.getIntExtra("code", 1) == 0) {
                    TransStandTwoActivity.this.setResult(Activity.RESULT_OK);
                    finish();
                }else{
                    finish();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops onFinish from showing its toast and calling finish after the
        // activity is gone.
        unRegisterReceiver();
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
    }

    private void payQiangDanOrder(String contractId){
        // The server returns signed WeChat payment data, and WXPay hands it to the WeChat client.
        // The payment outcome arrives later through mBroadcastReceiver, not through this callback.
        HttpUtil.post(API.getQiangDanSign(contractId)).execute(new GsonCallback<WXPayResult>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show("啊哦，网络出错喽");
            }
            @Override
            public void onError(int iResponseCode, int iExceptionCode, String strException) {
                ToastUtil.show(strException);
            }
            @Override
            public void onResponse(WXPayResult wxPayResult) {
                if(wxPayResult != null){
                    WXPay wxPay = new WXPay(mContext,wxPayResult);
                    wxPay.startWXPay();
                }else{
                    ToastUtil.show("支付失败");
                }
            }
        });
    }

    private void useCouponToPay(String contractId,String couponId,String useType){
        HttpUtil.post(API.useCouponToPay(contractId,couponId,useType)).execute(new GsonCallback<Object>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show("啊哦，网络出错喽");
            }
            @Override
            public void onError(int iResponseCode, int iExceptionCode, String strException) {
                ToastUtil.show(strException);
            }
            @Override
            public void onResponse(Object object) {
                // Only package payment shows a success toast. Both paths then finish without
                // setResult, so a caller that used startForResult receives RESULT_CANCELED.
                if("1".equals(useType)){
                    ToastUtil.show("支付成功");
                }
                finish();
            }
        });
    }

}
