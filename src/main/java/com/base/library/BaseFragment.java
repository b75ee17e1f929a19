/*
 * Fragment base that keeps its host as mContext from onAttach. Loading-dialog requests are
 * forwarded to the host only when it is a BaseActivity, and do nothing otherwise. Subclasses hook
 * onAttachToContext instead of overriding onAttach.
 */
package com.base.library;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Fragment 基类：mContext 为宿主 Activity，加载中对话框由宿主 BaseActivity 显示
 */
public class BaseFragment extends Fragment {
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mContext stays null until the fragment is attached.
        mContext = context;
        onAttachToContext(context);
    }

    public void onAttachToContext(Context context) {
    }

    public void showProgressBar() {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).showBar();
        }
    }

    public void dismissBar() {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).dismissBar();
        }
    }
}
