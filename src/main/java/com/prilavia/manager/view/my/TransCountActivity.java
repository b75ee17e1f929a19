/*
 * Binds the views of activity_trans_count under the title "交易统计量". There are three parallel groups
 * of amount, online, offline and signed fields; groups 1 and 2 stay visible, and group 3 sits
 * inside tvQueryResult. A query control and a date selector are also bound. The result container
 * and the no-data text start hidden, and no data is loaded here.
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

public class TransCountActivity extends BaseActivity {

    private TextView tvAmount1;
    private TextView tvOnLine1;
    private TextView tvOffLine1;
    private TextView tvSigned1;
    private TextView tvAmount2;
    private TextView tvOnLine2;
    private TextView tvOffLine2;
    private TextView tvSigned2;
    private TextView tvQueryData;
    private TextView tvSelectDate;

    /**
     * Despite its tv prefix this is a LinearLayout. It holds the third group of fields and is
     * hidden in initView.
     */
    private LinearLayout tvQueryResult;
    private TextView tvAmount3;
    private TextView tvOnLine3;
    private TextView tvOffLine3;
    private TextView tvSigned3;
    private TextView tvNoData;

    /**
     * Takes an Activity rather than a Context, so only activities can open this screen.
     */
    public static void start(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, TransCountActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_trans_count, 0);
        setTitle("交易统计量");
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
        tvAmount1 = (TextView) findViewById(R.id.tvAmount1);
        tvOnLine1 = (TextView) findViewById(R.id.tvOnLine1);
        tvOffLine1 = (TextView) findViewById(R.id.tvOffLine1);
        tvSigned1 = (TextView) findViewById(R.id.tvSigned1);

        tvAmount2 = (TextView) findViewById(R.id.tvAmount2);
        tvOnLine2 = (TextView) findViewById(R.id.tvOnLine2);
        tvOffLine2 = (TextView) findViewById(R.id.tvOffLine2);
        tvSigned2 = (TextView) findViewById(R.id.tvSigned2);

        tvQueryData = (TextView) findViewById(R.id.tvQueryData);
        tvSelectDate = (TextView) findViewById(R.id.tvSelectDate);
        // The cast must match the layout's view type; this id refers to a LinearLayout, not a
        // TextView.
        tvQueryResult = (LinearLayout) findViewById(R.id.tvQueryResult);
        // The query result area starts hidden. The fields inside it are still looked up below,
        // because findViewById works on hidden views.
        tvQueryResult.setVisibility(View.GONE);

        tvAmount3 = (TextView) findViewById(R.id.tvAmount3);
        tvOnLine3 = (TextView) findViewById(R.id.tvOnLine3);
        tvOffLine3 = (TextView) findViewById(R.id.tvOffLine3);
        tvSigned3 = (TextView) findViewById(R.id.tvSigned3);

        tvNoData = (TextView) findViewById(R.id.tvNoData);
        // The no-data text also starts hidden, so only the first two groups and the query controls
        // appear at first.
        tvNoData.setVisibility(View.GONE);
    }
}
