/*
 * Shows a screen for buying meal offers: a rotating text banner of recommended messages above a
 * vertical list of offers, plus a fixed contact line. onCreate records a page view, binds the
 * views, wires the two arrow buttons to step the banner, and then starts two independent GET
 * requests. Their callbacks fill the banner and the list. The holder creator is built in initView,
 * before either request starts, so it already exists when setPages uses it.
 */
package com.prilavia.manager.view.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.model.MealOrder;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.utils.QuTrackUtils;
import com.prilavia.manager.view.adapter.BuyMealAdapter;
import com.base.library.BaseActivity;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;

import java.util.ArrayList;

import okhttp3.Call;

public class BuyMealActivity extends BaseActivity {
    private RecyclerView rvMealList;
    private ImageView ivLeftArrow;
    private ConvenientBanner cbADBanner;
    private ImageView ivRightArrow;
    private TextView tvPhoneNumber;
    private BuyMealAdapter mAdapter;
    /**
     * Reused by every setPages call, so each banner page gets its own new BannerHolderView.
     */
    private CBViewHolderCreator cbADHolderCreator;

    /**
     * Uses an Intent with no extras, so the screen needs nothing from its caller.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, BuyMealActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuTrackUtils.trackPageView("购买套餐页");
        setContentView(R.layout.activity_buy_meal);
        // initView must run first because the listener and data steps dereference the fields it
        // assigns.
        initView();
        initListener();
        initData();
    }

    private void initData() {
        tvPhoneNumber.setText("购买团队套餐或咨询请致电客户服务中心\n010-55501234");
        // The two requests fill different views, so either may finish first without affecting the
        // other.
        getMessage();
        getMealDetail();
    }

    private void initListener() {
        ivLeftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves the banner's underlying ViewPager back one page directly; the arrows only
                // read and set the pager's current item.
                int position = cbADBanner.getViewPager().getCurrentItem() - 1;
                cbADBanner.getViewPager().setCurrentItem(position);
            }
        });
        ivRightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = cbADBanner.getViewPager().getCurrentItem() + 1;
                cbADBanner.getViewPager().setCurrentItem(position);
            }
        });
    }

    private void initView() {
        ivLeftArrow = (ImageView) findViewById(R.id.ivLeftArrow);
        cbADBanner = (ConvenientBanner) findViewById(R.id.cbADBanner);
        ivRightArrow = (ImageView) findViewById(R.id.ivRightArrow);
        rvMealList = (RecyclerView) findViewById(R.id.rvMealList);
        tvPhoneNumber = (TextView) findViewById(R.id.tvPhoneNumber);
        cbADHolderCreator = new CBViewHolderCreator() {
            @Override
            public BannerHolderView createHolder() {
                return new BannerHolderView();
            }
        };
        mAdapter = new BuyMealAdapter();
        rvMealList.setAdapter(mAdapter);
        rvMealList.setLayoutManager(new LinearLayoutManager(this));
    }

    private void getMessage(){
        // Expects a JSON array of strings, and each string becomes one banner page.
        HttpUtil.get(API.getRecomMessage()).execute(new GsonCallback<ArrayList<String>>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show("啊哦，网络出错喽");
            }

            @Override
            public void onError(int id, int status, String message) {
                ToastUtil.show(message);
            }

            @Override
            public void onResponse(ArrayList<String> response) {
                // A null or empty list leaves the banner untouched, so it keeps whatever
                // visibility the layout gives it.
                if (response != null && response.size() > 0) {
                    cbADBanner.setVisibility(View.VISIBLE);
                    cbADBanner.setPointViewVisible(true);
                    cbADBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
                    cbADBanner.setPages(cbADHolderCreator, response);
                    // With one message, looping is turned off and any running auto-turn is
                    // stopped, so the single page stays still. With two or more, looping is on and
                    // the banner auto-turns every 2500 ms.
                    if (response.size() == 1) {
                        cbADBanner.setCanLoop(false);
                        if (cbADBanner.isTurning()) {
                            cbADBanner.stopTurning();
                        }
                    } else {
                        cbADBanner.setCanLoop(true);
                        cbADBanner.startTurning(2500L);
                    }
                }
            }
        });
    }

    private void getMealDetail(){
        // Each MealOrder in the returned array is handed to the adapter to become a list row.
        HttpUtil.get(API.getBuyMealDetail()).execute(new GsonCallback<ArrayList<MealOrder>>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show("啊哦，网络出错喽");
            }

            @Override
            public void onError(int id, int status, String message) {
                ToastUtil.show(message);
            }

            @Override
            public void onResponse(ArrayList<MealOrder> response) {
                // A null body leaves the list as it is.
                if(response != null) {
                    mAdapter.addData(response);
                }
            }
        });
    }

    /**
     * Static nested, so it holds no reference to the activity. The creator makes one instance per
     * banner page.
     */
    public static class BannerHolderView implements Holder<String> {

        private View view;
        private TextView textView;
        @Override
        public View createView(Context context) {
            view = LayoutInflater.from(context).inflate(R.layout.buy_meal_message,null) ;
            textView = (TextView) view.findViewById(R.id.tvMessageLy);
            return view;
        }

        /**
         * createView must already have run on this instance, because textView is only assigned
         * there.
         */
        @Override
        public void UpdateUI(Context context, int position, String data) {
            textView.setText(data);
        }
    }
}
