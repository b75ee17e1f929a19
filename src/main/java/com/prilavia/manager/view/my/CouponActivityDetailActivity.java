/*
 * Shows a coupon promotion page: a summary of the user's coupons and houses, plus a paged list of
 * coupon cards, three per page. onCreate binds the views and listeners. initData then posts two
 * independent requests, one for the summary and one for page 1. mCurrentPage is shared by the
 * previous and next buttons, which change it and request again. Each page response shows or hides
 * those buttons from its prev and next flags and rebuilds the card container. The summary response
 * may also open a dialog that offers a package purchase.
 */
package com.prilavia.manager.view.my;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.manager.AccountManager;
import com.prilavia.manager.model.CouponActivity;
import com.prilavia.manager.model.Coupons;
import com.prilavia.manager.model.User;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.utils.QuTrackUtils;
import com.prilavia.manager.view.dialog.ToBuyMealDialog;
import com.prilavia.manager.view.publish.HasHousePublishActivity;
import com.base.library.BaseActivity;
import com.driver.http.callback.GsonCallback;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;

import java.util.List;

import okhttp3.Call;

public class CouponActivityDetailActivity extends BaseActivity {

    private TextView tvActivityHint1;
    private TextView tvUsableCount;
    private LinearLayout llMyCouponPart;
    private TextView tvHouseCount;
    private LinearLayout llCouponsContainer;
    private TextView tvCouponCount;
    private TextView tvUpPage;
    private TextView tvNowPage;
    private TextView tvDownPage;
    private TextView tvNotice;
    private TextView tvToPublishHouse;
    /**
     * A fixed page size, sent with every coupon request.
     */
    private final int PAGE_SIZE = 3;
    /**
     * One-based. The arrow buttons change it before each request, and the page label shows the
     * page argument of the request that answered.
     */
    private int mCurrentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuTrackUtils.trackPageView("客户免费抢页");
        setView(R.layout.activity_coupon_activity_detail,0);
        setTitle("客户免费抢");
        initView();
        initListener();
        initData();
    }

    private void initListener() {
        tvUpPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button is visible only when the last page response set prev.
                mCurrentPage--;
                getCoupons(mCurrentPage,PAGE_SIZE);
            }
        });

        tvDownPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCurrentPage ++;
                getCoupons(mCurrentPage,PAGE_SIZE);
            }
        });

        tvToPublishHouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HasHousePublishActivity.start(CouponActivityDetailActivity.this);
            }
        });
    }

    private void initView() {
        tvActivityHint1 = (TextView) findViewById(R.id.tvActivityHint1);
        llCouponsContainer = (LinearLayout) findViewById(R.id.llCouponsContainer);
        llMyCouponPart = (LinearLayout) findViewById(R.id.llMyCouponPart);
        tvUsableCount = (TextView) findViewById(R.id.tvUsableCount);
        tvHouseCount = (TextView) findViewById(R.id.tvHouseCount);
        tvCouponCount = (TextView) findViewById(R.id.tvCouponCount);
        tvUpPage = (TextView) findViewById(R.id.tvUpPage);
        tvNowPage = (TextView) findViewById(R.id.tvNowPage);
        tvDownPage = (TextView) findViewById(R.id.tvDownPage);
        tvNotice = (TextView) findViewById(R.id.tvNotice);
        tvToPublishHouse = (TextView) findViewById(R.id.tvToPublishHouse);
    }

    private void initData() {
        getCouponActivity();
        getCoupons(mCurrentPage,PAGE_SIZE);
    }


    private void getCouponActivity(){
        // The summary's counts arrive as strings and are put into the text views directly.
        HttpUtil.post(API.getCouponActivity()).execute(new GsonCallback<CouponActivity>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show("啊哦，网络出错喽");
            }

            @Override
            public void onError(int id, int status, String message) {
                ToastUtil.show(message);
            }

            @Override
            public void onResponse(CouponActivity response) {
                // Skips the update once the activity is finishing, so a late callback does not
                // touch a closing screen.
                if(response != null && CouponActivityDetailActivity.this != null && !CouponActivityDetailActivity.this.isFinishing()) {
                    tvActivityHint1.setText(response.simpleNotice);
                    tvCouponCount.setText(response.couponCount);
                    tvHouseCount.setText(response.houseCount);
                    // A usableCouponCount of "2" shows the usable-count line with the number
                    // highlighted. A null, empty or "0" value hides the line instead.
                    if(!StringUtil.isNullOrEmpty(response.usableCouponCount) && !"0".equals(response.usableCouponCount)) {
                        // Html.fromHtml renders the font tag, so only the count takes the accent
                        // color.
                        tvUsableCount.setText(Html.fromHtml("共<font color='#F06E5E'>" + response.usableCouponCount + "</font>张可用，最快"+response.expireSoon + "过期"));
                    }else {
                        tvUsableCount.setVisibility(View.GONE);
                    }

                    // The own-coupon section is shown only for a non-empty count other than "0".
                    if(!StringUtil.isNullOrEmpty(response.couponCount) && !"0".equals(response.couponCount)) {
                        llMyCouponPart.setVisibility(View.VISIBLE);
                    }else {
                        llMyCouponPart.setVisibility(View.GONE);
                    }

                    tvNotice.setText(response.notice);
                    User user = AccountManager.getInstance().getUser();
                    // A couponCount of "5" or more, with a signed-in user whose hasPackage is
                    // false, opens the purchase dialog. "4", no user, or a user who already has a
                    // package does not.
                    if(!StringUtil.isNullOrEmpty(response.couponCount) && Integer.parseInt(response.couponCount) >= 5 && user != null && !user.hasPackage) {
                        ToBuyMealDialog.newInstance(CouponActivityDetailActivity.this).show();
                    }
                }
            }
        });
    }

    private void getCoupons(int page,int pageSize){
        // The page argument is captured by the callback and used again for the page label.
        HttpUtil.post(API.getCoupons(page,pageSize)).execute(new GsonCallback<Coupons>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show("啊哦，网络出错喽");
            }

            @Override
            public void onError(int id, int status, String message) {
                ToastUtil.show(message);
            }

            @Override
            public void onResponse(Coupons response) {
                if(response != null && CouponActivityDetailActivity.this != null && !CouponActivityDetailActivity.this.isFinishing()) {
                    if(response.prev) {
                        tvUpPage.setVisibility(View.VISIBLE);
                    }else {
                        tvUpPage.setVisibility(View.GONE);
                    }

                    // For example, page 2 with totalPage 5 shows 第2/5页.
                    tvNowPage.setText("第"+page +"/" + response.totalPage + "页");
                    if(response.next) {
                        tvDownPage.setVisibility(View.VISIBLE);
                    }else {
                        tvDownPage.setVisibility(View.GONE);
                    }
                    // Rebuilds the cards from this page's coupons only.
                    setCouponViews(response.userCoupons);
                }
            }
        });
    }

    private void setCouponViews(List<Coupons.UserCouponsBean> userCoupons) {
        // Clearing first stops cards from earlier pages from piling up under the new ones.
        llCouponsContainer.removeAllViews();
        for(int i=0; i<userCoupons.size(); i++) {
            setCouponView(userCoupons.get(i));
        }
    }

    private void setCouponView(Coupons.UserCouponsBean bean) {
        // Inflated without a parent; the addView call at the end attaches it to the container.
        View view = getLayoutInflater().inflate(R.layout.item_activity_coupon, null);
        LinearLayout llItemCouponBg = (LinearLayout) view.findViewById(R.id.llItemCouponBg);
        TextView tvLine1 = (TextView) view.findViewById(R.id.tvLine1);
        TextView tvLine2 = (TextView) view.findViewById(R.id.tvLine2);
        TextView tvStatus = (TextView) view.findViewById(R.id.tvStatus);

        // Status 0 is drawn as usable, with the red title and the usable time. Status 2 is drawn
        // as used. Any other value is drawn as expired. Used and expired cards both get the grey
        // background and title and hide the second line.
        if(bean.status == 0) {
            llItemCouponBg.setBackgroundResource(R.drawable.coupon_valid_bg);
            tvLine1.setText(bean.name);
            tvLine1.setTextColor(Color.parseColor("#FB4C40"));
            tvLine2.setText(bean.usableTime);
            tvStatus.setText("可\n使\n用");
        }else if(bean.status == 2){
            llItemCouponBg.setBackgroundResource(R.drawable.coupon_invalid_bg);
            tvLine1.setText(bean.name);
            tvLine1.setTextColor(Color.parseColor("#4A4A4A"));
            tvLine2.setText("");
            tvLine2.setVisibility(View.GONE);
            tvStatus.setText("已\n使\n用");
        }else {
            llItemCouponBg.setBackgroundResource(R.drawable.coupon_invalid_bg);
            tvLine1.setText(bean.name);
            tvLine1.setTextColor(Color.parseColor("#4A4A4A"));
            tvLine2.setText("");
            tvLine2.setVisibility(View.GONE);
            tvStatus.setText("已\n失\n效");
        }
        llCouponsContainer.addView(view);
    }
}
