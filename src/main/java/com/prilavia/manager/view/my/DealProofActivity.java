/*
 * Shows a form for submitting proof of a closed deal: a read-only phone number fetched from the
 * server, plus three picture slots, each hosted by its own DealPicFragment. onCreate builds the
 * views, attaches the slot fragments and wires the listeners before requesting the number, because
 * the number's response writes into a view that must already exist. Each slot reports picture
 * additions and deletions through one shared listener, which recolours the submit button. The
 * submit click checks the slots in order (header page, stamp page, contract detail page) and posts
 * the three picture URLs together with the id only when all three hold a non-empty URL.
 */
package com.prilavia.manager.view.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.model.Picture;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.utils.YunInitUtil;
import com.base.library.BaseActivity;
import com.driver.http.callback.GsonCallback;
import com.driver.util.DisplayUtils;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;

import okhttp3.Call;
import okhttp3.Request;

public class DealProofActivity extends BaseActivity {

    private EditText etPhoneNumber;
    private TextView tvCommitPingZheng;
    private RelativeLayout rlPic1;
    private RelativeLayout rlPic2;
    private RelativeLayout rlPic3;
    private DealPicFragment fragment1;
    private DealPicFragment fragment2;
    private DealPicFragment fragment3;
    private String mId;
    private TextView tvHint;
    private TextView tvHint1;

    /**
     * The id travels in the "ID" extra, which onCreate reads back into mId for both the number
     * lookup and the final submission.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent();
        intent.setClass(context, DealProofActivity.class);
        intent.putExtra("ID", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YunInitUtil.initYunSign();
        setView(R.layout.activity_deal_proof, 0);
        setTitle("上传成交记录");
        // mId is kept in a field because commit() needs it again, long after onCreate has
        // returned.
        mId = getIntent().getStringExtra("ID");
        initView();
        initListener();
        // Runs last because its success callback writes into etPhoneNumber, which initView has
        // just looked up.
        getNumber(mId);
    }

    private void initListener() {

        // The checks run in slot order and stop at the first empty slot, so the user sees one
        // prompt at a time. For example, with slot 1 filled and slot 2 empty, only the stamp-page
        // prompt appears, and nothing is sent.
        tvCommitPingZheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Picture picture1 = fragment1.getImage();
                Picture picture2 = fragment2.getImage();
                Picture picture3 = fragment3.getImage();
                if (fragment1 == null || picture1 == null || StringUtil.isNullOrEmpty(picture1.url)) {
                    ToastUtil.show("请上传抬头信息填写页");
                } else if (fragment2 == null || picture2 == null || StringUtil.isNullOrEmpty(picture2.url)) {
                    ToastUtil.show("请上传盖章页");
                } else if (fragment3 == null || picture3 == null || StringUtil.isNullOrEmpty(picture3.url)) {
                    ToastUtil.show("请上传合同详情页");
                } else {
                    commit();
                }

            }
        });
    }

    private void initView() {
        tvHint = (TextView) findViewById(R.id.tvHint);
        tvHint.setText(Html.fromHtml("提交的成交记录<font color='#9DC286'>审核通过</font>后将立即获赠<font color='#F06E5E'>套餐余额</font>"));
        etPhoneNumber = (EditText) findViewById(R.id.etPhoneNumber);
        // The phone field is display-only; its text comes from the server in getNumber rather than
        // from typing.
        etPhoneNumber.setClickable(false);
        etPhoneNumber.setFocusable(false);
        tvHint1 = (TextView) findViewById(R.id.tvHint1);
        tvHint1.setText(Html.fromHtml("*请提供租房合同<font color='#F06E5E'>抬头信息填写页</font>、<font color='#F06E5E'>盖章页</font>及<font " +
                "color='#F06E5E'>合同详情页</font>照片作为成交凭证上传审核"));
        tvCommitPingZheng = (TextView) findViewById(R.id.tvCommitPingZheng);
        rlPic1 = (RelativeLayout) findViewById(R.id.rlPic1);
        rlPic2 = (RelativeLayout) findViewById(R.id.rlPic2);
        rlPic3 = (RelativeLayout) findViewById(R.id.rlPic3);
        // The button starts with the c8 background because no slot holds a picture yet;
        // switchBtnBg changes it later.
        tvCommitPingZheng.setBackgroundResource(R.drawable.shape_c8_round_bg);
        // One LayoutParams object is set on all three slots, so they share the same height. That
        // height is a third of the screen width minus the value px2dip returns for 80. For
        // example, if that value is 40 on a 1080-pixel screen, each slot is (1080 - 40) / 3 = 346
        // pixels tall.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rlPic1.getLayoutParams();
        int width = DisplayUtils.getScreenWidth(this);
        params.height = (width - DisplayUtils.px2dip(this,80)) / 3;
        rlPic1.setLayoutParams(params);
        rlPic2.setLayoutParams(params);
        rlPic3.setLayoutParams(params);

        // The title passed to each fragment matches the prompt the submit check shows for that
        // slot.
        fragment1 = DealPicFragment.newInstance("抬头信息填写页");
        fragment1.setImageChangeListener(imageListener);
        getSupportFragmentManager().beginTransaction().add(R.id.rlPic1, fragment1).commit();
        fragment2 = DealPicFragment.newInstance("盖章页");
        fragment2.setImageChangeListener(imageListener);
        getSupportFragmentManager().beginTransaction().add(R.id.rlPic2, fragment2).commit();
        fragment3 = DealPicFragment.newInstance("合同详情页");
        fragment3.setImageChangeListener(imageListener);
        getSupportFragmentManager().beginTransaction().add(R.id.rlPic3, fragment3).commit();
    }

    /**
     * A single listener serves all three fragments, so any add or delete in any slot re-evaluates
     * the whole button state.
     */
    private DealPicFragment.OnImageChangeListener imageListener = new DealPicFragment.OnImageChangeListener() {
        @Override
        public void onImageDelete() {
            switchBtnBg();
        }

        @Override
        public void onImageAdd() {
            switchBtnBg();
        }
    };

