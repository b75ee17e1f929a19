/*
 * Runs the second step of publishing a house listing. It takes a FindRoom that the previous screen
 * serialized into the Intent and lets the user fill a free-text description, typed or dictated
 * through the iFlytek recognizer dialog. When the stored user has no mobile number, the user must
 * also give a phone number and an SMS code. Text watchers copy each field into the shared
 * mFindRoom and recolour the publish button through checkData. The publish click repeats the
 * checks and sends every FindRoom field as request parameters. Leaving returns the edited FindRoom
 * to the caller, so the earlier step keeps what was typed.
 */
package com.prilavia.manager.view.publish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.manager.AccountManager;
import com.prilavia.manager.model.FindRoom;
import com.prilavia.manager.model.FindRoom1;
import com.prilavia.manager.model.User;
import com.prilavia.manager.utils.FlytekJsonParser;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.utils.RefreshUtil;
import com.prilavia.manager.view.TabActivity;
import com.prilavia.manager.view.dialog.PublishFailedDialog;
import com.base.library.BaseActivity;
import com.base.library.CountDownButtonHelper;
import com.driver.http.callback.GsonCallback;
import com.driver.util.AndroidUtil;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;
import com.google.gson.Gson;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Request;

public class HasHousePublishTwoActivity extends BaseActivity {

    private TextView tvVoiceToText;
    private EditText etWantToSay;
    private TextView tvSayNumber;
    private RecognizerDialog mIatDialog;
    /**
     * Shared draft for the whole screen: watchers and checkData write into it, setParams reads it,
     * and setData hands it back. It is null until initData assigns it.
     */
    private FindRoom mFindRoom;
    private EditText etPhoneNumber;
    private EditText etVerificationCode;
    private TextView tvSendCode, tvCountLimit;
    private CountDownButtonHelper mCountDownButtonHelper;
    private TextView tvPublish;
    /**
     * Decided once in initData from the stored user. When true, checkData and the publish click
     * also require a phone number and a code.
     */
    private boolean needVerifyCode = false;
    private LinearLayout llCodeLayout, llSignPlan;
    private CheckBox cbPlanCheck;
    private TextView tvToPlanIntroduce;

