/*
 * Hosts the transaction screen with two tabs, "signing" and "signed". Each tab is backed by a
 * child fragment that is placed into its own container once, when the view is first built. The
 * inflated view is cached in rootView, so later onCreateView calls reuse it and skip setup. The
 * two tab click listeners swap the tab styling and which container is visible, so both child
 * fragments stay alive and only their visibility changes. A separate entry, shown only when the
 * app config's rewardSwitch is on, opens the offline transaction screen.
 */
package com.prilavia.manager.view.trans;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.manager.PieApp;
import com.prilavia.manager.R;
import com.prilavia.manager.utils.TrackUtil;
import com.base.library.BaseFragment;

/**
 * @description 我的交易界面
 */

public class TransManageFragment extends BaseFragment {
    private View rootView;
    private FrameLayout flSigning;
    private TextView tvSigning;
    private FrameLayout flSigned;
    private TextView tvSigned;
    private View vDivider;
    private RelativeLayout rlSigningContainer;
    private RelativeLayout rlSignedContainer;
    private TextView tvUnderLineSign;
    /**
     * Set from the attach callback; the cast throws ClassCastException if the host context is not
     * an Activity.
     */
    private Activity mActivity;
    @Override
    public void onAttachToContext(Context context) {
        mActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On first creation the view is inflated and wired; initView must run before initListener
        // and initData because both dereference the view fields it fills.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main_transaction, null);
            initView(rootView);
            initListener();
            initData();
        } else {
            // A reused view is detached from its previous parent first, because a view that still
            // has a parent cannot be added to a new container.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    private void initData() {
        // A missing config counts as the switch being off; INVISIBLE hides the entry but keeps its
        // layout space.
        if (PieApp.getConfig() != null && PieApp.getConfig().rewardSwitch) {
            tvUnderLineSign.setVisibility(View.VISIBLE);
        } else {
            tvUnderLineSign.setVisibility(View.INVISIBLE);
        }
        // Both child fragments are committed now; hiding the signed container leaves the signing
        // tab as the initial one, matching the styling its click listener sets.
        show1();
        show2();
        rlSignedContainer.setVisibility(View.GONE);
    }

    private void initListener() {
        flSigning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The divider is visible only while the signing tab is selected.
                vDivider.setVisibility(View.VISIBLE);
                TrackUtil.track("gjapp_jiaoyi_tab", "type", "签订中");
                flSigning.setBackgroundResource(R.drawable.msg_left_stroke_f);
                tvSigning.setTextColor(getResources().getColor(R.color.orange_F72));
                flSigned.setBackgroundResource(R.drawable.msg_right_stroke_n);
                tvSigned.setTextColor(getResources().getColor(R.color.grey_9B));
                rlSigningContainer.setVisibility(View.VISIBLE);
                rlSignedContainer.setVisibility(View.GONE);
            }
        });
        flSigned.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vDivider.setVisibility(View.GONE);
                TrackUtil.track("gjapp_jiaoyi_tab", "type", "已签约");
                flSigning.setBackgroundResource(R.drawable.msg_left_stroke_n);
                tvSigning.setTextColor(getResources().getColor(R.color.grey_9B));
                flSigned.setBackgroundResource(R.drawable.msg_right_stroke_f);
                tvSigned.setTextColor(getResources().getColor(R.color.orange_F72));
                rlSigningContainer.setVisibility(View.GONE);
                rlSignedContainer.setVisibility(View.VISIBLE);
            }
        });
        tvUnderLineSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UnderLineTransactionActivityV2.start(mActivity,12);
            }
        });
    }

    private void initView(View rootView) {
        flSigning = (FrameLayout) rootView.findViewById(R.id.flSigning);
        tvSigning = (TextView) rootView.findViewById(R.id.tvSigning);
        flSigned = (FrameLayout) rootView.findViewById(R.id.flSigned);
        tvSigned = (TextView) rootView.findViewById(R.id.tvSigned);
        vDivider = rootView.findViewById(R.id.vDivider);
        tvUnderLineSign = (TextView) rootView.findViewById(R.id.tvUnderLineSign);
        rlSigningContainer = (RelativeLayout) rootView.findViewById(R.id.rlSigningContainer);
        rlSignedContainer = (RelativeLayout) rootView.findViewById(R.id.rlSignedContainer);
    }

    public void show1() {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // replace swaps in a fresh instance on each call, and commit schedules the change rather
        // than running it immediately.
        fragmentTransaction.replace(R.id.rlSigningContainer, TransSigningFragment.newInstance());
        fragmentTransaction.commit();
    }

    public void show2() {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.rlSignedContainer, TransSingedFragment.newInstance());
        fragmentTransaction.commit();
    }
}
