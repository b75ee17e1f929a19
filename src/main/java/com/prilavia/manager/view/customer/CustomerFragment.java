/*
 * Hosts two customer tabs, all customers and today's customers, in a ViewPager driven by a
 * SlidingTabLayout, plus a role badge taken from PrefCache.getMemberType. The root view is
 * inflated once and reused on later onCreateView calls, so both child fragments are created only
 * once. The pager adapter returns those same instances. Switching tabs records a page view and
 * asks the newly shown child to re-check its hint card. Every onResume bumps PrefCache's customer
 * show count and updates the badge, and refreshFragment lets outer code reload both lists.
 */
package com.prilavia.manager.view.customer;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.PrefCache;
import com.prilavia.manager.utils.QuTrackUtils;
import com.prilavia.manager.view.dialog.RoleDialog;
import com.base.library.BaseFragment;
import com.driver.util.StringUtil;
import com.flyco.tablayout.SlidingTabLayout;

/**
 * Describe:客户
 */
public class CustomerFragment extends BaseFragment {

    private TextView          tvMemberIdentity;
    private SlidingTabLayout  stHouseTitle;
    private ViewPager         viewPager;
    private AllCustomerFragment mAllCustomerFragment;
    private TodayCustomerFragment mTodayCustomerFragment;

    /**
     * The cast requires the host context to be an Activity, or attaching throws
     * ClassCastException.
     */
    private Activity          mActivity;

    private View        rootView;
    private Drawable mMember;
    private Drawable mManager;
    /**
     * Static, so the last selected tab is shared by every instance and survives re-creation.
     * onResume uses it to pick the page-view name.
     */
    public static int         mCurrentTab = 0;

    @Override
    public void onAttachToContext(Context context) {
        this.mActivity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuTrackUtils.trackPageView("客户");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached root is detached from its old parent before being returned, because a view
        // that still has a parent cannot be added to another.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_manage_customer, null);
            initView(rootView);
            initListener();
            // getItem reads the child fragment fields set here, so they must exist before the
            // pager creates its pages.
            initData();
            viewPager.setCurrentItem(0);
            // The badge icons are loaded only on the first inflate and reused by onResume.
            mMember = mActivity.getResources().getDrawable(R.drawable.person_member);
            mManager = mActivity.getResources().getDrawable(R.drawable.person_manager);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentTab = position;
                if (mCurrentTab == 0) {
                    QuTrackUtils.trackPageView("全部客户页");
                    if (mAllCustomerFragment != null) {
                        // Re-checks the hint card when its tab is selected, without waiting for
                        // the child's own onStart.
                        mAllCustomerFragment.setHintUI();
                    }
                } else if (mCurrentTab == 1) {
                    QuTrackUtils.trackPageView("当日客户页");
                    if (mTodayCustomerFragment != null) {
                        mTodayCustomerFragment.setHintUI();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initData() {
        mAllCustomerFragment = AllCustomerFragment.newInstance();
        mTodayCustomerFragment = TodayCustomerFragment.newInstance();

    }

    public void refreshFragment() {
        if (mAllCustomerFragment != null) {
            mAllCustomerFragment.refreshData();
        }
        if (mTodayCustomerFragment != null) {
            mTodayCustomerFragment.refreshData();
        }
    }

    private void initView(View rootView) {
        tvMemberIdentity = rootView.findViewById(R.id.tvMemberIdentity);
        stHouseTitle = rootView.findViewById(R.id.stHouseTitle);
        viewPager = rootView.findViewById(R.id.viewPager);

        CustomerManageAdapter mAdapter = new CustomerManageAdapter(getChildFragmentManager());
        viewPager.setAdapter(mAdapter);
        stHouseTitle.setViewPager(viewPager);

        tvMemberIdentity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String memberType = PrefCache.getMemberType();
                // "1" explains the administrator role and "2" the member role. Any other value
                // makes the click do nothing.
                if ("1".equals(memberType)) {
                    RoleDialog manager = new RoleDialog(mContext);
                    manager.show();
                    manager.setContent("1.团队管理员负责接收并分发所有成员的客源\n2.收到客源后尽快分发给合适的成员，成单率将大大提高~");
                } else if ("2".equals(memberType)) {
                    RoleDialog member = new RoleDialog(mContext);
                    member.show();
                    member.setContent("1.团队成员只可以接收到管理员分发的客源\n2.收到客源后尽快联系带看，成单率将大大提高~");
                }
            }
        });
    }

    /**
     * Serves the two pre-made fragment fields rather than new instances. Positions other than 0
     * and 1 return null.
     */
    public class CustomerManageAdapter extends FragmentPagerAdapter {
        private static final int PAGE_COUNT = 2;

        public CustomerManageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return mAllCustomerFragment;
            } else if (position == 1) {
                return mTodayCustomerFragment;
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
                    return "全部客户";
                case 1:
                    return "当日客户";
                default:
                    return "";
            }
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            //在此不对象进行恢复
        }

        @Override
        public Parcelable saveState() {
            //直接返回null;不要调用super.saveState(), 这样就不会存储Fragment对象了
            return null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, feeding the show count that AllCustomerFragment compares against
        // 5.
        PrefCache.addCustomerShowCount();
        if (mCurrentTab == 0) {
            QuTrackUtils.trackPageView("全部客户页");
        } else if (mCurrentTab == 1) {
            QuTrackUtils.trackPageView("当日客户页");
        }

        String memberType = PrefCache.getMemberType();
        // "1" shows the administrator text and icon, and "2" shows the member text and icon. Null,
        // empty or any other value hides the badge.
        if (!StringUtil.isNullOrEmpty(memberType) && "1".equals(memberType)) {
            tvMemberIdentity.setVisibility(View.VISIBLE);
            tvMemberIdentity.setText("管理员");
            tvMemberIdentity.setCompoundDrawablesWithIntrinsicBounds(mManager, null, null, null);
        } else if (!StringUtil.isNullOrEmpty(memberType) && "2".equals(memberType)) {
            tvMemberIdentity.setVisibility(View.VISIBLE);
            tvMemberIdentity.setText("团队成员");
            tvMemberIdentity.setCompoundDrawablesWithIntrinsicBounds(mMember, null, null, null);
        } else {
            tvMemberIdentity.setVisibility(View.GONE);
        }
    }
}
