/*
 * Shows the details of one customer lead, such as rent type, areas, budget and viewing time, and
 * offers an action that depends on the status the server returns. The screen opens with an id in
 * its intent. A LoadingView refresh listener posts the detail request, and the response saves its
 * discount price in mPrice before setUI draws it and reveals the action area for that status.
 * Grabbing and paying both go through clickQiangDan, which opens TransStandTwoActivity for result
 * with request code 21; a RESULT_OK reply shows a coupon dialog. While payment is pending, a
 * CountDownTimer shows the time left and onStop cancels it.
 */
package com.prilavia.manager.view.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.model.DKPhone;
import com.prilavia.manager.model.QiangDanDetail;
import com.prilavia.manager.model.QiangDanToPay;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.utils.QuTrackUtils;
import com.prilavia.manager.utils.TrackUtil;
import com.prilavia.manager.view.account.TransStandTwoActivity;
import com.prilavia.manager.view.dialog.DialDialog;
import com.prilavia.manager.view.dialog.ToCouponActivityDialog;
import com.base.library.BaseActivity;
import com.base.library.view.LoadingView;
import com.bumptech.glide.Glide;
import com.driver.http.callback.GsonCallback;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;

import okhttp3.Call;
import okhttp3.Request;

public class QiangDanDetailActivity extends BaseActivity {
    private ImageView ivToBuyMeal;
    private CardView cardView;
    private TextView tvCluesId, tvDeveTime, tvCustomerTitle;
    private LinearLayout llDynamicPart;
    private LinearLayout llRentWay;
    private LinearLayout llBusinessArea;
    private LinearLayout llWantSubway;
    private LinearLayout llWantCommunity;
    private LinearLayout llWantPrice;
    private LinearLayout llCheckInTime;
    private LinearLayout llInPeople;
    private LinearLayout llGender;
    private LinearLayout llWhenSeeHouse;
    private LinearLayout llSeeHouseDetail;
    private LinearLayout llDialSkill;
    private LinearLayout llToQiangDan;
    private LinearLayout llToPay;
    private TextView tvToContract;
    private TextView tvNoUse;
    private TextView tvRemainTimePay;
    private TextView tvQiangRightNow;
    private TextView tvRentWay;
    private TextView tvBusinessArea;
    private TextView tvWantSubway;
    private TextView tvWantCommunity;
    private TextView tvWantPrice;
    private TextView tvCheckInTime;
    private TextView tvInPeople;
    private TextView tvGender;
    private TextView tvWhenSeeHouse;
    private TextView tvSeeHouseDetail;
    private TextView tvDialSkill;
    private TextView tvDiscountPrice;
    private TextView tvPrice;
    private LoadingView mLoadingView;
    private RelativeLayout rlRootView;
    /**
     * Lead id read from the "ID" extra in initData; used for the detail reload, grabbing, paying
     * and the payment screen.
     */
    private String mId;
    /**
     * Payment countdown, set only when a status-2 detail is drawn; kept here so onStop can cancel
     * it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Discount price from the last detail response, passed on to the payment screen; null until a
     * detail load has succeeded.
     */
    private String mPrice;

    /**
     * Puts the id under the "ID" extra, the same key initData reads back.
     */
    public static void start(Context mContext, String mId) {
        Intent intent = new Intent();
        intent.setClass(mContext, QiangDanDetailActivity.class);
        intent.putExtra("ID", mId);
        mContext.startActivity(intent);
    }


