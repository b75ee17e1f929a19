/*
 * Collects the details of a lease made offline (outside the app) and submits them for a house,
 * either as a new record or as an edit of one that already exists. The intent's "houseId" and
 * optional "id" decide the mode: with no id every field is validated and sent, and with an id only
 * the two parties' names and ID numbers are sent. The loaded contract, the chosen dates, the
 * payment type and the uploaded contract image from MyUploadPicFragment all feed one parameter map
 * posted to the save API. The reply's authenticationStatus then either hands off to ID-card
 * authentication or locks the form except for the name and ID fields. A confirmation dialog guards
 * leaving the screen by back press or the header back button.
 */
package com.prilavia.manager.view.trans;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.manager.PieApp;
import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.manager.AccountManager;
import com.prilavia.manager.model.Config;
import com.prilavia.manager.model.OffLineTransaction;
import com.prilavia.manager.model.PaymentEnum;
import com.prilavia.manager.model.UnderLineTransaction;
import com.prilavia.manager.model.User;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.view.account.MyUploadPicFragment;
import com.prilavia.manager.view.dialog.TipsDialogV2;
import com.base.library.BaseActivity;
import com.base.library.NiftyDialog;
import com.base.library.utils.NoDoubleClickListener;
import com.base.library.view.LoadingView;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.driver.http.callback.GsonCallback;
import com.driver.util.StringUtil;
import com.driver.util.TimeUtil;
import com.driver.util.ToastUtil;
import com.yuyh.library.imgsel.ImgSelConfig;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;

public class UnderLineTransactionActivity extends BaseActivity implements MyUploadPicFragment.OnUploadListener {

    /**
     * Passed to every MyUploadPicFragment this screen creates, both fresh and prefilled ones.
     */
    private int MAX_SIZE = 4;
    private EditText etAdminName;
    private EditText etRenterIdCard;
    private EditText etLessor;
    private EditText etLessorIdCard;
    private EditText etLessorNumber;

    private MyUploadPicFragment fragment;
    private Calendar mStartCalender;
    private TimePickerView mStartTimePicker;
    private TimePickerView mEndTimePicker;
    /**
     * Milliseconds of the chosen start day; -1 means nothing has been picked, which the submit
     * check rejects through its startTime <= 0 test.
     */
    public long startTime = -1;
    /**
     * Milliseconds of the chosen end day, -1 until picked; it must end up strictly greater than
     * startTime for a new record to be sent.
     */
    public long endTime = -1;
    /**
     * Contract id: empty or null selects the full new-record path on submit, a value selects the
     * edit path; it is also filled in from the save reply when authenticationStatus is 2.
     */
    private String id;
    private OptionsPickerView mPayTypePicker;
    private String[] mPayTypeStrings;
    /**
     * Code that PaymentEnum.getIndex returns for the picked payment label, sent as "paymentType"
     * alongside the label itself.
     */
    private String payTypeNumber;
    private RelativeLayout rlPicContain;

    private TextView etCommunityName;

    private TextView etStartTime;
    private TextView etEndTime;
    private EditText etHouseNumber;
    private EditText etRentPrice;
    private EditText etDeposit;
    private TextView etPayType;
    private TextView etRenter;
    private String houseId;
    private TextView tvNextStep;
    private TextView etPhone;
    private LoadingView loadingView;