    /**
     * Uses the same slot-by-slot test as the submit click, so the red background appears only in
     * the case where a click would actually submit.
     */
    private void switchBtnBg() {
        Picture picture1 = fragment1.getImage();
        Picture picture2 = fragment2.getImage();
        Picture picture3 = fragment3.getImage();
        if (fragment1 == null || picture1 == null || StringUtil.isNullOrEmpty(picture1.url)) {
            tvCommitPingZheng.setBackgroundResource(R.drawable.shape_c8_round_bg);
        } else if (fragment2 == null || picture2 == null || StringUtil.isNullOrEmpty(picture2.url)) {
            tvCommitPingZheng.setBackgroundResource(R.drawable.shape_c8_round_bg);
        } else if (fragment3 == null || picture3 == null || StringUtil.isNullOrEmpty(picture3.url)) {
            tvCommitPingZheng.setBackgroundResource(R.drawable.shape_c8_round_bg);
        } else {
            tvCommitPingZheng.setBackgroundResource(R.drawable.shape_red_round_bg);
        }
    }

    private void getNumber(String id) {
        HttpUtil
                .get(API.getPhoneNumber(id))
                .execute(new GsonCallback<String>() {

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        showBar();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Both error paths close the screen, because the form cannot be submitted
                        // without the number.
                        ToastUtil.show("啊哦，网络出错喽");
                        dismissBar();
                        finish();
                    }

                    @Override
                    public void onError(int code, int errorCode, String message) {
                        ToastUtil.show(message);
                        dismissBar();
                        finish();
                    }

                    @Override
                    public void onResponse(String response) {
                        etPhoneNumber.setText(response);
                        dismissBar();
                    }
                });
    }

    /**
     * Reached only from the submit click after all three URLs were found non-empty, so each
     * getImage() call here returns a picture.
     */
    private void commit() {
        String url1 = fragment1.getImage().url;
        String url2 = fragment2.getImage().url;
        String url3 = fragment3.getImage().url;
        HttpUtil
                .post(API.commitDealInfo(mId, url1, url2, url3))
                .execute(new GsonCallback<Object>() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.show("啊哦，网络出错喽");
                    }

                    @Override
                    public void onError(int code, int errorCode, String message) {
                        ToastUtil.show(message);
                    }

                    // On success the screen closes. On either error it stays open, so the user can
                    // retry with the same pictures.
                    @Override
                    public void onResponse(Object response) {
                        ToastUtil.show("提交成功");
                        finish();
                    }
                });
    }
}