    /**
     * initView must run before initListener because the listeners attach to views it looks up;
     * initData setting mId afterwards is fine because the refresh listener reads mId only when it
     * fires.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuTrackUtils.trackPageView("抢单详情页");
        setView(R.layout.activity_qiang_dan_detail, 0);
        setTitle("详情");
        initView();
        initListener();
        initData();
    }


    /**
     * The grab button logs the same event to two trackers before sending the grab request for mId;
     * the banner image opens the meal-purchase screen.
     */
    private void initListener() {
        tvQiangRightNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuTrackUtils.trackEvent("c","bapp_cluedetail_deal");
                TrackUtil.track("bapp_cluedetail_deal");
                clickQiangDan(mId);
            }
        });
        ivToBuyMeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BuyMealActivity.start(mContext);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLoadingView.showLoading();
    }

    private void initData() {
        mId = getIntent().getStringExtra("ID");
    }

    private void initView() {
        rlRootView = findViewById(R.id.rlRootView);
        ivToBuyMeal = findViewById(R.id.ivToBuyMeal);
        cardView = findViewById(R.id.card_view);
        tvCluesId = findViewById(R.id.tvCluesId);
        tvDeveTime = findViewById(R.id.tvDeveTime);
        tvCustomerTitle = findViewById(R.id.tvCustomerTitle);
        llDynamicPart = findViewById(R.id.llDynamicPart);
        llRentWay = findViewById(R.id.llRentWay);
        tvRentWay = findViewById(R.id.tvRentWay);
        llBusinessArea = findViewById(R.id.llBusinessArea);
        tvBusinessArea = findViewById(R.id.tvBusinessArea);
        llWantSubway = findViewById(R.id.llWantSubway);
        tvWantSubway = findViewById(R.id.tvWantSubway);
        llWantCommunity = findViewById(R.id.llWantCommunity);
        tvWantCommunity = findViewById(R.id.tvWantCommunity);
        llWantPrice = findViewById(R.id.llWantPrice);
        tvWantPrice = findViewById(R.id.tvWantPrice);
        llCheckInTime = findViewById(R.id.llCheckInTime);
        tvCheckInTime = findViewById(R.id.tvCheckInTime);
        llInPeople = findViewById(R.id.llInPeople);
        tvInPeople = findViewById(R.id.tvInPeople);
        llGender = findViewById(R.id.llGender);
        tvGender = findViewById(R.id.tvGender);
        llWhenSeeHouse = findViewById(R.id.llWhenSeeHouse);
        tvWhenSeeHouse = findViewById(R.id.tvWhenSeeHouse);
        llSeeHouseDetail = findViewById(R.id.llSeeHouseDetail);
        tvSeeHouseDetail = findViewById(R.id.tvSeeHouseDetail);
        llDialSkill = findViewById(R.id.llDialSkill);
        tvDialSkill = findViewById(R.id.tvDialSkill);
        tvDiscountPrice = findViewById(R.id.tvDiscountPrice);
        tvPrice = findViewById(R.id.tvPrice);
        llToQiangDan = findViewById(R.id.llToQiangDan);
        llToPay = findViewById(R.id.llToPay);
        tvToContract = findViewById(R.id.tvToContract);
        tvNoUse = findViewById(R.id.tvNoUse);
        tvRemainTimePay = findViewById(R.id.tvRemainTimePay);
        tvQiangRightNow = findViewById(R.id.tvQiangRightNow);

        // The refresh listener is the only shown path to getQiangDanDetail, so any reload of the
        // detail goes through this LoadingView.
        mLoadingView = new LoadingView(mContext, 0, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getQiangDanDetail(mId);
            }
        });
        mLoadingView.setRootView(rlRootView);
    }

    /**
     * Both error callbacks show a toast and put the LoadingView into its error state; success
     * dismisses it before the result is checked.
     */
    public void getQiangDanDetail(String id) {
        HttpUtil.post(API.getQiangDanDetail(id)).execute(new GsonCallback<QiangDanDetail>() {

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show("啊哦，网络出错喽");
                mLoadingView.showError();
            }

            @Override
            public void onError(int httpCode, int serverCode, String serverMessage) {
                ToastUtil.show(serverMessage);
                mLoadingView.showError();
            }

            @Override
            public void onResponse(QiangDanDetail result) {
                mLoadingView.dismiss();
                // A null result or a closing activity leaves the views untouched, even though the
                // loading overlay has already been dismissed.
                if (result != null && QiangDanDetailActivity.this != null && !QiangDanDetailActivity.this.isFinishing()) {
                    // Saved before setUI so that a later grab or pay passes the price from the
                    // latest detail to the payment screen.
                    mPrice = result.discountPrice;
                    setUI(result);
                }
            }
        });
    }


    /**
     * The id argument builds the request URL, but the payment screen receives the field mId; both
     * callers pass mId, so the two match.
     */
    public void clickQiangDan(String id) {
        HttpUtil
                .get(API.clickQiangDan(id))
                .execute(new GsonCallback<QiangDanToPay>() {

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        // The progress bar shown here is dismissed on each of the three outcomes
                        // below.
                        showBar();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissBar();
                        ToastUtil.show("啊哦，网络出错喽");
                    }

                    @Override
                    public void onError(int httpCode, int serverCode, String serverMessage) {
                        dismissBar();
                        ToastUtil.show(serverMessage);
                    }

                    @Override
                    public void onResponse(QiangDanToPay result) {
                        dismissBar();
                        if (result != null) {
                            // Request code 21 is the one onActivityResult checks before showing
                            // the coupon dialog; a null result opens nothing.
                            TransStandTwoActivity.startForResult(QiangDanDetailActivity.this, 21, mId, result, mPrice);
                        }
                    }
                });
    }

    private void setUI(final QiangDanDetail item) {
        // status: 0 invalid, 1 can grab, 2 awaiting payment, 3 can contact, 4 sold out, 5 daily limit used, 6 ended
        llToQiangDan.setVisibility(View.GONE);
        // Every action area starts hidden because setUI can run again after a reload; the status
        // branch below then reveals at most one of them, and an unlisted status leaves them all
        // hidden.
        llToPay.setVisibility(View.GONE);
        tvToContract.setVisibility(View.GONE);
        tvNoUse.setVisibility(View.GONE);

        // The banner doubles as the button to buy a meal package.
        Glide.with(mContext).load(item.banner).into(ivToBuyMeal);
        // Each optional row below follows one rule: shown with its text when the field is
        // non-empty, hidden otherwise, so a null field and an empty field look the same.
        if (!StringUtil.isNullOrEmpty(item.id)) {
            tvCluesId.setVisibility(View.VISIBLE);
            tvCluesId.setText("线索ID: " + item.id);
        } else {
            tvCluesId.setVisibility(View.GONE);
        }

        if (!StringUtil.isNullOrEmpty(item.title)) {
            tvCustomerTitle.setVisibility(View.VISIBLE);
            tvCustomerTitle.setText(item.title);
        } else {
            tvCustomerTitle.setVisibility(View.GONE);
        }

        if (!StringUtil.isNullOrEmpty(item.rentType)) {
            llRentWay.setVisibility(View.VISIBLE);
            tvRentWay.setText(item.rentType);
        } else {
            llRentWay.setVisibility(View.GONE);
        }

        if (!StringUtil.isNullOrEmpty(item.businessAreas)) {
            llBusinessArea.setVisibility(View.VISIBLE);
            tvBusinessArea.setText(item.businessAreas);
        } else {
            llBusinessArea.setVisibility(View.GONE);
        }

        if (!StringUtil.isNullOrEmpty(item.subways)) {
            llWantSubway.setVisibility(View.VISIBLE);
            tvWantSubway.setText(item.subways);
        } else {
            llWantSubway.setVisibility(View.GONE);
        }

        if (!StringUtil.isNullOrEmpty(item.communities)) {
            llWantCommunity.setVisibility(View.VISIBLE);
            tvWantCommunity.setText(item.communities);
        } else {
            llWantCommunity.setVisibility(View.GONE);
        }

        if (!StringUtil.isNullOrEmpty(item.price)) {
            llWantPrice.setVisibility(View.VISIBLE);
            tvWantPrice.setText(item.price);
        } else {
            llWantPrice.setVisibility(View.GONE);
        }

        if (!StringUtil.isNullOrEmpty(item.checkInTime)) {
            llCheckInTime.setVisibility(View.VISIBLE);
            tvCheckInTime.setText(item.checkInTime);
        } else {
            llCheckInTime.setVisibility(View.GONE);
        }

        if (!StringUtil.isNullOrEmpty(item.numberOfPersons)) {
            llInPeople.setVisibility(View.VISIBLE);
            tvInPeople.setText(item.numberOfPersons);
        } else {
            llInPeople.setVisibility(View.GONE);
        }

        if (!StringUtil.isNullOrEmpty(item.gender)) {
            llGender.setVisibility(View.VISIBLE);
            tvGender.setText(item.gender);
        } else {
            llGender.setVisibility(View.GONE);
        }

        if (!StringUtil.isNullOrEmpty(item.checkHouseTime)) {
            llWhenSeeHouse.setVisibility(View.VISIBLE);
            tvWhenSeeHouse.setText(item.checkHouseTime);
        } else {
            llWhenSeeHouse.setVisibility(View.GONE);
        }

        if (!StringUtil.isNullOrEmpty(item.description)) {
            llSeeHouseDetail.setVisibility(View.VISIBLE);
            tvSeeHouseDetail.setText(item.description);
        } else {
            llSeeHouseDetail.setVisibility(View.GONE);
        }

        if (!StringUtil.isNullOrEmpty(item.recommend)) {
            llDialSkill.setVisibility(View.VISIBLE);
            tvDialSkill.setText(item.recommend);
        } else {
            llDialSkill.setVisibility(View.GONE);
        }

        // Can grab: shows the discounted price next to the original price, which is struck
        // through, with the time text in red.
        if ("1".equals(item.status)) {
            llToQiangDan.setVisibility(View.VISIBLE);
            tvDiscountPrice.setText("¥" + item.discountPrice);
            tvPrice.setText("¥" + item.originalPrice);
            tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tvDeveTime.setText(item.timeDesc);
            tvDeveTime.setTextColor(getResources().getColor(R.color.common_red));

        } else if ("2".equals(item.status)) {
            // Awaiting payment: the countdown starts from the server's remaining seconds, and
            // tapping the pay area repeats the grab request, which leads to the payment screen
            // again.
            llToPay.setVisibility(View.VISIBLE);
            tvDeveTime.setText(item.timeDesc);
            tvDeveTime.setTextColor(getResources().getColor(R.color.common_red));
            startCountDown(item.remained);
            llToPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickQiangDan(mId);
                }
            });

        } else if ("3".equals(item.status)) {
            // Can contact: the time label is cleared, and tapping the button fetches a phone
            // number for the lead's delivery id.
            tvToContract.setVisibility(View.VISIBLE);
            tvDeveTime.setText("");
            tvToContract.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses item.deliveryId rather than mId; item is final so the click listener
                    // can capture it.
                    HttpUtil
                            .get(API.getDKTelephone(item.deliveryId))
                            .execute(new GsonCallback<DKPhone>() {

                                @Override
                                public void onBefore(Request request, int id) {
                                    super.onBefore(request, id);
                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    ToastUtil.show("啊哦，网络出错喽");
                                }

                                @Override
                                public void onError(int httpCode, int serverCode, String serverMessage) {
                                    ToastUtil.show(serverMessage);
                                }

                                @Override
                                public void onResponse(DKPhone result) {
                                    if (result != null) {
                                        // A virtual number may come with a notice, which is shown
                                        // before the dialer opens.
                                        if (result.isVirtual && !StringUtil.isNullOrEmpty(result.toast)) {
                                            ToastUtil.show(result.toast);
                                        }
                                        // The dialer opens only when a number came back and the
                                        // activity is still open; the number is set after show().
                                        if (!StringUtil.isNullOrEmpty(result.mobileNumber) &&
                                                QiangDanDetailActivity.this != null &&
                                                !QiangDanDetailActivity.this.isFinishing()) {
                                            DialDialog dialDialog = new DialDialog(QiangDanDetailActivity.this);
                                            dialDialog.show();
                                            dialDialog.setPhoneNumber(result.mobileNumber);
                                        }
                                    }

                                }
                            });
                }
            });

        } else if ("456".contains(item.status)) {
            // The substring test admits 4, 5 and 6, and the nested checks choose each one's
            // message; 4 and 6 grey out the time label as ended, while 5 keeps the server's red
            // time text.
            tvNoUse.setVisibility(View.VISIBLE);
            if ("4".equals(item.status)) {
                tvNoUse.setText("手慢一步，抢光了~");
                tvDeveTime.setText("已结束");
                tvDeveTime.setTextColor(getResources().getColor(R.color.grey_9B));
            } else if ("5".equals(item.status)) {
                tvNoUse.setText("每天只能抢两次哦~");
                tvDeveTime.setText(item.timeDesc);
                tvDeveTime.setTextColor(getResources().getColor(R.color.common_red));
            } else if ("6".equals(item.status)) {
                tvDeveTime.setText("已结束");
                tvDeveTime.setTextColor(getResources().getColor(R.color.grey_9B));
                tvNoUse.setText("已结束");
            }
        } else if ("0".equals(item.status)) {
            // Invalid lead: after the toast the screen closes instead of showing an empty detail.
            ToastUtil.show("已经失效");
            finish();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // The timer is not restarted here on return; a new one starts only when a reload reaches
        // setUI with status 2 again, counting from the server's value.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }


    private void startCountDown(String remained) {

        // remained is in seconds, so "125" becomes 125000 ms; a non-numeric value makes
        // Long.valueOf throw. The 990 ms interval is just under one second.
        countDownTimer = new CountDownTimer(Long
                .valueOf(remained) * 1000, 990) {
            @Override
            public void onTick(long millisUntilFinished) {

                long minute = ((millisUntilFinished / 1000) / 60);

                // The extra 15 ms rounds a tick that lands just below a whole second up to it. For
                // 64985 ms left: minute = 64 / 60 = 1, second = (64985 - 60000 + 15) / 1000 = 5,
                // so the text reads 1分5秒.
                long second = ((millisUntilFinished - minute * 1000 * 60 + 15) / 1000);
                tvRemainTimePay.setText("支付剩余时间" + minute + "分" + second + "秒");
            }

            @Override
            public void onFinish() {
                // When the time runs out, the LoadingView goes back to its loading state, the same
                // call onResume makes.
                mLoadingView.showLoading();
            }
        };
        countDownTimer.start();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to the payment screen opened by clickQiangDan (code 21) reporting success;
        // other results are ignored.
        if (requestCode == 21 && resultCode == RESULT_OK) {
            ToCouponActivityDialog dialog = new ToCouponActivityDialog(this);
            dialog.show();
        }
    }
}
