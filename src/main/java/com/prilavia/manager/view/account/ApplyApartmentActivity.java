/*
 * Collects a company registration name and brand, checks both locally, and posts them to the
 * server, closing the screen on success. start opens it from any Context; onCreate records a page
 * view, applies the full-screen layout with a dark status bar, then binds views before listeners,
 * since initListener uses the btnGo found by initWidget. All the work happens in the submit click
 * handler: it validates in a fixed order, sends the two values as a map, shows a progress bar, and
 * each of the three callback paths dismisses that bar.
 */
package com.prilavia.manager.view.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.utils.QuTrackUtils;
import com.prilavia.manager.utils.TrackUtil;
import com.base.library.BaseActivity;
import com.driver.http.callback.GsonCallback;
import com.driver.util.DisplayUtils;
import com.driver.util.ToastUtil;

import java.util.HashMap;

import okhttp3.Call;

public class ApplyApartmentActivity extends BaseActivity {

    private LinearLayout llTopContainer;
    private LinearLayout llAuthLayout;

    private EditText etCompanyName;                     //公司注册名称
    private ImageView ivCompanyLine;
    private EditText etApartmentBrand;                  //公司品牌

    private Button btnGo; //提交

    /**
     * No extras are passed, so the screen always opens with both fields empty.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ApplyApartmentActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuTrackUtils.trackPageView("公司注册页");
        DisplayUtils.setScreenFullStateBar(this);
        setContentView(R.layout.activity_apply_apartment);
        DisplayUtils.setStatusBarBlack(this);
        initWidget();
        initListener();
    }

    private void initWidget() {
        llTopContainer = (LinearLayout) findViewById(R.id.llTopContainer);
        llAuthLayout = (LinearLayout) findViewById(R.id.llAuthLayout);

        etCompanyName = (EditText) findViewById(R.id.etCompanyName);
        ivCompanyLine = (ImageView) findViewById(R.id.ivCompanyLine);
        etApartmentBrand = (EditText) findViewById(R.id.etApartmentBrand);

        btnGo = (Button) findViewById(R.id.btnGo);
    }

    private void initListener() {
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are trimmed first, so "  A " becomes "A" and fails the two-character
                // check below.
                final String company_name = etCompanyName.getText().toString().trim();
                String apartment_brand = etApartmentBrand.getText().toString().trim();

                // Checks stop at the first failure, each showing one toast, in this order: name
                // empty, name shorter than 2, brand empty, brand shorter than 2.
                if (TextUtils.isEmpty(company_name)) {
                    ToastUtil.show("请输入公司注册名称");
                    return;
                }

                if (company_name.length() < 2) {
                    ToastUtil.show("公司注册名称最少2个字");
                    return;
                }

                if (TextUtils.isEmpty(apartment_brand)) {
                    ToastUtil.show("请输入公司品牌");
                    return;
                }

                if (apartment_brand.length() < 2) {
                    ToastUtil.show("公司品牌最少2个字");
                    return;
                }

                // The map is built only after all four checks pass, under the keys "name" and
                // "brand" given to API.addApartment.
                HashMap<String, String> params = new HashMap<>();
                params.put("name", company_name);
                params.put("brand", apartment_brand);
                // The bar shown here is dismissed in every callback below, so any new callback
                // path must also call dismissBar.
                showBar();
                QuTrackUtils.trackEvent("公司注册页"
                        , "gjapp_shenqing_ensure");

                TrackUtil.track("gjapp_shenqing_ensure");
                HttpUtil.post(API.addApartment(params)).execute(new GsonCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.show("啊哦，网络出错喽");
                        dismissBar();
                    }

                    @Override
                    public void onError(int code, int message_code, String message) {
                        dismissBar();
                        ToastUtil.show(message);
                    }

                    @Override
                    public void onResponse(String response) {
                        dismissBar();
                        ToastUtil.show(response);
                        finish();
                    }
                });
            }
        });

    }
}
