/*
 * Shows one of three states in a BaseWindowView: a spinning progress bar, an error panel with a
 * retry button, or an empty panel with an optional icon, title and message. init inflates the
 * layout into rootView and caches its parts. Each show method calls show() first, then makes its
 * own panel visible and hides the other two. Retry returns to the loading state, which calls the
 * OnRefreshListener again.
 */
package com.base.library.view;

import android.content.Context;
import android.text.TextUtils;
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

public class LoadingView extends BaseWindowView {


    private FrameLayout layout;
    private LinearLayout llLoading;
    private CircleProgressBar progressView;
    private LinearLayout llLoadError;
    private Button btnRefresh;
    private LinearLayout llEmpty;
    private TextView tvEmpty;
    private TextView tvEmptyMessage;
    private ImageView ivEmpty;
    /**
     * A color resource id for the progress bar, where -1 selects def_refresh_color.
     */
    private int refreshColor = -1;

    private OnRefreshListener listener;

    public LoadingView(Context context, int width, int height, OnRefreshListener listener) {
        super(context, width, height);
        this.listener = listener;
        init(context);
    }

    public LoadingView(Context context, int width, OnRefreshListener listener) {
        super(context, width, 0);
        this.listener = listener;
        init(context);
    }


    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_net_load, rootView);
        layout = (FrameLayout) view.findViewById(R.id.layout);
        llLoading = (LinearLayout) view.findViewById(R.id.llLoading);
        progressView = (CircleProgressBar) view.findViewById(R.id.progress_view);
        llLoadError = (LinearLayout) view.findViewById(R.id.llLoadError);
        btnRefresh = (Button) view.findViewById(R.id.btnRefresh);

        //empty相关
        llEmpty = (LinearLayout) findViewById(R.id.llEmpty);
        tvEmpty = (TextView) view.findViewById(R.id.tvEmpty);
        tvEmptyMessage = (TextView) view.findViewById(R.id.tvEmptyMessage);
        ivEmpty = (ImageView) view.findViewById(R.id.ivEmpty);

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
     * The color scheme is applied again on each call so the spinner matches refreshColor. The
     * listener runs last, so if it switches right away to error, empty or dismiss, this method
     * does not overwrite that change.
     */
    public void showLoading() {
        show();
        if (refreshColor == -1) {
            progressView.setColorSchemeResources(R.color.def_refresh_color);
        } else {
            progressView.setColorSchemeResources(refreshColor);
        }
        llLoading.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.VISIBLE);
        llLoadError.setVisibility(View.GONE);
        llEmpty.setVisibility(View.GONE);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void showError() {
        show();
        llLoading.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        llLoadError.setVisibility(View.VISIBLE);
        llEmpty.setVisibility(View.GONE);
    }


    public void showEmpty() {
        showEmpty(-1, "", "");

    }

    public void showEmpty(String title) {
        showEmpty(-1, title, "");

    }

    public void showEmpty( int iconId,String title) {
        showEmpty(iconId, title, "");

    }

    /**
     * A null or empty message hides tvEmptyMessage. A null or empty title, or an iconId of -1,
     * leaves whatever text or image the view already shows, from an earlier call or from the
     * layout. showEmpty() with no arguments passes -1, "" and "" for all three.
     */
    public void showEmpty(int iconId,String title,String message) {
        show();
        llLoading.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        llLoadError.setVisibility(View.GONE);
        llEmpty.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(message)) {
            tvEmptyMessage.setText(message);
            tvEmptyMessage.setVisibility(View.VISIBLE);
        } else {
            tvEmptyMessage.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(title)) {
            tvEmpty.setText(title);
        }
        if(iconId!=-1) {
            ivEmpty.setImageResource(iconId);
        }
    }


    public void dismiss() {
        progressView.setVisibility(View.GONE);
        dismissView();
    }

    /**
     * Called by showLoading, which also runs when the retry button is pressed, so an
     * implementation should start a load each time it is called.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }
}
