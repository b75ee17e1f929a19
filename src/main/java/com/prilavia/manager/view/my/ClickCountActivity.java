/*
 * A screen that sets the click-count statistics layout and title, then caches the layout's views
 * for today's and yesterday's counts, the query date, the query result block and the no-data
 * message. Other code opens it through the static start helper. Nothing in this class writes
 * values into the cached views, so they show whatever the layout itself defines.
 */
package com.prilavia.manager.view.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.base.library.BaseActivity;

public class ClickCountActivity extends BaseActivity {

    private TextView tvTodayCount;
    private TextView tvYesterdayCount;
    private TextView tvTodayCount1;
    private TextView tvYesterdayCount2;
    private TextView tvQueryData;
    private TextView tvSelectDate;
    private LinearLayout llQueryResult;
    private TextView tvHouseClickCount;
    private TextView tvAverageClickCount;
    private TextView tvNoData;

    /**
     * Launches this screen from the caller's activity with an explicit intent and no extras, so
     * the screen needs no input.
     */
    public static void start(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, ClickCountActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_my_click_count, 0);
        setTitle("点击量统计");
        // Runs after setView so that the id lookups in initView search the layout that was just
        // set.
        initView();
    }

    /**
     * Caches each view in a field. If an id were missing, that field would hold null, because
     * casting null does not throw. The problem would only surface when the field is first used.
     */
    private void initView() {
        tvTodayCount = (TextView) findViewById(R.id.tvTodayCount);
        tvYesterdayCount = (TextView) findViewById(R.id.tvYesterdayCount);
        tvTodayCount1 = (TextView) findViewById(R.id.tvTodayCount1);
        tvYesterdayCount2 = (TextView) findViewById(R.id.tvYesterdayCount2);
        tvQueryData = (TextView) findViewById(R.id.tvQueryData);
        tvSelectDate = (TextView) findViewById(R.id.tvSelectDate);
        llQueryResult = (LinearLayout) findViewById(R.id.llQueryResult);
        tvHouseClickCount = (TextView) findViewById(R.id.tvHouseClickCount);
        tvAverageClickCount = (TextView) findViewById(R.id.tvAverageClickCount);
        tvNoData = (TextView) findViewById(R.id.tvNoData);
    }
}
