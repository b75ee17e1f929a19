/*
 * Collects the free-text description for a house listing, typed into an edit box or dictated
 * through a speech-recognition dialog whose recognized text is appended to the box. A text watcher
 * keeps a character counter and the minimum-length hint in step with every edit, and it passes the
 * new length to an optional listener. Dictation needs the record-audio permission. A click checks
 * for it and requests it when it is missing. If it is denied and the system will not ask again, a
 * dialog offers to open this app's settings page. The views are bound in onCreateView, so
 * checkData, getSayText and setSayText need that step done first.
 */
package com.prilavia.manager.view.publish;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.utils.FlytekJsonParser;
import com.base.library.BaseFragment;
import com.base.library.NiftyDialog;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

/**
 * 发布房源 - 想要说的话
 */

public class HouseDescriptionFragment extends BaseFragment {

    private EditText etWantToSay;
    private TextView tvVoiceToText;

    private TextView tvCountLimit;
    private TextView tvSayNumber;

    /**
     * Built once in onCreate with mInitListener, before any view exists, and reused for every
     * dictation click.
     */
    private RecognizerDialog mIatDialog;    //讯飞语音识别的dialog

    public static HouseDescriptionFragment newInstance(Bundle bundle) {
        HouseDescriptionFragment fragment = new HouseDescriptionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns false and shows the tvSayNumber hint while the text is shorter than 20 characters:
     * 19 characters gives false, and 20 gives true and hides the hint. The text watcher calls it
     * on every edit, and callers can also use it to validate before submitting.
     */
    public boolean checkData() {
        if (etWantToSay.getText().length() < 20) {
            tvSayNumber.setVisibility(View.VISIBLE);
            return false;
        }
        tvSayNumber.setVisibility(View.GONE);
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIatDialog = new RecognizerDialog(getActivity(), mInitListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; every later method uses the four views found here, so none of
        // them may run before this.
        View view = inflater.inflate(R.layout.fragment_house_description, null);
        etWantToSay = (EditText) view.findViewById(R.id.etWantToSay);
        tvVoiceToText = (TextView) view.findViewById(R.id.tvVoiceToText);
        tvCountLimit = (TextView) view.findViewById(R.id.tvCountLimit);
        tvSayNumber = (TextView) view.findViewById(R.id.tvSayNumber);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvVoiceToText.setOnClickListener(listener);
        // Every edit, including setSayText and appended dictation, sets the counter to text such
        // as "35/2000", tells mListener the new length and reruns checkData so the hint follows
        // the current length.
        etWantToSay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.toString().length();
                tvCountLimit.setText(length + "/2000");
                if (mListener != null) mListener.textChanged(length);
                checkData();
            }
        });
    }

    public interface AfterTextChangedListener {
        void textChanged(int length);
    }

    /**
     * Optional; while it is null, length changes are only shown in this fragment.
     */
    private AfterTextChangedListener mListener;

    public void setTextChangedListener(AfterTextChangedListener listener) {
        mListener = listener;
    }

    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            // Only a non-success code reaches the user, as a toast that carries the numeric code.
            if (code != ErrorCode.SUCCESS) {
                ToastUtil.show("初始化失败，错误码：" + code);
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 213 matches the request code used by the dictation click listener, so only that request
        // is handled here.
        if (requestCode == 213) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // A false rationale result after a denial means the system will not show the
                // prompt again, so the app settings page is the only way left to grant it.
                boolean showNeed = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0]);
                if (!showNeed) { //返回false时，显示自定义dialog，引导用户去系统设置中开启权限
                    showPermission();
                }
            }
        }
    }

    public void showPermission() {
        NiftyDialog dialog = NiftyDialog.newInstance(mContext);
        dialog.withMessage("您未允许获取手机录音权限，您可以在系统设置中开启麦克风或录音权限")
                .withBtnOKText("去设置")
                .withBtnCancleText("不想设置")
                .withCancle(true)
                .withBtnOkClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Opens this app's details page in system settings; on old SDK levels the
                        // settings component is addressed by class name and the package is passed
                        // as an extra.
                        if (android.os.Build.VERSION.SDK_INT >= 9) {
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                        } else if (android.os.Build.VERSION.SDK_INT <= 8) {
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                            intent.putExtra("com.android.settings.ApplicationPkgName", mContext.getPackageName());
                        }
                        startActivity(intent);
                    }
                });
        dialog.withCancleTouchOutside();
        dialog.show();
    }

    /**
     * 语音识别听写回调
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean b) {
            // The parser turns the raw result string into text. Empty results are dropped; the
            // rest is appended after any typed text and the cursor moves to the end, which also
            // fires the text watcher.
            String text = FlytekJsonParser.parseIatResult(recognizerResult.getResultString());
            if (!StringUtil.isNullOrEmpty(text)) {
                etWantToSay.append(text);
                etWantToSay.setSelection(etWantToSay.length());
            }
        }

        @Override
        public void onError(SpeechError speechError) {
            ToastUtil.show(speechError.getPlainDescription(true));
        }
    };

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tvVoiceToText) {
                // Permissions are only checked at run time from API 23. When the permission is
                // missing the dialog is not shown, so the user must tap again after granting it.
                if (android.os.Build.VERSION.SDK_INT >= 23
                        && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(
                            new String[]{Manifest.permission.RECORD_AUDIO},
                            213);
                } else {
                    mIatDialog.setListener(mRecognizerDialogListener);//有按下动作后，再设置一下监听器。
                    mIatDialog.show();
                    ToastUtil.show("请开始说话...");
                }
            }
        }
    };

    /**
     * Surrounding whitespace is trimmed here, while checkData counts the untrimmed length.
     */
    public String getSayText() {
        return etWantToSay.getText().toString().trim();
    }

    public void setSayText(String text) {
        etWantToSay.setText(text);
    }
}
