/*
 * Holds a clickable FrameLayout overlay, attaches it on show and detaches it in dismissView. It
 * goes into the parent from setRootView, or else into the activity's content view, so without
 * setRootView the context must be an Activity. Offsets are given in dp and converted to px once in
 * the constructor.
 */
package com.base.library.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.driver.util.DisplayUtils;

/**
 * 盖在页面内容上的一层（LoadingView 的基类）：show() 时把 rootView 加到 setRootView 给出的布局里，
 * 没给时加到 Activity 的 content 上；topOffset/bottomOffset（dp）留出标题栏等区域
 */
public class BaseWindowView {
    protected Context context;
    protected ViewGroup rootView;
    private ViewGroup parent;
    private int topOffset;
    private int bottomOffset;

    public BaseWindowView(Context context, int topOffset, int bottomOffset) {
        this.context = context;
        this.topOffset = DisplayUtils.dip2px(context, topOffset);
        this.bottomOffset = DisplayUtils.dip2px(context, bottomOffset);
        rootView = new FrameLayout(context);
        // Clickable so touches on the overlay are consumed instead of reaching the views beneath.
        rootView.setClickable(true);
    }

    public void setRootView(ViewGroup parent) {
        this.parent = parent;
    }

    protected View findViewById(int id) {
        return rootView.findViewById(id);
    }

    protected void show() {
        // Already attached: show does nothing, so repeated calls never add the overlay twice.
        if (rootView.getParent() != null) {
            return;
        }
        ViewGroup host = parent != null ? parent : (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        if (host instanceof LinearLayout) {
            // 线性布局里无法叠放：放在最前（有偏移时放在第一个子 View 即标题栏之后），占满剩余空间
            host.addView(rootView, topOffset > 0 && host.getChildCount() > 0 ? 1 : 0,
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // Margins keep the header and bottom areas uncovered. For example 48 dp at density 3
            // leaves 144 px.
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.topMargin = topOffset;
            params.bottomMargin = bottomOffset;
            host.addView(rootView, params);
        }
    }

    protected void dismissView() {
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }
}
