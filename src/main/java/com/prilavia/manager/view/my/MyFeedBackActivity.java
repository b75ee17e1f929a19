/*
 * Collects feedback text, a contact string and pictures from an embedded MyUploadPicFragment, then
 * posts them through API.feedback. The activity also listens for the fragment's uploads, showing
 * and dismissing the same progress bar that wraps the submit request. The submit click validates
 * both fields and stores the trimmed text in mContent, which commit reads together with the
 * fragment's URLs.
 */
package com.prilavia.manager.view.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.view.account.MyUploadPicFragment;
import com.base.library.BaseActivity;
import com.driver.http.callback.GsonCallback;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;

public class MyFeedBackActivity extends BaseActivity implements MyUploadPicFragment.OnUploadListener {
    private EditText et_feedback, etContanct;
    private TextView tv_count_limit, tvCommitBack;
    /**
     * Passed to MyUploadPicFragment.newInstance when the fragment is created.
     */
    private int MAX_SIZE = 4;
    private MyUploadPicFragment fragment;
    /**
     * Set only by the submit click after trimming, and read by commit.
     */
    private String mContent;

    public static void start(Context context) {
        Intent starter = new Intent();
        starter.setClass(context, MyFeedBackActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_feedback, 0);
        setTitle("意见反馈");
        initView();
        // initView must come first, because initListener attaches listeners and filters to the
        // views it finds.
        initListener();
        initData();
    }

    private void initData() {
        fragment = MyUploadPicFragment.newInstance(MAX_SIZE);
        fragment.setOnUploadListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Puts the picture fragment into rlUpPicContainer, replacing anything it held.
        transaction.replace(R.id.rlUpPicContainer, fragment);
        transaction.commit();
    }

    private void initView() {
        etContanct = (EditText) findViewById(R.id.etContanct);
        et_feedback = (EditText) findViewById(R.id.et_feedback);
        tv_count_limit = (TextView) findViewById(R.id.tv_count_limit);
        tvCommitBack = (TextView) findViewById(R.id.tvCommitBack);
    }

    private void initListener() {
        tvCommitBack.setOnClickListener(listener);
        et_feedback.setOnClickListener(listener);
        // LengthFilter caps the text at 200 characters, the same limit shown by the counter below.
        et_feedback.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        et_feedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the untrimmed text, so spaces show in the counter even though the trimmed
                // content is what gets submitted.
                int length = s.toString().length();
                tv_count_limit.setText(length + "/200");
            }
        });
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvCommitBack:
                    mContent = et_feedback.getText().toString().trim();
                    String contanct = etContanct.getText().toString().trim();
                    // Both checks run on trimmed text, so whitespace-only input only shows a toast
                    // and sends nothing.
                    if (StringUtil.isNullOrEmpty(mContent)) {
                        ToastUtil.show("反馈内容不能为空");
                        return;
                    }
                    if (StringUtil.isNullOrEmpty(contanct)) {
                        ToastUtil.show("联系方式不能为空");
                        return;
                    }
                    commit();
                    break;
            }
        }
    };


    public void commit() {
        HashMap<String, String> map = new HashMap<>();
        map.put("content", mContent);
        // The picture field holds whatever getUrls returns at the moment of submitting.
        map.put("url", fragment.getUrls());
        map.put("contact", etContanct.getText().toString().trim());
        HttpUtil
                .post(API.feedback(map))
                .execute(new GsonCallback<Object>() {
                    // The progress bar goes up before the request is sent, and each error path
                    // takes it down again.
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        showBar();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissBar();
                        ToastUtil.show("啊哦，网络出错喽");
                    }

                    @Override
                    public void onError(int resultCode, int code, String msg) {
                        dismissBar();
                        ToastUtil.show(msg);
                    }

                    @Override
                    public void onResponse(Object response) {
                        // On success the screen closes right after the toast.
                        ToastUtil.show("提交成功！");
                        finish();
                    }
                });
    }

    @Override
    public void onImgDelete() {
    }

    /**
     * Picture uploads reuse the activity's progress bar from start to end.
     */
    @Override
    public void onUploadBefore() {
        showBar();
    }

    @Override
    public void onUploadEnd() {
        dismissBar();
    }
}
