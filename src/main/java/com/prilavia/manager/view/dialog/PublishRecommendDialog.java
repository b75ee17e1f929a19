/*
 * Offers two follow-up actions: open the house list inside TabActivity, or publish another house.
 * onCreate inflates the layout, binds the two buttons and then widens the window to full screen
 * width. The Activity passed to the public constructors is the context used to start both screens.
 */
package com.prilavia.manager.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.view.TabActivity;
import com.prilavia.manager.view.house.HouseManageFragment;
import com.prilavia.manager.view.publish.HasHousePublishActivity;

public class PublishRecommendDialog extends Dialog implements DialogInterface {

    private LinearLayout Layout;
    private TextView tvCheckHouse;
    private TextView tvPublish;
    private Activity mActivity;

    public PublishRecommendDialog(Activity activity) {
        super(activity);
        this.mActivity = activity;
    }

    public PublishRecommendDialog(Activity activity, int theme) {
        super(activity, theme);
        this.mActivity = activity;
    }

    protected PublishRecommendDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Uses R.style.dialog, not the MyDialog style that the other dialogs use.
     */
    public static PublishRecommendDialog newInstance(Activity context) {
        return new PublishRecommendDialog(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_publish_recommend);
        initView();
        initListener();
        setCanceledOnTouchOutside(true);

        // Applied after setContentView in onCreate so the full-width setting replaces the width
        // the theme gives the window.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

    }

    private void initListener() {
        tvCheckHouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static tab index is set before TabActivity starts with index 1, so the value
                // is already in place when that activity comes up.
                dismiss();
                HouseManageFragment.mCurrentTab=0;
                TabActivity.start(mActivity,1);
            }
        });
        tvPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The dialog is dismissed first, and the publish screen is opened from the stored
                // Activity.
                HasHousePublishActivity.start(mActivity);
            }
        });
    }

    private void initView() {
        Layout = (LinearLayout) findViewById(R.id.Layout);
        tvCheckHouse = (TextView) findViewById(R.id.tvCheckHouse);
        tvPublish = (TextView) findViewById(R.id.tvPublish);
    }


}
