/*
 * Displays a gift-offer page whose description text comes from the app config and whose button
 * opens the house-publishing flow. When that flow returns RESULT_OK under request code 124, the
 * page opens TabActivity with 1.
 */
package com.prilavia.manager.view.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.manager.PieApp;
import com.prilavia.manager.R;
import com.prilavia.manager.utils.QuTrackUtils;
import com.prilavia.manager.utils.TrackUtil;
import com.prilavia.manager.view.TabActivity;
import com.prilavia.manager.view.publish.HasHousePublishActivity;
import com.base.library.BaseActivity;
import com.driver.util.StringUtil;

public class ForMakeDealActivity extends BaseActivity {

    private TextView tvDeadLine;
    private ImageView ivToPublish;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ForMakeDealActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuTrackUtils.trackPageView("成交得礼包页");
        setView(R.layout.activity_for_make_deal, 0);
        setTitle("成交得礼包");
        initView();
        initListener();
        initData();
    }

    private void initListener() {
        ivToPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same event name is recorded through two separate tracking helpers.
                QuTrackUtils.trackEvent("成交得礼包页", "bapp_giftpage_post");
                TrackUtil.track("bapp_giftpage_post");
                // The request code 124 must match the check in onActivityResult; otherwise a
                // successful publish would not be recognised.
                HasHousePublishActivity.startForResult(ForMakeDealActivity.this, 124);
            }
        });
    }

    private void initData() {
        // When the config or its description is missing or empty, the text from the layout stays
        // as it is.
        if (PieApp.getConfig() != null && !StringUtil.isNullOrEmpty(PieApp.getConfig().giftActivityDesc)) {
            tvDeadLine.setText(PieApp.getConfig().giftActivityDesc);
        }
    }

    private void initView() {
        tvDeadLine = (TextView) findViewById(R.id.tvDeadLine);
        ivToPublish = (ImageView) findViewById(R.id.ivToPublish);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed publish matches neither condition and leaves the user on this
        // page.
        if (requestCode == 124 && resultCode == RESULT_OK) {
            TabActivity.start(this, 1);
        }
    }
}
