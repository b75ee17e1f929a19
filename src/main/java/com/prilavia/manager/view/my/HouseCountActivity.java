/*
 * A screen that sets the house-count statistics layout and title, then caches the layout's views
 * for the total amount, the two show and deal count pairs, the query date and result block, and
 * the no-data message. The views are looked up but nothing here fills them. Other code opens the
 * screen through the static start helper.
 */
package com.prilavia.manager.view.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.base.library.BaseActivity;

public class HouseCountActivity extends BaseActivity {
    private TextView tvAmount;
    private TextView tvShowCount1;
    private TextView tvDealCount1;
    private TextView tvQueryData;
    private TextView tvSelectDate;
    private LinearLayout llQueryResult;
    private TextView tvShowCount2;
    private TextView tvDealCount2;
    private TextView tvNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_my_house_count, 0);
        setTitle("房源量统计");
        // Runs after setView so that the lookups find the views of this screen's layout.
        initView();
    }

    private void initView() {
        tvAmount = (TextView) findViewById(R.id.tvAmount);
        tvShowCount1 = (TextView) findViewById(R.id.tvShowCount1);
        tvDealCount1 = (TextView) findViewById(R.id.tvDealCount1);
        tvQueryData = (TextView) findViewById(R.id.tvQueryData);
        tvSelectDate = (TextView) findViewById(R.id.tvSelectDate);
        llQueryResult = (LinearLayout) findViewById(R.id.llQueryResult);
        tvShowCount2 = (TextView) findViewById(R.id.tvShowCount2);
        tvDealCount2 = (TextView) findViewById(R.id.tvDealCount2);
        tvNoData = (TextView) findViewById(R.id.tvNoData);
    }

    /**
     * Opens the screen with an explicit intent carrying no extras.
     */
    public static void start(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, HouseCountActivity.class);
        context.startActivity(intent);
    }
}