    /**
     * Uses the "FINDROOM" key, the same key that initData reads and setData writes back. The
     * activity is started for a result, so the caller gets result code 15 on back or RESULT_OK
     * after editing an existing listing.
     */
    public static void startActivity(Activity activity, FindRoom findRoom, int requestCode) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("FINDROOM", findRoom);
        intent.putExtras(bundle);
        intent.setClass(activity, HasHousePublishTwoActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_has_house_publish_two, 0);
        setTitle("有房发布");
        initFlytek();
        initView();
        initListener();
        // initData runs last because it calls setPublishBtn, which reads the views found in
        // initView. Its setText also fires the watchers registered just before, updating the
        // counter and the button.
        initData();
    }

    private void initData() {
        // The lines below dereference this without a null check, so the screen must be opened with
        // a non-null FindRoom under this key.
        mFindRoom = (FindRoom) getIntent().getSerializableExtra("FINDROOM");
        //如果数据不为空，设置到页面上
        if (!StringUtil.isNullOrEmpty(mFindRoom.description)) {
            etWantToSay.setText(mFindRoom.description);
        }
        User user = AccountManager.getInstance().getUser();
        // There are three cases: a user with a mobile number skips verification, while a user
        // without one and no user at all both need phone plus code.
        if (null != user) {
            if (!StringUtil.isNullOrEmpty(user.mobileNumber)) {
                //登录过，并且输入过验证码
                llCodeLayout.setVisibility(View.GONE);
                needVerifyCode = false;
                // The account number is copied into the draft and the field is locked. The code
                // row is hidden because checkData will not ask for phone or code.
                mFindRoom.phone = user.mobileNumber;
                etPhoneNumber.setText(user.mobileNumber);
                etPhoneNumber.setFocusable(false);
                etPhoneNumber.setEnabled(false);
            } else {
                //虽然登录过，但从未输入过验证码，使用未登录的流程
                llCodeLayout.setVisibility(View.VISIBLE);
                needVerifyCode = true;
            }
        } else {
            llCodeLayout.setVisibility(View.VISIBLE);
            needVerifyCode = true;
        }
        // This must run after needVerifyCode is set, so that checkData applies the matching rule.
        setPublishBtn();
        llSignPlan.setVisibility(View.GONE);
    }

    private void initListener() {
        tvVoiceToText.setOnClickListener(listener);
        tvSendCode.setOnClickListener(listener);
        tvPublish.setOnClickListener(listener);
        // Keeps mFindRoom.description equal to the field on every edit. initView adds a second
        // watcher to the same field that updates the character counter.
        etWantToSay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //输入
                String content = s.toString();
                mFindRoom.description = content;

                setPublishBtn();
            }
        });
        // Stores the raw text, untrimmed. Only the send-code click trims it before validating.
        etPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                mFindRoom.phone = content;
                setPublishBtn();
            }
        });
        // Keeps mFindRoom.code in step with the field so publish sends the latest input.
        etVerificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                mFindRoom.code = content;
                setPublishBtn();
            }
        });
    }

    private void initView() {
        tvSayNumber = (TextView) findViewById(R.id.tvSayNumber);
        mIatDialog = new RecognizerDialog(this, mInitListener);
        etWantToSay = (EditText) findViewById(R.id.etWantToSay);
        tvVoiceToText = (TextView) findViewById(R.id.tvVoiceToText);
        tvCountLimit = (TextView) findViewById(R.id.tv_count_limit);
        tvSayNumber = (TextView) findViewById(R.id.tvSayNumber);
        etPhoneNumber = (EditText) findViewById(R.id.etPhoneNumber);
        etVerificationCode = (EditText) findViewById(R.id.etVerificationCode);
        tvSendCode = (TextView) findViewById(R.id.tvSendCode);
        tvPublish = (TextView) findViewById(R.id.tvPublish);
        llCodeLayout = (LinearLayout) findViewById(R.id.llCodeLayout);
        // The countdown is started only after the server accepts a code request in getCode.
        mCountDownButtonHelper = new CountDownButtonHelper(tvSendCode, "", "秒后重发", "再次发送", 60, 1);

        etWantToSay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows characters typed against 2000; for example, 25 characters
                // shows "25/2000". The limit is displayed here, not enforced.
                int num = s.toString().length();
                tvCountLimit.setText(num + "/2000");
                setPublishBtn();
            }
        });

        llSignPlan = (LinearLayout) findViewById(R.id.llSignPlan);
        cbPlanCheck = (CheckBox) findViewById(R.id.cbPlanCheck);
        tvToPlanIntroduce = (TextView) findViewById(R.id.tvToPlanIntroduce);
        // Only the 《趣签约计划》 part of the sentence becomes a clickable span, coloured #4E92DF.
        AndroidUtil.setTextClickableSpan(tvToPlanIntroduce, "本人已阅读并同意《趣签约计划》", Color.parseColor("#4E92DF"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, "《趣签约计划》");
    }

    /**
     * 初始化语音
     */
    private void initFlytek() {
        mIatDialog = new RecognizerDialog(this, mInitListener);
    }

    /**
     * Shows the server's message in a PublishFailedDialog. It is used for the business error path
     * of publish.
     */
    private void showIntroduceDialog(String msg) {
        final PublishFailedDialog mPublishFailedDialog = new PublishFailedDialog(this);
        mPublishFailedDialog.show();
        mPublishFailedDialog.setErrorMsg(msg);
    }

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvPublish:
                    // Repeats checkData's rules but toasts the first failure. An empty description
                    // and one of 19 characters get different messages.
                    if (StringUtil.isNullOrEmpty(mFindRoom.description)) {
                        ToastUtil.show("请填写想说的话");
                        return;
                    }
                    if (mFindRoom.description.length() < 20) {
                        ToastUtil.show("想说的话至少输入20个字");
                        return;
                    }
                    // Phone format is not checked here, only on the send-code click; publish needs
                    // just non-empty phone and code.
                    if (needVerifyCode) {
                        if (StringUtil.isNullOrEmpty(mFindRoom.phone)) {
                            ToastUtil.show("请输入手机号");
                            return;
                        }
                        if (StringUtil.isNullOrEmpty(mFindRoom.code)) {
                            ToastUtil.show("请输入验证码");
                            return;
                        }
                    }
                    // Passes the shared draft, which the watchers have kept current.
                    publish(mFindRoom);
                    break;
                case R.id.tvVoiceToText:
                    // The listener is attached before showing, so recognized text is appended to
                    // the description field.
                    mIatDialog.setListener(mRecognizerDialogListener);
                    mIatDialog.show();
                    ToastUtil.show("请开始说话...");
                    break;
                case R.id.tvSendCode://发送验证码
                    // The trimmed number is written back to the draft. The pattern accepts exactly
                    // 11 digits starting with 1, so 10 digits or a leading 2 is rejected.
                    mFindRoom.phone = etPhoneNumber.getText().toString().trim();
                    if (StringUtil.isNullOrEmpty(mFindRoom.phone)) {
                        ToastUtil.show("手机号不能为空");
                        return;
                    }
                    if (!Pattern.matches("^1\\d{10}$", mFindRoom.phone)) {
                        ToastUtil.show("手机号格式不正确");
                        return;
                    }

                    // Requests the code only after both checks pass.
                    getCode(mFindRoom.phone);
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Returns the edited draft with code 15, so the previous step can restore it.
        // handleHeaderBack does the same.
        setResult(15, setData());
        super.onBackPressed();
    }

    @Override
    protected void handleHeaderBack() {
        // Hides the keyboard before leaving, but only when a focused view with a window token
        // exists.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        setResult(15, setData());
        super.handleHeaderBack();
    }

    /**
     * Wraps the current draft under "FINDROOM" for setResult.
     */
    private Intent setData() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("FINDROOM", mFindRoom);
        intent.putExtras(bundle);
        return intent;
    }


    /**
     * 获取用户信息
     */
    public void getUserInfo(String userId) {
        // On success this saves the refreshed user and closes the screen. Both error callbacks do
        // nothing.
        HttpUtil.get(API.getUserInfo(userId)).execute(new GsonCallback<User>() {
            @Override
            public void onResponse(User user) {
                AccountManager.getInstance().saveUser(user);
                finish();
            }

            @Override
            public void onError(int httpCode, int code, String message) {
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }

    /**
     * 设置发布按钮的状态
     */
    private void setPublishBtn() {
        // Only the background changes here; the button stays clickable and the click handler
        // validates again.
        if (checkData(mFindRoom)) {
            tvPublish.setBackgroundResource(R.drawable.shape_red_round_bg);
        } else {
            tvPublish.setBackgroundResource(R.drawable.shape_c8_round_bg);
        }
    }

    /**
     * 判断数据们是否符合要求
     */
    private boolean checkData(FindRoom findRoom) {
        // Reads the views directly instead of relying on the watchers, and writes the text into
        // the draft as a side effect. Every caller passes mFindRoom, so findRoom and mFindRoom are
        // the same object.
        mFindRoom.description = etWantToSay.getText().toString();
        if (StringUtil.isNullOrEmpty(findRoom.description)) {

            return false;
        }

        // The hint toggles with length: 5 characters shows tvSayNumber and returns false, while 20
        // or more hides it and continues. Empty text returns earlier and leaves the hint as it
        // was.
        if (mFindRoom.description.length() < 20) {
            tvSayNumber.setVisibility(View.VISIBLE);
            return false;
        } else {
            tvSayNumber.setVisibility(View.GONE);
        }
        // Phone and code only need to be non-empty here; format is not checked.
        if (needVerifyCode) {
            mFindRoom.phone = etPhoneNumber.getText().toString();
            if (StringUtil.isNullOrEmpty(findRoom.phone)) {
                return false;
            }
            mFindRoom.code = etVerificationCode.getText().toString();
            if (StringUtil.isNullOrEmpty(findRoom.code)) {
                return false;
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * 获取验证码
     */
    private void getCode(String iphone) {
        // Every callback dismisses the progress bar. The countdown starts only on success, so the
        // button stays usable after a failed request.
        showBar();
        HttpUtil.get(API.getLoginVefiyCode(iphone))
                .execute(new GsonCallback<Object>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissBar();
                        ToastUtil.show("啊哦，网络出错嘞");
                    }

                    @Override
                    public void onError(int httpCode, int code, String message) {
                        dismissBar();
                        ToastUtil.show(message);
                    }

                    @Override
                    public void onResponse(Object model) {
                        dismissBar();
                        mCountDownButtonHelper.start();
                    }
                });
    }


    /**
     * 发布房源
     */
    public void publish(final FindRoom mFindRoom) {
        // The progress bar is shown in onBefore. A network failure only dismisses it, with no
        // message.
        HttpUtil.get(API.hasHousePublish(setParams(mFindRoom)))
                .execute(new GsonCallback<FindRoom1>() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        showBar();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissBar();
                    }

                    @Override
                    public void onError(int httpCode, int code, String message) {
                        dismissBar();
                        // On business code 10016 the locally saved user takes the submitted phone,
                        // so a later initData skips verification. The message dialog is still
                        // shown.
                        if (10016 == code) {
                            User user = AccountManager.getInstance().getUser();
                            if (null != user) {
                                user.mobileNumber = mFindRoom.phone;
                                AccountManager.getInstance().saveUser(user);
                            }
                        }
                        showIntroduceDialog(message);
                    }

                    @Override
                    public void onResponse(FindRoom1 response) {
                        dismissBar();
                        User user = AccountManager.getInstance().getUser();
                        /**
                         * 重新获取用户信息
                         */
                        if (null != user) {
                            // getUserInfo also finishes the screen once its reply arrives.
                            getUserInfo(user.id);
                        }
                        /**
                         * 通知个人我的房源刷新数据
                         */
                        RefreshUtil.resetRefresh("PUBLISH_HOUSE_ACTION");
                        // An empty id means a new listing. It gets an optional reward toast and
                        // opens TabActivity with the response as JSON. An existing listing returns
                        // RESULT_OK and fires its own refresh action instead.
                        if (StringUtil.isNullOrEmpty(mFindRoom.id)) {
                            if (response.reward) {
                                ToastUtil.show("房源正在审核，审核通过后现金立即到账！");
                            }

                            Gson gson = new Gson();
                            String mHouse = gson.toJson(response);
                            TabActivity.start(HasHousePublishTwoActivity.this, mHouse);
                        } else {
                            setResult(Activity.RESULT_OK);
                            /**
                             * 通知个人发布刷新数据
                             */
                            RefreshUtil.resetRefresh("REFRESH_PUBLISH_ACTION");
                        }
                        finish();
                    }
                });
    }

    /**
     * Every value is sent as a string: numbers go through "" + and flags through Boolean.toString.
     * cityId is fixed at "1" and contractPlan at "false".
     */
    private Map<String, String> setParams(FindRoom mFindRoom) {
        Map<String, String> map = new HashMap<>();
        map.put("id", mFindRoom.id);
        map.put("contractPlan", "false");
        map.put("rent", mFindRoom.rent);//租金
        map.put("identity", mFindRoom.identity);//租客身份
        map.put("toiletCount", "" + mFindRoom.toiletCount);//卫生间数量
        map.put("readyTime", "" + mFindRoom.readyTime);//出租时间
        map.put("room", "" + mFindRoom.room);//卧室数量
        map.put("parlor", "" + mFindRoom.parlor);//客厅数量
        map.put("payment", mFindRoom.payment);//付款方式
        map.put("rentType", "" + mFindRoom.rentType);//出租方式
        map.put("communityId", mFindRoom.communityId);//小区ID
        map.put("buildArea", mFindRoom.buildArea);//建筑面积
        map.put("cityId", "1");
        map.put("images", mFindRoom.images);
        map.put("listImageUrl", mFindRoom.listImageUrl);
        map.put("video", mFindRoom.video);
        map.put("hasWIFI", Boolean.toString(mFindRoom.hasWIFI));
        map.put("hasFridge", Boolean.toString(mFindRoom.hasFridge));
        map.put("hasAirConditioning", Boolean.toString(mFindRoom.hasAirConditioning));
        map.put("hasWasher", Boolean.toString(mFindRoom.hasWasher));
        map.put("hasToilet", Boolean.toString(mFindRoom.hasToilet));
        map.put("hasShower", Boolean.toString(mFindRoom.hasShower));
        map.put("hasGas", Boolean.toString(mFindRoom.hasGas));
        map.put("hasWardrobe", Boolean.toString(mFindRoom.hasWardrobe));
        map.put("hasKitchen", Boolean.toString(mFindRoom.hasKitchen));
        map.put("hasTV", Boolean.toString(mFindRoom.hasTV));
        map.put("hasSofa", Boolean.toString(mFindRoom.hasSofa));
        map.put("hasBalcony", Boolean.toString(mFindRoom.hasBalcony));
        map.put("hasElevator", Boolean.toString(mFindRoom.hasElevator));
        map.put("hasBed", Boolean.toString(mFindRoom.hasBed));
        map.put("hasHeating", Boolean.toString(mFindRoom.hasHeating));
        map.put("description", mFindRoom.description);
        // Phone and code come from the draft. With no verification step, phone is the account
        // number set in initData.
        map.put("phone", mFindRoom.phone);
        map.put("code", mFindRoom.code);
        return map;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Any non-zero init code is shown to the user in a toast.
     */
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            if (code != 0) {
                ToastUtil.show("初始化失败，错误码：" + code);
            }
        }
    };

    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        public void onResult(RecognizerResult results, boolean isLast) {
            // Each result is parsed and appended, and the cursor moves to the end. Appending fires
            // the text watchers, so the draft, counter and button update.
            String result = FlytekJsonParser.parseIatResult(results.getResultString());
            if (!StringUtil.isNullOrEmpty(result)) {
                etWantToSay.append(result);
                etWantToSay.setSelection(etWantToSay.length());
            }
        }

        /**
         * 识别回调错误.
         */
        public void onError(SpeechError error) {
            // Recognition errors are shown to the user as the SDK's plain description.
            ToastUtil.show(error.getPlainDescription(true));
        }

    };


    /**
     * Returns false for an existing listing (non-empty id), for no stored user, and for
     * administrators. Otherwise it returns true.
     */
    private boolean checkIfShowPlan() {
        if (!StringUtil.isNullOrEmpty(mFindRoom.id)) {
            return false;
        } else {
            User user = AccountManager.getInstance().getUser();
            if (null == user) {
                return false;
            } else {
                if (user.isAdministrators) {
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

}
