/*
 * Offers LoadingView's loading, error and retry states as a FrameLayout that can be placed in a
 * layout. It adds the same inflated layout as its child, starts hidden, and toggles its own
 * visibility instead of using a window. The refresh listener is set through setOnRefreshListener
 * rather than the constructor.
 */
package com.base.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.library.R;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

/**
 * 加载Loading
 */

public class LoadingViewV2 extends FrameLayout {

    private LinearLayout llLoading;
    private CircleProgressBar progressView;
    private LinearLayout llLoadError;
    private Button btnRefresh;
    private LinearLayout llEmpty;
    private TextView tvEmpty;
    private TextView tvEmptyMessage;
    private ImageView ivEmpty;
    private int refreshColor = -1;
    private Context context;

    /**
     * This field shares LoadingView's listener interface, so the same callback can serve both
     * views.
     */
    private LoadingView.OnRefreshListener listener;

    public LoadingViewV2(Context context) {
        super(context);
        init();
    }

    public LoadingViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingViewV2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

        // With a null root, the inflated layout's own root layout params are dropped, so addView
        // gives it FrameLayout's default match-parent params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_net_load, null);
        addView(view);
        // The view starts hidden; showLoading or showError make it visible.
        setVisibility(GONE);
        llLoading = (LinearLayout) view.findViewById(R.id.llLoading);
        progressView = (CircleProgressBar) view.findViewById(R.id.progress_view);
        llLoadError = (LinearLayout) view.findViewById(R.id.llLoadError);
        btnRefresh = (Button) view.findViewById(R.id.btnRefresh);

        //empty相关
        llEmpty = (LinearLayout) findViewById(R.id.llEmpty);
        tvEmpty = (TextView) view.findViewById(R.id.tvEmpty);
        tvEmptyMessage = (TextView) view.findViewById(R.id.tvEmptyMessage);
        ivEmpty = (ImageView) view.findViewById(R.id.ivEmpty);

        // refreshColor is -1 unless it is changed, which selects def_refresh_color.
        if (refreshColor == -1) {
            progressView.setColorSchemeResources(R.color.def_refresh_color);
        } else {
            progressView.setColorSchemeResources(refreshColor);
        }
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
            }
        });
    }

    /**
     * Works as LoadingView.showLoading does: it refreshes the spinner color, shows the loading
     * panel, and calls the listener last so that any state the listener sets right away is kept.
     */
    public void showLoading() {
        if (refreshColor == -1) {
            progressView.setColorSchemeResources(R.color.def_refresh_color);
        } else {
            progressView.setColorSchemeResources(refreshColor);
        }
        setVisibility(VISIBLE);
        llLoading.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.VISIBLE);
        llLoadError.setVisibility(View.GONE);
        llEmpty.setVisibility(View.GONE);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void showError() {
        setVisibility(VISIBLE);
        llLoading.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        llLoadError.setVisibility(View.VISIBLE);
        llEmpty.setVisibility(View.GONE);
    }


    public void dismiss() {
        progressView.setVisibility(View.GONE);
        setVisibility(GONE);
    }

    /**
     * A null listener is allowed; showLoading then only changes the views.
     */
    public void setOnRefreshListener(LoadingView.OnRefreshListener listener) {
        this.listener = listener;
    }


}
