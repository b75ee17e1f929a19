/*
 * Hosts the house-management screen: three tabs (listed, taken down, signed) in a ViewPager driven
 * by a SlidingTabLayout. The root view is built once and reused on later onCreateView calls. The
 * selected tab is kept in a static field, so it is restored both when the view is reused and when
 * the fragment is shown again after being hidden.
 */
package com.prilavia.manager.view.house;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilavia.manager.R;
import com.prilavia.manager.utils.QuTrackUtils;
import com.base.library.BaseFragment;
import com.flyco.tablayout.SlidingTabLayout;

/**
 * Describe:房源管理（已上架、已下架、签约）
 */
public class HouseManageFragment extends BaseFragment {

    /**
     * Because this field is static, the chosen tab is shared by every instance and outlives any
     * single one.
     */
    public static int mCurrentTab = 0;

    private View rootView;
    private ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuTrackUtils.trackPageView("房源管理");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only on the first call; later calls return the same view.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_house_manage, null);
            SlidingTabLayout stHouseTitle = rootView.findViewById(R.id.stHouseTitle);
            viewPager = rootView.findViewById(R.id.viewPager);
            viewPager.setAdapter(new HouseManageAdapter(getChildFragmentManager()));
            stHouseTitle.setViewPager(viewPager);
            viewPager.setCurrentItem(mCurrentTab);
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    mCurrentTab = position;
                }
            });
        } else {
            // A reused view may still be attached to its old container, so it is detached first,
            // because a view can have only one parent.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && viewPager != null) {
            // Reapplies the stored tab when the fragment becomes visible again.
            viewPager.setCurrentItem(mCurrentTab);
        }
    }

    public class HouseManageAdapter extends FragmentPagerAdapter {

        public HouseManageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gives the listed page and 1 the taken-down page; any other position (2,
            // given getCount of 3) gives the signed page. The titles follow the same order.
            if (position == 0) {
                return AdminiHouseShowedFragment.newInstance();
            } else if (position == 1) {
                return AdminiHouseDownFragment.newInstance();
            }
            return AdminiHouseContractFragment.newInstance();
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "已上架";
                case 1:
                    return "已下架";
                default:
                    return "签约";
            }
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }
}
