/*
 * Shows a form where the user picks at most one photo, checks any of six tags and types or
 * dictates a description, then returns these to the caller as result extras "PICS", "TAGS" and
 * "DESC". onCreate builds the iFlytek recognizer dialog and then finds the views, wires the click
 * listeners and embeds the picture fragment into rlPhotoContainer. The send handler later reads
 * URLs back from that fragment. Send and back both close with the same bottom slide animation, but
 * only send sets a result.
 */
package com.prilavia.manager.view.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.utils.FlytekJsonParser;
import com.prilavia.manager.view.account.MyUploadPicFragment;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.yuyh.library.imgsel.ImgSelConfig;

public class NoPublishInfoActivity extends FragmentActivity
        implements MyUploadPicFragment.OnUploadListener {

    private RelativeLayout rlPhotoContainer;
    private CheckBox rbTag1;
    private CheckBox rbTag2;
    private CheckBox rbTag3;
    private CheckBox rbTag4;
    private CheckBox rbTag5;
    private CheckBox rbTag6;
    private TextView tvVoiceToText;
    private EditText etDescription;
    private TextView tvSendMessage;

    private RecognizerDialog mIatDialog;

    /**
     * Passed to the fragment's newInstance; the picker builder uses a separate literal maxNum(1),
     * so both must change together.
     */
    private int MAX_SIZE = 1;//最多选择一张图片

    private MyUploadPicFragment mPicFragment;

    /**
     * Launches without a request code, so the result set on send has no receiver.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, NoPublishInfoActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    /**
     * The caller gets the PICS/TAGS/DESC extras in onActivityResult under requestCode.
     */
    public static void startForResult(Activity activity,int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, NoPublishInfoActivity.class);
        activity.startActivityForResult(intent,requestCode);
        activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    /**
     * Order matters: the dialog must exist before the voice listener can show it, views must be
     * found before listeners attach, and mPicFragment is created in initData before any send click
     * reads it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_publish_info);
        mIatDialog = new RecognizerDialog(this, mInitListener);
        initView();
        initListener();
        initData();
    }

    private void initListener() {
        tvSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PICS and TAGS are added only when non-empty, so the caller must handle them
                // being absent; DESC is always present, possibly as "".
                Intent intent = new Intent();
                String picPath = mPicFragment.getUrls();
                if (!StringUtil.isNullOrEmpty(picPath)) {
                    intent.putExtra("PICS", picPath);
                }
                String tags = getTag();
                if (!StringUtil.isNullOrEmpty(tags)) {
                    intent.putExtra("TAGS", tags);
                }
                // Example: "  quiet room " is trimmed to "quiet room" and then gets a comma and a
                // fixed Chinese phrase appended; blank input stays "" with no suffix.
                String desc = etDescription.getText().toString().trim();
                if (TextUtils.isEmpty(desc)) {
                    desc = "";
                } else {
                    desc += ",我们合租吧";
                }
                intent.putExtra("DESC", desc);
                setResult(RESULT_OK, intent);
                NoPublishInfoActivity.super.finish();
                overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
            }
        });

        tvVoiceToText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is set again on every click, just before the dialog is shown.
                mIatDialog.setListener(mRecognizerDialogListener);
                mIatDialog.show();
                ToastUtil.show("请开始说话...");
            }
        });
    }

    /**
     * Joins the text of each checked box in fixed order 1 to 6 with commas and strips the trailing
     * comma. Example: only boxes 2 and 5 checked with texts "A" and "B" gives "A,B," and then
     * "A,B"; none checked gives "".
     */
    private String getTag() {
        String tags = "";
        if (rbTag1.isChecked()) {
            tags += rbTag1.getText() + ",";
        }
        if (rbTag2.isChecked()) {
            tags += rbTag2.getText() + ",";
        }
        if (rbTag3.isChecked()) {
            tags += rbTag3.getText() + ",";
        }
        if (rbTag4.isChecked()) {
            tags += rbTag4.getText() + ",";
        }
        if (rbTag5.isChecked()) {
            tags += rbTag5.getText() + ",";
        }
        if (rbTag6.isChecked()) {
            tags += rbTag6.getText() + ",";
        }
        if (tags.endsWith(",")) {
            tags = tags.substring(0, tags.length() - 1);
        }
        return tags;
    }

    private void initView() {
        rlPhotoContainer = findViewById(R.id.rlPhotoContainer);

        rbTag1 = findViewById(R.id.rbTag1);
        rbTag2 = findViewById(R.id.rbTag2);
        rbTag3 = findViewById(R.id.rbTag3);
        rbTag4 = findViewById(R.id.rbTag4);
        rbTag5 = findViewById(R.id.rbTag5);
        rbTag6 = findViewById(R.id.rbTag6);
        tvVoiceToText = findViewById(R.id.tvVoiceToText);
        etDescription = findViewById(R.id.etDescription);
        tvSendMessage = findViewById(R.id.tvSendMessage);
    }

    private void initData() {

        // Single selection of one image, with a camera option and a 1:1 crop; the config is handed
        // to the fragment before the transaction commits.
        ImgSelConfig.Builder builder = new ImgSelConfig.Builder(this)
                // 是否多选
                .multiSelect(false)
                // 选择图片上限
                .maxNum(1)
                .needCrop(true)
                .needCamera(true)
                .cropSize(1, 1, 1, 1);
        mPicFragment = MyUploadPicFragment.newInstance(MAX_SIZE);
        mPicFragment.setSelConfig(builder.build());
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace removes whatever fragment was already in the container.
        ft.replace(R.id.rlPhotoContainer, mPicFragment);
        ft.commit();
    }

    /**
     * Each non-empty parsed result is appended to the existing description instead of replacing
     * it, and the cursor is moved to the end so further typing continues after the dictated text.
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        @Override
        public void onResult(RecognizerResult recognizerResult, boolean b) {
            String text = FlytekJsonParser.parseIatResult(recognizerResult.getResultString());
            if (!StringUtil.isNullOrEmpty(text)) {
                etDescription.append(text);
                etDescription.setSelection(etDescription.length());
            }
        }

        @Override
        public void onError(SpeechError speechError) {
            ToastUtil.show(speechError.getPlainDescription(true));
        }
    };
    /**
     * Reports any non-success init code from the recognizer dialog as a toast; the dialog object
     * is still kept.
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            if (code != ErrorCode.SUCCESS) {
                ToastUtil.show("初始化失败，错误码：" + code);
            }
        }
    };

    /**
     * Closes without calling setResult, so a caller using startForResult receives RESULT_CANCELED
     * and no extras.
     */
    @Override
    public void onBackPressed() {
        super.finish();
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    /**
     * The fragment's upload and delete callbacks take no action here; the picture state is read
     * from mPicFragment only when sending.
     */
    @Override
    public void onUploadBefore() {

    }

    @Override
    public void onUploadEnd() {

    }

    @Override
    public void onImgDelete() {

    }
}
