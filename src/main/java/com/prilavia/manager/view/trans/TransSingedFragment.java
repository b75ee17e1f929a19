/*
 * Shows signed transactions as two swipeable pages, online at index 0 and offline at index 1. A
 * sliding tab strip is bound to the ViewPager and supplies the page titles and tab switching. The
 * pager adapter serves two page fragments created in onViewCreated, and it uses the child fragment
 * manager so the pages belong to this fragment.
 */
package com.prilavia.manager.view.trans;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilavia.manager.R;
import com.base.library.BaseFragment;
import com.flyco.tablayout.SlidingTabLayout;

/**
 * @description:  交易已签约
 */

public class TransSingedFragment extends BaseFragment  {
    private SlidingTabLayout stSignedTitle;
    private ViewPager viewPager;

    public static TransSingedFragment newInstance() {
        return new TransSingedFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trans_signed, null);
        stSignedTitle = (SlidingTabLayout) view.findViewById(R.id.stSignedTitle);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getItem returns the two fields assigned just below, so they must be set before the pager
        // first asks for a page.
        viewPager.setAdapter(new SignedTransAdapter(getChildFragmentManager()));
        stSignedTitle.setViewPager(viewPager);
        mOnLineSignedFragment = OnLineSignedFragment.newInstance();
        mUnderLineSignedFragment = UnderLineSignedFragment.newInstance();
    }

    private OnLineSignedFragment mOnLineSignedFragment;
    private UnderLineSignedFragment mUnderLineSignedFragment;

    public class SignedTransAdapter extends FragmentPagerAdapter {
        private static final int PAGE_COUNT = 2;

        public SignedTransAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(final int position) {
            // Any position other than 0 yields the offline page; getCount limits positions to 0
            // and 1.
            if (0 == position) {
                return mOnLineSignedFragment;
            } else {
                return  mUnderLineSignedFragment;
            }

        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Out-of-range positions get an empty title.
            switch (position) {
                case 0:
                    return "线上交易";
                case 1:
                    return "线下交易";
            }
            return "";
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }

}