    /**
     * 新建线下交易
     *
     * @param houseId 房源id
     */
    public static void start(Activity activity, String houseId, int requestCode) {
        Intent intent = new Intent(activity, UnderLineTransactionActivity.class);
        intent.putExtra("houseId", houseId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 修改已有线下交易
     *
     * @param houseId      房源id
     * @param contractUuid 合同id
     */
    public static void start(Activity activity, String houseId, String contractUuid, int requestCode) {
        Intent intent = new Intent(activity, UnderLineTransactionActivity.class);
        intent.putExtra("houseId", houseId);
        intent.putExtra("id", contractUuid);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setView must run before initView, because the findViewById calls there need the inflated
        // layout; initView in turn must come before initData, which writes into those views and
        // uses loadingView.
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_under_line_transaction, 0);
        Config config = PieApp.getConfig();
        // The title is only replaced when the app config exists and carries a non-empty reward
        // amount; otherwise the layout's default title stays.
        if (config != null && !TextUtils.isEmpty(config.rewardSwitchByHousekeeperMax)) {
            setTitle("成交有礼，单单都奖" + config.rewardSwitchByHousekeeperMax + "元");
        }
        initView();
        initData();
        initListener();
    }

    private void initView() {
        etCommunityName = (TextView) findViewById(R.id.etCommunityName);
        etStartTime = (TextView) findViewById(R.id.etStartTime);
        etEndTime = (TextView) findViewById(R.id.etEndTime);
        etHouseNumber = (EditText) findViewById(R.id.etHouseNumber);
        etRentPrice = (EditText) findViewById(R.id.etRentPrice);
        etDeposit = (EditText) findViewById(R.id.etDeposit);
        etPayType = (TextView) findViewById(R.id.etPayType);
        etRenter = (TextView) findViewById(R.id.etRenter);
        etAdminName = (EditText) findViewById(R.id.etAdminName);
        etRenterIdCard = (EditText) findViewById(R.id.etRenterIdCard);
        etPhone = (TextView) findViewById(R.id.etPhone);
        etLessor = (EditText) findViewById(R.id.etLessor);
        etLessorIdCard = (EditText) findViewById(R.id.etLessorIdCard);
        etLessorNumber = (EditText) findViewById(R.id.etLessorNumber);
        rlPicContain = (RelativeLayout) findViewById(R.id.rlPicContain);
        tvNextStep = (TextView) findViewById(R.id.tvNextStep);

        // Puts an empty upload fragment into the picture container right away, so a new record
        // always has an uploader; getData and the save reply later swap it for a prefilled one.
        newUpload("", true);
        // The refresh callback is the only place this screen calls getData, so loading the
        // existing contract goes through this LoadingView.
        loadingView = new LoadingView(this, 44, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
    }

    /**
     * Builds a MyUploadPicFragment, fresh when isNew is true or seeded with url otherwise, and
     * swaps it into rlPicContain with replace, so only one uploader exists at a time and the field
     * points at the current one.
     */
    private void newUpload(String url, boolean isNew) {
        if (isNew) {
            fragment = MyUploadPicFragment.newInstance(MAX_SIZE);
        } else {
            fragment = MyUploadPicFragment.newInstance(MAX_SIZE, url, false);
        }
        // Each pick takes one image, with the camera offered and no cropping, whatever MAX_SIZE
        // is.
        ImgSelConfig config = new ImgSelConfig.Builder(this).multiSelect(false).maxNum(1).needCrop(false).needCamera(true).build();
        fragment.setSelConfig(config);
        fragment.setOnUploadListener(this);
        FragmentManager frm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = frm.beginTransaction();
        fragmentTransaction.replace(R.id.rlPicContain, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Reads the mode from the intent, sets the earliest start date and fills in the landlord side
     * from the signed-in user.
     */
    private void initData() {
        id = getIntent().getStringExtra("id");
        houseId = getIntent().getStringExtra("houseId");
        mStartCalender = Calendar.getInstance();
        // The start-date picker's range begins here, so the earliest allowed start day is one
        // month before today.
        mStartCalender.add(Calendar.MONTH, -1);
        mPayTypeStrings = getResources().getStringArray(R.array.payType2);
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            etRenter.setText(user.apartmentName);
            etPhone.setText(user.mobileNumber);
            // When the account already has a real name, the field is filled and made unfocusable
            // so it cannot be typed over; the ID number below follows the same rule.
            if (!TextUtils.isEmpty(user.realName)) {
                etAdminName.setFocusable(false);
                etAdminName.setFocusableInTouchMode(false);
                etAdminName.setText(user.realName);
            }
            if (!TextUtils.isEmpty(user.certNo)) {
                etRenterIdCard.setFocusable(false);
                etRenterIdCard.setFocusableInTouchMode(false);
                etRenterIdCard.setText(user.certNo);
            }
        }

        // Only edit mode shows the loading state; a new record starts with a blank form.
        if (!TextUtils.isEmpty(id)) {
            loadingView.showLoading();
        }

    }

    /**
     * Fetches the existing contract for id and copies it into the form, making the fields the edit
     * path does not send read-only.
     */
    private void getData()
    {
        HttpUtil.post(API.queryContract(id)).execute(new GsonCallback<OffLineTransaction>() {
            @Override
            public void onError(Call call, Exception e, int requestId)
            {
                // Both failure callbacks leave the loading view in its error state, whose refresh
                // listener calls getData again.
                loadingView.showError();
                ToastUtil.show("啊哦，网络出错喽");
            }

            @Override
            public void onError(int httpStatus, int code, String message)
            {
                loadingView.showError();
                ToastUtil.show(message);
            }

            @Override
            public void onResponse(final OffLineTransaction response)
            {
                loadingView.dismiss();
                if (response != null)
                {
                    // The two name fields and the two ID-number fields stay editable, matching the
                    // four values the edit submit sends.
                    setEnabled(false, etCommunityName, etStartTime, etEndTime, etHouseNumber, etRentPrice, etDeposit,
                            etPayType, etRenter, etPhone, etLessorNumber);
                    etStartTime.setText(TimeUtil.formatYmdTimeEnFormat(response.contract.startTime));
                    etEndTime.setText(TimeUtil.formatYmdTimeEnFormat(response.contract.endTime));
                    etHouseNumber.setText(response.contract.address);
                    // Numeric contract values are joined onto "" to get strings for setText.
                    etRentPrice.setText("" + response.contract.rentPrice);
                    etDeposit.setText("" + response.contract.deposit);
                    etPayType.setText(response.contract.payment);
                    User user = AccountManager.getInstance().getUser();
                    if (user != null)
                    {
                        etRenter.setText(user.apartmentName);
                        etPhone.setText(user.mobileNumber);
                    }
                    etAdminName.setText(response.contract.lessorName);
                    etRenterIdCard.setText(response.contract.lessorCertNo);
                    etLessor.setText(response.contract.lesseeName);
                    etLessorIdCard.setText(response.contract.lesseeCertNo);
                    etLessorNumber.setText(response.contract.lesseeMobile + "");
                    // Replaces the empty uploader with one showing the stored contract image, in
                    // non-new mode.
                    newUpload(response.contract.contractUrl, false);
                }
            }
        });
    }

    /**
     * Wires the zero-clearing watchers, the three pickers and the submit button; the pickers are
     * built lazily on first click and reused afterwards.
     */
    private void initListener() {
        etRentPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whenever the whole content is exactly "0" it is cleared, so an amount cannot
                // begin with a lone zero; the setText call fires the watcher again with "", which
                // does not match, so it stops there.
                if ("0".equals(s.toString())) {
                    etRentPrice.setText("");
                }

            }
        });

        etDeposit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as for the rent field: a lone "0" deposit is cleared at once.
                if ("0".equals(s.toString())) {
                    etDeposit.setText("");
                }

            }
        });

        etStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStartTimePicker == null) {
                    mStartTimePicker = new TimePickerView.Builder(UnderLineTransactionActivity.this, new TimePickerView.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            startTime = date.getTime();
                            etStartTime.setText(TimeUtil.formatTimeForYmd(startTime));
                        }
                    }).setType(new boolean[]{true, true, true, false, false, false}).setRangDate(mStartCalender, null).build();

                    // Only set when the picker is first built, so it opens on today the first time
                    // and on the last shown position afterwards.
                    mStartTimePicker.setDate(Calendar.getInstance());
                }
                mStartTimePicker.show();
            }
        });

        etEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEndTimePicker == null) {
                    mEndTimePicker = new TimePickerView.Builder(UnderLineTransactionActivity.this, new TimePickerView.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            endTime = date.getTime();
                            etEndTime.setText(TimeUtil.formatTimeForYmd(endTime));
                        }
                    }).setType(new boolean[]{true, true, true, false, false, false}).build();
                    // The one-year default is applied only if a start day exists when the end
                    // picker is first opened; for example, a start picked first makes the end
                    // picker open one year after that day, while opening the end picker first
                    // leaves its default as set by the library and never revisits it.
                    if (startTime > 0) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(startTime);
                        calendar.add(Calendar.YEAR, 1);
                        mEndTimePicker.setDate(calendar);
                    }
                }
                mEndTimePicker.show();
            }
        });

        etPayType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPayTypePicker == null) {
                    mPayTypePicker = new OptionsPickerView.Builder(UnderLineTransactionActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, int options4, View v) {
                            // options1 indexes mPayTypeStrings directly, since that same array was
                            // given to setNPicker as the only column.
                            String string = mPayTypeStrings[options1];
                            etPayType.setText(string);
                            payTypeNumber = PaymentEnum.getIndex(string);
                        }
                    }).setLayoutRes(R.layout.customer_picker_view, new CustomListener() {
                        @Override
                        public void customLayout(View v) {
                            // A click anywhere on the custom picker layout confirms the current
                            // choice via submitClick.
                            v.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mPayTypePicker.submitClick();
                                }
                            });
                        }
                    }).setOutSideCancelable(true).setTitleText("请选择付款方式").build();
                    mPayTypePicker.setNPicker(Arrays.asList(mPayTypeStrings), null, null, null);
                    // Preselects the third entry of the payType2 array when the picker first
                    // appears.
                    mPayTypePicker.setSelectOptions(2);
                }
                mPayTypePicker.show();
            }
        });
        // NoDoubleClickListener filters repeated taps so one click sends one save request.
        tvNextStep.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                String adminName = etAdminName.getText().toString().trim();
                String adminIdCard = etRenterIdCard.getText().toString().trim();
                String lessor = etLessor.getText().toString().trim();
                String lessorIdCard = etLessorIdCard.getText().toString().trim();
                String lessorNumber = etLessorNumber.getText().toString().trim();

                final HashMap<String, String> param = new HashMap<>();
                // New record: every field is validated in a fixed order and the first failure
                // shows a toast and returns without any request.
                if (TextUtils.isEmpty(id)) {
                    String rentDeposit = etDeposit.getText().toString().trim();
                    String rentPrice = etRentPrice.getText().toString().trim();
                    String houseNumber = etHouseNumber.getText().toString().trim();
                    String payType = etPayType.getText().toString().trim();
                    String startTimeStr = TimeUtil.formatYmdTimeEnFormat(startTime);
                    String endTimeStr = TimeUtil.formatYmdTimeEnFormat(endTime);
                    String urls = fragment.getUrls();
                    String number = etPhone.getText().toString().trim();
                    // Both the millisecond value and its formatted string must be present;
                    // startTime starts at -1, so an unpicked date fails the first test.
                    if (startTime <= 0 || StringUtil.isNullOrEmpty(startTimeStr)) {
                        ToastUtil.show("请选择起租日期");
                        return;
                    } else if (endTime <= 0 || StringUtil.isNullOrEmpty(endTimeStr)) {
                        ToastUtil.show("请选择终止日期");
                        return;
                    } else if (startTime >= endTime) {
                        ToastUtil.show("终止日期不能小于起租日期");
                        return;
                    } else if (StringUtil.isNullOrEmpty(houseNumber)) {
                        ToastUtil.show("请输入楼号门牌");
                        return;
                    } else if (houseNumber.length() < 2) {
                        ToastUtil.show("楼号门牌最少2个字");
                        return;
                    } else if (StringUtil.isNullOrEmpty(rentPrice)) {
                        ToastUtil.show("请填写月租金");
                        return;
                    } else if (rentPrice.length() < 3) {
                        ToastUtil.show("租金至少100元");
                        return;
                    } else if (StringUtil.isNullOrEmpty(rentDeposit)) {
                        ToastUtil.show("请填写押金金额");
                        return;
                    } else if (rentDeposit.length() < 3) {
                        ToastUtil.show("押金至少100元");
                        return;
                    } else if (StringUtil.isNullOrEmpty(payType)) {
                        ToastUtil.show("请选择支付方式");
                        return;
                    } else if (StringUtil.isNullOrEmpty(adminName)) {
                        ToastUtil.show("请输入房管员姓名");
                        return;
                    } else if (adminName.length() < 2) {
                        ToastUtil.show("名字最少2个字");
                        return;
                    } else if (StringUtil.isNullOrEmpty(adminIdCard)) {
                        ToastUtil.show("请输入您的身份证号");
                        return;
                    } else if (!StringUtil.IsCardID(adminIdCard)) {
                        ToastUtil.show("请输入正确的身份证号");
                        return;
                    } else if (StringUtil.isNullOrEmpty(lessor)) {
                        ToastUtil.show("请输入承租方姓名");
                        return;
                    } else if (lessor.length() < 2) {
                        ToastUtil.show("名字最少2个字");
                        return;
                    } else if (StringUtil.isNullOrEmpty(lessorIdCard)) {
                        ToastUtil.show("请输入承租方的身份证号码");
                        return;
                    } else if (!StringUtil.IsCardID(lessorIdCard)) {
                        ToastUtil.show("请输入正确的身份证号");
                        return;
                    } else if (lessorIdCard.equals(adminIdCard)) {
                        ToastUtil.show("房管员与承租方身份证号不能一致");
                        return;
                    } else if (StringUtil.isNullOrEmpty(lessorNumber)) {
                        ToastUtil.show("请输入承租方的手机号");
                        return;
                    } else if ((lessorNumber.length() != 11) || !lessorNumber.startsWith("1")) {
                        ToastUtil.show("请输入承租方正确的手机号");
                        return;
                    } else if (StringUtil.isNullOrEmpty(number)) {
                        ToastUtil.show("请输入出租方的手机号");
                        return;
                    } else if (number.equals(lessorNumber)) {
                        ToastUtil.show("交易双方的联系方式不能一致哦");
                        return;
                    } else {
                        param.put("houseId", houseId);
                        param.put("startTime", startTimeStr);
                        param.put("endTime", endTimeStr);
                        param.put("rentPrice", rentPrice);
                        param.put("payment", payType);
                        param.put("certNo", adminIdCard);
                        param.put("name", adminName);
                        param.put("lesseeCertNo", lessorIdCard);
                        param.put("lesseeName", lessor);
                        // urls is whatever the current upload fragment reports; no check makes
                        // sure an image has been uploaded.
                        param.put("contractUrl", urls);
                        param.put("paymentType", payTypeNumber + "");
                        param.put("address", houseNumber);
                        param.put("deposit", rentDeposit);
                        param.put("lesseeMobile", lessorNumber);
                    }
                } else {
                    // Edit path: only the names and ID numbers are checked and sent, together with
                    // id and houseId; the other fields are made read-only again.
                    if (StringUtil.isNullOrEmpty(adminName)) {
                        ToastUtil.show("请输入房管员姓名");
                        return;
                    } else if (adminName.length() < 2) {
                        ToastUtil.show("名字最少2个字");
                        return;
                    } else if (StringUtil.isNullOrEmpty(adminIdCard)) {
                        ToastUtil.show("请输入您的身份证号");
                        return;
                    } else if (!StringUtil.IsCardID(adminIdCard)) {
                        ToastUtil.show("请输入正确的身份证号");
                        return;
                    } else if (StringUtil.isNullOrEmpty(lessor)) {
                        ToastUtil.show("请输入承租方姓名");
                        return;
                    } else if (lessor.length() < 2) {
                        ToastUtil.show("名字最少2个字");
                        return;
                    } else if (StringUtil.isNullOrEmpty(lessorIdCard)) {
                        ToastUtil.show("请输入承租方的身份证号码");
                        return;
                    } else if (!StringUtil.IsCardID(lessorIdCard)) {
                        ToastUtil.show("请输入正确的身份证号");
                        return;
                    } else if (lessorIdCard.equals(adminIdCard)) {
                        ToastUtil.show("房管员与承租方身份证号不能一致");
                        return;
                    } else {
                        param.put("id", id);
                        param.put("houseId", houseId);
                        param.put("certNo", adminIdCard);
                        param.put("name", adminName);
                        param.put("lesseeCertNo", lessorIdCard);
                        param.put("lesseeName", lessor);
                        setEnabled(false, etCommunityName, etStartTime, etEndTime, etHouseNumber, etRentPrice, etDeposit,
                                etPayType, etRenter, etPhone, etLessorNumber);
                    }
                }
                // The progress bar stays up until one of the three callbacks dismisses it.
                showBar();
                HttpUtil.post(API.newOffOnlineSave(param)).execute(new GsonCallback<UnderLineTransaction>() {
                    @Override
                    public void onError(Call call, Exception e, int requestId) {
                        dismissBar();
                        ToastUtil.show("啊哦，网络出错喽");
                    }

                    @Override
                    public void onError(int httpStatus, int code, String message) {
                        dismissBar();
                        ToastUtil.show(message);
                    }

                    @Override
                    public void onResponse(final UnderLineTransaction response) {
                        dismissBar();
                        if (response != null && response.contract != null) {
                            // Status 1: the landlord's name and ID number just sent are saved into
                            // the stored user, which prefills and locks those fields next time,
                            // and the screen hands over to ID-card authentication with the new
                            // contract id and the lessee phone, then closes.
                            if (response.contract.authenticationStatus == 1) {
                                User user = AccountManager.getInstance().getUser();
                                user.certNo = adminIdCard;
                                user.realName = adminName;
                                AccountManager.getInstance().saveUser(user);
                                IDCardAuthActivity.start(UnderLineTransactionActivity.this, response.contract.id, lessorNumber);
                                finish();
                            } else if (response.contract.authenticationStatus == 2) {
                                // 只保留双方姓名和身份证号可修改
                                setEnabled(false, etCommunityName, etStartTime, etEndTime, etHouseNumber, etRentPrice, etDeposit,
                                        etPayType, etRenter, etAdminName, etRenterIdCard, etPhone, etLessor, etLessorIdCard, etLessorNumber);
                                // Keeping the returned id moves later submits onto the edit path,
                                // which sends only the four fields enabled on the next line.
                                id = response.contract.id;
                                setEnabled(true, etAdminName, etRenterIdCard, etLessor, etLessorIdCard);
                                // Rebuilds the uploader in non-new mode with the URLs uploaded so
                                // far, so the picked image stays visible.
                                newUpload(fragment.getUrls(), false);
                                TipsDialogV2 tipsDialog = TipsDialogV2.newInstance(UnderLineTransactionActivity.this)
                                        .withMessage(response.msg)
                                        .withButtonText(response.contract.status == 4 ? "返回交易列表" : "返回修改")
                                        .withBtnOkClick(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (response.contract.status == 4) {
                                                    finish();
                                                }
                                            }
                                        });
                                // The dialog cannot be dismissed without its button, so the
                                // status-4 case always ends in finish.
                                tipsDialog.setCancelable(false);
                                tipsDialog.show();
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The system back key does not close the screen directly; only the dialog's confirm button
        // does.
        showWindow();
    }

    /**
     * The header back arrow goes through the same leave confirmation as the system back key.
     */
    @Override
    protected void handleHeaderBack() {
        showWindow();
    }

    /**
     * The upload fragment reports the start and end of an upload so the same progress bar covers
     * it.
     */
    @Override
    public void onUploadBefore() {
        showBar();
    }

    @Override
    public void onUploadEnd() {
        dismissBar();
    }

    @Override
    public void onImgDelete() {
    }

    /**
     * Warns that leaving clears the entries; confirming finishes the activity, cancelling or
     * tapping outside keeps the form.
     */
    public void showWindow() {
        NiftyDialog dialog = NiftyDialog.newInstance(UnderLineTransactionActivity.this)
                .withMessage("退出后将清空填写内容")
                .withBtnOKText("确认离开")
                .withBtnCancleText("一时手滑")
                .withCancle(true)
                .withBtnOkClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        dialog.withCancleTouchOutside();
        dialog.show();
    }

    /**
     * Switches focusability, touch focus and enabled state together, so a disabled TextView can
     * neither take input nor open its picker through its click listener; passing true restores all
     * three.
     */
    private void setEnabled(boolean enabled, View... view) {
        for (View v : view) {
            v.setFocusable(enabled);
            v.setFocusableInTouchMode(enabled);
            v.setEnabled(enabled);
        }
    }
}
