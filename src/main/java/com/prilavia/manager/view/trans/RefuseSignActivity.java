/*
 * Screen for declining a deal: the user picks one of three preset reasons or types their own, then
 * commits to send that reason to the server. Selection lives in three boolean flags that the click
 * listener keeps mutually exclusive. Tapping a preset clears the others and the typed text, and
 * tapping the text field clears every preset. After each change, switchBtnBg asks checkAllStatus
 * whether a reason exists and recolors the commit button. On commit, getReason picks the reason
 * and logs a tracking event, and refuseDeal sends a GET request, closing the screen on success.
 */
package com.prilavia.manager.view.trans;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.utils.TrackUtil;
import com.base.library.BaseActivity;
import com.driver.http.callback.GsonCallback;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;

import okhttp3.Call;

public class RefuseSignActivity extends BaseActivity {

    private LinearLayout llReason1;
    private LinearLayout llReason2;
    private LinearLayout llReason3;
    private ImageView ivReason1;
    private ImageView ivReason2;
    private ImageView ivReason3;

    private boolean mReasonOne;
    private boolean mReasonTwo;
    private boolean mReasonThree;

    private EditText etInputReason;
    private TextView tvCommit;

    private String mId;

    /**
     * Shared handler for every tappable view. Each preset row first calls reSetUI, which clears
     * all three flags, so tapping any preset row leaves that row selected and the other two
     * unselected.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.llReason1:
                    reSetUI();
                    // Clearing the text fires afterTextChanged, which runs switchBtnBg before the
                    // flag below is set. The explicit switchBtnBg call after the toggle then
                    // re-evaluates with the new flag.
                    etInputReason.setText("");
                    if (mReasonOne) {
                        mReasonOne = false;
                        ivReason1.setImageResource(R.drawable.reason_unselected);
                    } else {
                        mReasonOne = true;
                        ivReason1.setImageResource(R.drawable.reason_selected);
                    }
                    switchBtnBg();
                    break;
                case R.id.llReason2:
                    reSetUI();
                    etInputReason.setText("");
                    if (mReasonTwo) {
                        mReasonTwo = false;
                        ivReason2.setImageResource(R.drawable.reason_unselected);
                    } else {
                        mReasonTwo = true;
                        ivReason2.setImageResource(R.drawable.reason_selected);
                    }
                    switchBtnBg();
                    break;
                case R.id.llReason3:
                    reSetUI();
                    etInputReason.setText("");
                    if (mReasonThree) {
                        mReasonThree = false;
                        ivReason3.setImageResource(R.drawable.reason_unselected);
                    } else {
                        mReasonThree = true;
                        ivReason3.setImageResource(R.drawable.reason_selected);
                    }
                    switchBtnBg();
                    break;
                // An empty reason shows a "select a reason" toast and returns without sending a
                // request.
                case R.id.tvCommit:
                    String reason = getReason();
                    if (StringUtil.isNullOrEmpty(reason)) {
                        ToastUtil.show("请选择原因");
                        return;
                    }
                    refuseDeal(mId, reason);
                    break;
                // Dropping the presets makes the typed text the only reason source, so button
                // state then depends on its length.
                case R.id.etInputReason:
                    reSetUI();
                    switchBtnBg();
                    break;
            }
        }
    };

    /**
     * The id extra is read back in initData and becomes the deal id sent by refuseDeal.
     */
    public static void start(Activity activity, String id) {
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.setClass(activity, RefuseSignActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_refuse_sign, 0);
        setTitle("拒绝交易");
        // initListener attaches listeners to the views that initView looks up, so initView must
        // run first.
        initView();
        initListener();
        initData();
    }

    private void initData() {
        // This is null if the activity was started without the extra; the value is passed to the
        // request as is.
        mId = getIntent().getStringExtra("id");
    }

