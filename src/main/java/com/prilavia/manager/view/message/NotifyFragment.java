/*
 * Shows notifications in two swipeable pages, comments and favorites, each a NotifyItemFragment,
 * with a sliding tab strip bound to the pager. The type argument given to newInstance selects the
 * starting page as type minus one. The inflated view is cached and reused across onCreateView
 * calls.
 */
package com.prilavia.manager.view.message;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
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

public class NotifyFragment extends BaseFragment {

    private View rootView;

    private SlidingTabLayout stSignedTitle;
    private ViewPager viewPager;

    private int type;

    /**
     * type is stored in the arguments bundle, so it is still there when the system recreates the
     * fragment.
     */
    public static NotifyFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);

        NotifyFragment fragment = new NotifyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_notify, null);
            initView(rootView);
            initData();
            initListener();
        } else {
            /**
             * 缓存的rootView需要判断是否已经被加过parent，
             * 如果有parent需要从parent删除，
             * 要不然会发生这个rootview已经有parent的错误。
             */
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initView(View view) {
        stSignedTitle = (SlidingTabLayout) view.findViewById(R.id.stSignedTitle);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);

        // A limit of 3 is above the page count, so both pages stay attached while off screen.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new HouseManageAdapter(getChildFragmentManager()));
        // The adapter is set before the pager is handed to the tab strip, which builds its tabs
        // from the adapter's count and titles.
        stSignedTitle.setViewPager(viewPager);
    }

    private void initData() {
        // Example: type 1 opens the comments page at index 0, and type 2 opens the favorites page
        // at index 1.
        type = getArguments().getInt("type");
        viewPager.setCurrentItem(type - 1);
    }

    private void initListener() {

    }

    public class HouseManageAdapter extends FragmentPagerAdapter {
        /**
         * Positions 0 and 1 match the two titles below; position 0 builds NotifyItemFragment with
         * 1, and any other position with 3.
         */
        private static final int PAGE_COUNT = 2;

        public HouseManageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return NotifyItemFragment.newInstance(1);
            } else {
                return NotifyItemFragment.newInstance(3);
            }
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "评论";
                case 1:
                    return "收藏";
                default:
                    return "";
            }
        }

        @Override
        public Parcelable saveState() {
            // Returning null here, together with the empty restoreState, means the adapter saves
            // and restores no page state of its own.
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }
    }
}
