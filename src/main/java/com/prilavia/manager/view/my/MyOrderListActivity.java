/*
 * Hosts two tabs in a ViewPager tied to a SlidingTabLayout, one holding a MyOrderFragment and one
 * a MyCustomerFragment. start passes the tab index as the "TAB" extra, and onCreate reads it to
 * pick the opening page. onCreate runs initView, which attaches the adapter, then initData, which
 * creates both fragments and selects the tab, then initListener for the back button.
 */
package com.prilavia.manager.view.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.prilavia.manager.R;
import com.base.library.BaseActivity;
import com.flyco.tablayout.SlidingTabLayout;

public class MyOrderListActivity extends BaseActivity {

    /**
     * Created in initData and handed out by the pager adapter; getItem returns whatever these
     * fields hold when it is called.
     */
    private MyOrderFragment mMyOrderFragment;
    private MyCustomerFragment mMyCustomerFragment;
    private SlidingTabLayout stHouseTitle;
    private ImageView ivBack;
    private ViewPager viewPager;


    public static void start(Context context,int tab) {
        Intent starter = new Intent();
        starter.setClass(context, MyOrderListActivity.class);
        starter.putExtra("TAB",tab);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_my_orders, 4);
        initView();
        initData();
        initListener();
    }

    /**
     * Falls back to 0, the first tab, when no "TAB" extra is given.
     */
    private int mTab = 0; // 进入哪个tab

    private void initData() {
        mMyOrderFragment = MyOrderFragment.newInstance();
        mMyCustomerFragment = MyCustomerFragment.newInstance();
        mTab = getIntent().getIntExtra("TAB",0);
        viewPager.setCurrentItem(mTab);
    }

    private void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        stHouseTitle = (SlidingTabLayout)findViewById(R.id.stHouseTitle);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        OrderFragmentAdapter adapter = new OrderFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        stHouseTitle.setViewPager(viewPager);
    }

    /**
     * Maps positions 0 and 1 to the two fragment fields and their tab titles; any other position
     * gets null or an empty title, though getCount limits the pager to two pages.
     */
    public class OrderFragmentAdapter extends FragmentPagerAdapter {

        private static final int PAGE_COUNT = 2;

        public OrderFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if(position == 0){
                return mMyOrderFragment;
            }else if(position == 1){
                return mMyCustomerFragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "我的订单";
                case 1:
                    return "我的客户";
                default:
                    return "";
            }
        }
        /**
         * No state is saved and restore is ignored, so the adapter keeps nothing across
         * recreation.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) { }



    }
}
