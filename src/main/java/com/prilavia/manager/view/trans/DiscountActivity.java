/*
 * Lets the user enter a discounted monthly rent and a discounted deposit for one transaction,
 * shows the resulting totals as they type, and sends both values to the server. Callers pass the
 * transaction id, original price, month count, original deposit and a name as string extras
 * through start, and initData parses the month count into mMonth. The two text watchers multiply
 * the entered rent by mMonth and add the entered deposit to fill the total-rent and amount views.
 * On commit, both inputs are checked before discount sends the request; on success a dialog quotes
 * the amount view's text, and its OK button closes the screen.
 */
package com.prilavia.manager.view.trans;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.utils.TrackUtil;
import com.prilavia.manager.view.dialog.NotifyLesseeDialog;
import com.base.library.BaseActivity;
import com.driver.http.callback.GsonCallback;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;

import okhttp3.Call;

public class DiscountActivity extends BaseActivity {

    private TextView tvOriginalPrice;

    private EditText etDiscountPrice;

    private EditText etDepositPrice;

    private TextView tvMonth;

    private TextView tvTotalRent;

    private TextView tvOriginalDeposit;

    private TextView tvDeposit;

    private TextView tvCommit;

    /**
     * Holds discounted rent times mMonth plus discounted deposit; it is cleared when either input
     * is emptied, and showDialog reads it for the confirmation message.
     */
    private TextView tvAmount;
    /**
     * Name from the "NAME" extra, used only in the confirmation message.
     */
    private String mName;
    /**
     * Transaction id from the "id" extra, sent with the discount request.
     */
    private String mId;

    /**
     * Every value travels as a string extra, and the keys must match those read in initData (note
     * that id uses the lowercase key "id"); MONTH and DEPOSIT must hold whole numbers because
     * initData parses them with Integer.parseInt.
     */
    public static void start(Activity activity, String id, String price, String month, String deposit,
                             String name) {
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.putExtra("PRICE", price);
        intent.putExtra("MONTH", month);
        intent.putExtra("DEPOSIT", deposit);
        intent.putExtra("NAME", name);
        intent.setClass(activity, DiscountActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_rent_discount, 0);
        setTitle("租金打折");
        // initView must run first, because both the listeners and initData use the views it looks
        // up.
        initView();
        initListener();
        initData();
    }

    private int mDeposit;
    /**
     * Number of months the per-month rent is multiplied by; for example, rent 2000 with mMonth 12
     * shows 24000 as total rent.
     */
    private int mMonth;

    private void initData() {
        String price = getIntent().getStringExtra("PRICE");
        String month = getIntent().getStringExtra("MONTH");
        String deposit = getIntent().getStringExtra("DEPOSIT");
        mName = getIntent().getStringExtra("NAME");
        mId = getIntent().getStringExtra("id");

        // Integer.parseInt throws NumberFormatException on a null or non-numeric extra, so this
        // screen needs numeric DEPOSIT and MONTH values.
        mDeposit = Integer.parseInt(deposit);
        mMonth = Integer.parseInt(month);

        tvOriginalPrice.setText(price);
        // The month count is shown as a multiplier, for example "X12".
        tvMonth.setText("X" + month);
        tvOriginalDeposit.setText(deposit);
    }

