/*
 * Base activity that stays registered with the default EventBus from onCreate to onDestroy, so a
 * FinishEvent naming its exact class closes it. Subclasses call setView instead of setContentView
 * to wrap their page in a shared header bar. The activity owns one progress dialog, created on
 * first use and reused. setTitle reaches the header only after setView. setRightText and the
 * header clicks need setView to have run first.
 */
package com.base.library;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 页面基类：标题栏（返回、标题、右侧文字按钮）、加载中对话框、FinishEvent 关闭
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Refers to the activity itself; subclasses use it wherever a Context is needed.
     */
    protected Context mContext = this;
    private TextView tvHeaderTitle;
    private TextView tvHeaderRight;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Dismissed before super.onDestroy so the dialog is not left attached to a window that is
        // going away.
        dismissBar();
        super.onDestroy();
    }

    /**
     * @param type View.VISIBLE(0) 显示标题栏，其它值隐藏（页面自带标题栏）
     */
    protected void setView(int layoutId, int type) {
        setContentView(R.layout.lib_base_activity);
        // Any value other than View.VISIBLE, for example View.INVISIBLE (4), hides the header with
        // GONE, so it takes no space.
        findViewById(R.id.lib_header).setVisibility(type == View.VISIBLE ? View.VISIBLE : View.GONE);
        tvHeaderTitle = (TextView) findViewById(R.id.lib_header_title);
        tvHeaderRight = (TextView) findViewById(R.id.lib_header_right);
        findViewById(R.id.lib_header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleHeaderBack();
            }
        });
        tvHeaderRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleHeaderRightBtn();
            }
        });
        // The page layout is inflated and attached inside lib_content, below the header.
        getLayoutInflater().inflate(layoutId, (ViewGroup) findViewById(R.id.lib_content));
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // The null check lets setTitle run before setView or without the header; the platform
        // title is still set.
        if (tvHeaderTitle != null) {
            tvHeaderTitle.setText(title);
        }
    }

    protected void setRightText(String text) {
        tvHeaderRight.setText(text);
        tvHeaderRight.setVisibility(View.VISIBLE);
    }

    protected void handleHeaderBack() {
        finish();
    }

    protected void handleHeaderRightBtn() {
    }

    public void showBar() {
        showBar(true);
    }

    public void showBar(boolean cancelable) {
        // Avoids showing a dialog on an activity that is already finishing.
        if (isFinishing()) {
            return;
        }
        // The dialog is created once; cancelable is reapplied on every call, so the latest call
        // decides.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setCancelable(cancelable);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissBar() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(FinishEvent event) {
        // Exact class match: a subclass of the target class does not finish.
        if (event.getTarget() == getClass()) {
            finish();
        }
    }
}