    private void initListener() {
        llReason1.setOnClickListener(listener);
        llReason2.setOnClickListener(listener);
        llReason3.setOnClickListener(listener);
        tvCommit.setOnClickListener(listener);
        etInputReason.setOnClickListener(listener);
        etInputReason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // Re-checks button state on every edit, so typing a third non-blank character
                // enables commit.
                switchBtnBg();
            }
        });
    }

    private void initView() {
        llReason1 = findViewById(R.id.llReason1);
        llReason2 = findViewById(R.id.llReason2);
        llReason3 = findViewById(R.id.llReason3);

        ivReason1 = findViewById(R.id.ivReason1);
        ivReason2 = findViewById(R.id.ivReason2);
        ivReason3 = findViewById(R.id.ivReason3);

        etInputReason = findViewById(R.id.etInputReason);
        tvCommit = findViewById(R.id.tvCommit);
        tvCommit.setClickable(false);
    }

    /**
     * Clears all preset flags and icons; callers then select at most one, which keeps the presets
     * mutually exclusive.
     */
    private void reSetUI() {
        mReasonOne = false;
        mReasonTwo = false;
        mReasonThree = false;

        ivReason1.setImageResource(R.drawable.reason_unselected);
        ivReason2.setImageResource(R.drawable.reason_unselected);
        ivReason3.setImageResource(R.drawable.reason_unselected);
    }

    /**
     * Checks in order: preset one, two, three, then the trimmed typed text. For example, with no
     * preset and input "  ab ", it returns "ab". A non-empty result also sends a tracking event;
     * typed text is tracked under the "other" type rather than its content. An empty string means
     * nothing was chosen.
     */
    private String getReason() {
        String reason = "";
        if (mReasonOne) {
            reason = "已出租";
            TrackUtil.track("gjapp_jiaoyi_jujue_reason", "type", "已出租");
        } else if (mReasonTwo) {
            reason = "价格有误";
            TrackUtil.track("gjapp_jiaoyi_jujue_reason", "type", "价格有误");
        } else if (mReasonThree) {
            reason = "信息有误";
            TrackUtil.track("gjapp_jiaoyi_jujue_reason", "type", "信息有误");
        } else {
            reason = etInputReason.getText().toString().trim();
            if (!StringUtil.isNullOrEmpty(reason)) {
                TrackUtil.track("gjapp_jiaoyi_jujue_reason", "type", "其他");
            } else {
                reason = "";
            }
        }

        return reason;
    }

    /**
     * Orange background and clickable when checkAllStatus passes, grey and not clickable
     * otherwise.
     */
    public void switchBtnBg() {
        if (checkAllStatus()) {
            tvCommit.setBackground(getResources().getDrawable(R.drawable.shape_orange_round_bg));
            tvCommit.setClickable(true);
        } else {
            tvCommit.setBackground(getResources().getDrawable(R.drawable.shape_c8_round_bg));
            tvCommit.setClickable(false);
        }
    }

    /**
     * Any selected preset passes. Otherwise the trimmed text must be longer than two characters,
     * so "abc" passes and " ab " (trimmed to "ab") fails.
     */
    public boolean checkAllStatus() {
        boolean tag = false;
        if (mReasonOne || mReasonTwo || mReasonThree) {
            return true;
        }
        tag = etInputReason.getText().toString().trim().length() > 2;
        return tag;
    }

    /**
     * Sends the id and reason built by API.refuseDeal. On success it shows a confirmation and
     * finishes the activity. A server error shows the server's message and a network failure shows
     * a generic toast; in both cases the screen stays open so the user can retry.
     */
    private void refuseDeal(String id, String reason) {
        HttpUtil.get(API.refuseDeal(id, reason))
                .execute(new GsonCallback<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        ToastUtil.show("拒绝交易成功");
                        finish();
                    }

                    @Override
                    public void onError(int code, int type, String msg) {
                        ToastUtil.show(msg);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.show("啊哦，网络出错喽");
                    }
                });
    }
}
