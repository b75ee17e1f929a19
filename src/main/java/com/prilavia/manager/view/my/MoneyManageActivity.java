/*
 * A container screen that sets its layout and adds a new money-management fragment into
 * rlMoneyContainer. All visible content comes from that fragment.
 */
package com.prilavia.manager.view.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prilavia.manager.R;
import com.prilavia.manager.view.MoneyManageFragment;
import com.base.library.BaseActivity;

public class MoneyManageActivity extends BaseActivity {
    /**
     * Opens the screen with an explicit intent carrying no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MoneyManageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_money_manage, 4);
        initView();
    }

    private void initView() {
        // The fragment is added into the container from the layout set just before, so setView
        // must run first.
        getSupportFragmentManager().beginTransaction().add(R.id.rlMoneyContainer, MoneyManageFragment.newInstance()).commit();
    }
}
