/*
 * Lists meal packages fetched from the server and offers a way into BuyMealActivity. Each public
 * constructor runs initView, which sizes the window and inflates dialog_to_buy. It then binds the
 * RecyclerView and buttons, wires the listeners and starts the network request at once. Data can
 * therefore arrive before or after show is called. A successful response is handed to the adapter.
 * Network and server errors only show a toast, and the list stays empty. The cancel text and the
 * close icon dismiss. The merchant text opens BuyMealActivity and then dismisses.
 */
package com.prilavia.manager.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.model.MealOrder;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.view.adapter.ToBuyMealDialogAdapter;
import com.prilavia.manager.view.my.BuyMealActivity;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 去购买的dialog
 */

public class ToBuyMealDialog extends Dialog {
    private TextView tvQuXiao;
    private TextView tvShangHu;
    private RecyclerView rvMealData;
    private ToBuyMealDialogAdapter mAdapter;
    private ImageView ivCloseDialog;
    private View mDialogView;

    /**
     * Uses the R.style.MyDialog theme.
     */
    public static ToBuyMealDialog newInstance(Context context) {
        return new ToBuyMealDialog(context, R.style.MyDialog);
    }

    public ToBuyMealDialog(Context context) {
        super(context);
        initView();
    }

    public ToBuyMealDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    protected ToBuyMealDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    private void initView() {
        Window win = getWindow();
        // Clearing the decor view's padding lets the MATCH_PARENT width reach the screen edges
        // instead of stopping at the theme's background insets.
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);

        mDialogView = View.inflate(getContext(), R.layout.dialog_to_buy, null);
        setCanceledOnTouchOutside(true);
        setContentView(mDialogView);

        // Dialog.findViewById searches the window's content, so these lookups only work because
        // setContentView has already run.
        rvMealData = (RecyclerView) findViewById(R.id.rvMealData);
        tvQuXiao = (TextView) findViewById(R.id.tvQuXiao);
        tvShangHu = (TextView) findViewById(R.id.tvShangHu);
        ivCloseDialog = (ImageView) findViewById(R.id.ivCloseDialog);

        // RecyclerView shows nothing without a layout manager, so a vertical LinearLayoutManager
        // is attached before the adapter.
        rvMealData.setLayoutManager(new LinearLayoutManager(getContext()));

        mAdapter = new ToBuyMealDialogAdapter();
        rvMealData.setAdapter(mAdapter);

        initListener();
        // The request starts at construction time, not at show, so building the dialog already
        // costs a network call.
        getData();
    }


    private void initListener() {
        tvQuXiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvShangHu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is started with the dialog's context, and then the dialog is
                // closed.
                BuyMealActivity.start(getContext());
                dismiss();
            }
        });
        ivCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void getData() {
        // GsonCallback parses the response body into an ArrayList of MealOrder before onResponse
        // is called.
        HttpUtil.get(API.getBuyMealDetail())
                .execute(new GsonCallback<ArrayList<MealOrder>>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // This covers transport failures, where no usable response arrived.
                        ToastUtil.show("啊哦，网络出错喽");
                    }

                    @Override
                    public void onError(int code, int errorCode, String msg) {
                        // This covers a response the server marks as an error, and its message is
                        // shown as-is.
                        ToastUtil.show(msg);
                    }

                    @Override
                    public void onResponse(ArrayList<MealOrder> mealOrders) {
                        if (ToBuyMealDialog.this != null && ToBuyMealDialog.this.getContext() != null) {
                            // A null list is skipped, so the adapter keeps whatever it already
                            // held.
                            if (mealOrders != null) {
                                mAdapter.addData(mealOrders);
                            }
                        }
                    }
                });
    }
}
