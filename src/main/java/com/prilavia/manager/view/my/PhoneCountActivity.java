/*
 * Binds the views of activity_phone_count: two count fields, a query control, a date selector, a
 * count field, a no-data text and a footer. No data is loaded and no title is set here. The footer
 * starts hidden.
 */
package com.prilavia.manager.view.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.base.library.BaseActivity;

public class PhoneCountActivity extends BaseActivity {

    private TextView tvTodayCount;
    private TextView tvYesterdayCount;
    private TextView tvQueryData;
    private TextView tvSelectDate;
    private TextView tvPhoneCount;
    private TextView tvNoData;
    private LinearLayout llDataFooter;

    /**
     * Takes an Activity rather than a Context, so it can only be started from an activity.
     */
    public static void start(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, PhoneCountActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_phone_count, 0);
        initView();
        initListener();
    }

    private void initListener() {

        tvQueryData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        tvSelectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void initView() {
        tvTodayCount = (TextView) findViewById(R.id.tvTodayCount);
        tvYesterdayCount = (TextView) findViewById(R.id.tvYesterdayCount);

        tvQueryData = (TextView) findViewById(R.id.tvQueryData);
        tvSelectDate = (TextView) findViewById(R.id.tvSelectDate);

        llDataFooter = (LinearLayout) findViewById(R.id.llDataFooter);
        tvPhoneCount = (TextView) findViewById(R.id.tvPhoneCount);
        tvNoData = (TextView) findViewById(R.id.tvNoData);

        // The footer stays hidden from the start; nothing in this class makes it visible again.
        llDataFooter.setVisibility(View.GONE);
    }
}