    private void initListener() {
        etDiscountPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String discount = s.toString().trim();
                // A lone "0" is wiped at once, and the resulting empty text runs this watcher
                // again and clears the totals, so a typed rent cannot start with zero.
                if ("0".equals(discount)) {
                    etDiscountPrice.setText("");
                } else if (StringUtil.isNullOrEmpty(discount)) {
                    tvTotalRent.setText("");
                    tvAmount.setText("");
                } else {
                    // Example: rent 1800 with mMonth 12 gives total rent 21600, and with deposit
                    // 2000 already entered the amount becomes 23600.
                    int price = Integer.parseInt(discount);
                    tvTotalRent.setText("" + price * mMonth);
                    String d = etDepositPrice.getText().toString().trim();
                    // If no deposit has been typed yet, the amount view keeps its previous text.
                    if (!StringUtil.isNullOrEmpty(d)) {
                        int deposit = Integer.parseInt(d);
                        tvAmount.setText("" + (price * mMonth + deposit));
                    }
                }
            }
        });

        etDepositPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String deposit = s.toString().trim();
                // Same zero rule as the rent field: a lone "0" is cleared, and that clears the
                // deposit and amount views.
                if ("0".equals(deposit)) {
                    etDepositPrice.setText("");
                } else if (StringUtil.isNullOrEmpty(deposit)) {
                    tvDeposit.setText("");
                    tvAmount.setText("");
                } else {
                    // Mirrors the typed deposit into the summary before the amount is recomputed.
                    tvDeposit.setText(deposit);

                    int dp = Integer.parseInt(deposit);
                    String total = etDiscountPrice.getText().toString().trim();
                    if (!StringUtil.isNullOrEmpty(total)) {
                        int t = Integer.parseInt(total);
                        // Example: deposit 1500, rent 1800 and 12 months give 1800 * 12 + 1500 =
                        // 23100.
                        tvAmount.setText("" + (t * mMonth + dp));
                    }
                }
            }
        });

        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.track("gjapp_jiaoyi_dazhe_ensure");
                // The raw, untrimmed text is what gets validated and sent.
                String payPrice = etDiscountPrice.getText().toString();
                String depositPrice = etDepositPrice.getText().toString();

                if (StringUtil.isNullOrEmpty(payPrice)) {
                    ToastUtil.show("请输入折后金额");
                    return;
                }

                // A one-character entry such as "9" is rejected, so with the zero rule the
                // smallest typed rent that passes is 10.
                if (payPrice.length() < 2) {
                    ToastUtil.show("租金至少2位数哦");
                    return;
                }

                if (StringUtil.isNullOrEmpty(depositPrice)) {
                    ToastUtil.show("请输入折后押金");
                    return;
                }

                // Same two-character minimum for the deposit.
                if (depositPrice.length() < 2) {
                    ToastUtil.show("押金至少2位数哦");
                    return;
                }

                discount(mId, payPrice, depositPrice);
            }
        });
    }

    private void initView() {
        tvOriginalPrice = (TextView) findViewById(R.id.tvOriginalPrice);
        etDiscountPrice = (EditText) findViewById(R.id.etDiscountPrice);
        etDepositPrice = (EditText) findViewById(R.id.etDepositPrice);
        tvMonth = (TextView) findViewById(R.id.tvMonth);
        tvTotalRent = (TextView) findViewById(R.id.tvTotalRent);
        tvOriginalDeposit = (TextView) findViewById(R.id.tvOriginalDeposit);
        tvDeposit = (TextView) findViewById(R.id.tvDeposit);
        tvCommit = (TextView) findViewById(R.id.tvCommit);
        tvAmount = (TextView) findViewById(R.id.tvAmount);
    }

    /**
     * Shows the progress bar, then sends a GET built from the id and both strings; each callback
     * dismisses the bar first. The response body is ignored, a network failure shows a generic
     * toast, and a server-reported error shows the server's message.
     */
    private void discount(String id, String payPrice, String deposit) {
        showBar();
        HttpUtil.get(API.rentDiscount(id, payPrice, deposit)).execute(new GsonCallback<Object>() {
            @Override
            public void onResponse(Object info) {
                dismissBar();
                showDialog();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissBar();
                ToastUtil.show("啊哦，网络出错喽");
            }

            @Override
            public void onError(int result, int errorCode, String errorString) {
                dismissBar();
                ToastUtil.show(errorString);
            }
        });
    }

    /**
     * The message uses the amount view's text at the moment of success, so it quotes the last
     * computed total. Touching outside cannot dismiss the dialog, and OK finishes this activity.
     */
    private void showDialog() {
        String msg = tvAmount.getText().toString();
        NotifyLesseeDialog notifyLesseeDialog = new NotifyLesseeDialog(this);
        notifyLesseeDialog.setCanceledOnTouchOutside(false);
        notifyLesseeDialog.setOnOkClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        notifyLesseeDialog.show();
        notifyLesseeDialog.setContent("已通知" + mName + "支付房租" + msg + "元，请等待对方支付。" +
                "可以在\"资金\"页面查看详情~");
    }
}
