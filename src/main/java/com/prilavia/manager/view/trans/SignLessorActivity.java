/*
 * Shows one lease transaction, passed in through the launching intent, to the lessor so they can
 * review and sign it online. onCreate reads the transaction, binds the views, attaches one shared
 * click listener and then fills the screen from the transaction and the stored account user.
 * Tapping commit takes the lessor's name, certificate number and mobile from the form and checks
 * them. After a confirmation dialog, commit posts them with the lease terms to the sign-save
 * endpoint, then switches the screen to the signed state and saves the name and certificate number
 * to the account. preview sends the same parameters as a GET URL that is opened in a web view
 * instead of being sent.
 */
package com.prilavia.manager.view.trans;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.manager.Constants;
import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.manager.AccountManager;
import com.prilavia.manager.model.MyTransac;
import com.prilavia.manager.model.PlanDetail;
import com.prilavia.manager.model.User;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.view.WebActivity;
import com.prilavia.manager.view.dialog.GetRedPacketDialog;
import com.prilavia.manager.view.dialog.SignCommitDialog;
import com.prilavia.manager.view.dialog.SignSuccessDialog;
import com.prilavia.manager.view.house.HasHouseDetailActivity;
import com.prilavia.manager.view.message.ChatActivity;
import com.prilavia.manager.view.my.PersonPageActivity;
import com.base.library.BaseActivity;
import com.base.library.view.RoundImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.driver.gilde.GlideRoundTransform;
import com.driver.http.callback.GsonCallback;
import com.driver.http.request.RequestCall;
import com.driver.util.AndroidUtil;
import com.driver.util.StringUtil;
import com.driver.util.TimeUtil;
import com.driver.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Receives the confirmation from SignCommitDialog through onCommitClick, which is the only path
 * from the commit button to the network call in commit().
 */
public class SignLessorActivity extends BaseActivity implements SignCommitDialog.OnCommitClickListener {
    private MyTransac mSignBean;
    private LinearLayout signHouseHead;
    private RelativeLayout rlHasHouseDetail;
    private TextView tvSignTitle;
    private ImageView ivHousePic;
    private TextView tvHouseTitle;
    private TextView tvHouseType;
    private TextView tvHouseArea;
    private TextView tvSignTimes;
    private TextView tvRentPrice;
    private LinearLayout llDepositPrice;
    private TextView tvRentDeposit;
    private TextView tvPayType;
    private LinearLayout llLesseeInfo;
    private View divider;
    private RoundImageView rivPersonHead;
    private TextView tvNickName;
    private TextView tvPersonInfo;
    private TextView tvToChat;
    private TextView tvToTelephone;
    private EditText etLesseeName;
    private EditText etIdCardNumber;
    private EditText etPhoneNumber;
    private TextView tvPreviewContract;
    private TextView tvCommit;
    private TextView tvToPreview;
    private LinearLayout llSigningStatus;
    private ImageView ivCheckSign;
    private TextView tvAgreement1;
    private TextView tvAgreement2;
    private TextView tvSignPlanHint;

    /**
     * mName, mCertNo and mMobile hold the signer data most recently read by a click handler;
     * commit() and preview() send these fields rather than reading the form themselves.
     */
    private String mName = "";
    private String mCertNo = "";
    private String mMobile = "";
    /**
     * Starts true, so the agreement check in the commit handler passes unless the user taps
     * ivCheckSign an odd number of times.
     */
    private boolean isCheckSign = true;
    /**
     * Set only by getHousePlan's response; showSignSuccessDialog fills in the bonus and hint only
     * when it is non-null.
     */
    private PlanDetail mPlanDetail;

    /**
     * The extra key must match the one read in initDate, and MyTransac must be Serializable for
     * putExtra to accept it.
     */
    public static void start(Context context, MyTransac transac) {
        Intent intent = new Intent();
        intent.putExtra("LesseeSign", transac);
        intent.setClass(context, SignLessorActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_sign_lessor, 0);
        setTitle("在线签约");
        // The order matters: initDate must load mSignBean before initUI reads it, and initView
        // must find the views before initListener and initUI use them.
        initDate();
        initView();
        initListener();
        initUI();
    }

    /**
     * Fills every section from mSignBean and the account user, and picks the status banner and
     * which action area is shown from the transaction status.
     */
    private void initUI() {

        RequestOptions options = new RequestOptions();
        options.optionalTransform(new GlideRoundTransform(this, 4));
        options.apply(new RequestOptions().placeholder(R.drawable.house_loading));
        Glide.with(this).load(mSignBean.house.listImageUrl).apply(options).into(ivHousePic);
        tvHouseTitle.setText(mSignBean.house.getTitle());
        tvHouseType.setText(mSignBean.house.getHouseInfo());
        // A zero area leaves the area view at its layout text instead of showing a zero value.
        if (mSignBean.house.buildArea != 0) {
            tvHouseArea.setText(mSignBean.house.buildArea + "平米");
        }
        String startTime = TimeUtil.formatYmdTimeEnFormat(mSignBean.startTime);
        String endTime = TimeUtil.formatYmdTimeEnFormat(mSignBean.endTime);
        tvSignTimes.setText(startTime + "至" + endTime);
        tvRentPrice.setText(mSignBean.rentPrice + "元/月");
        // The deposit row is hidden when the deposit is null, empty or the string "0", so a zero
        // deposit is never displayed.
        if (StringUtil.isNullOrEmpty(mSignBean.deposit) || "0".equals(mSignBean.deposit)) {

            llDepositPrice.setVisibility(View.GONE);
        } else {

            tvRentDeposit.setText(mSignBean.deposit + "元");
        }
        // payment can arrive as either a label or a numeric code; for example "2" and its label
        // both show the same label, while an unknown value such as "5" is shown unchanged by the
        // final else.
        if ("押一付一".equals(mSignBean.payment) || "1".equals(mSignBean.payment)) {

            tvPayType.setText("押一付一");
        } else if ("押一付三".equals(mSignBean.payment) || "2".equals(mSignBean.payment)) {
            tvPayType.setText("押一付三");
        } else if ("押一付六".equals(mSignBean.payment) || "3".equals(mSignBean.payment)) {

            tvPayType.setText("押一付六");
        } else if ("年付".equals(mSignBean.payment) || "4".equals(mSignBean.payment)) {

            tvPayType.setText("年付");
        } else {
            tvPayType.setText(mSignBean.payment);
        }

        // With no lessee user, both the lessee card and its divider are hidden so no empty block
        // remains.
        if (mSignBean == null || mSignBean.lesseeUser == null) {
            llLesseeInfo.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            llLesseeInfo.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            if (!StringUtil.isNullOrEmpty(mSignBean.lesseeUser.avatar))
                Glide.with(this).load(mSignBean.lesseeUser.avatar).into(rivPersonHead);
            // The avatar border colour follows gender: "1" and "2" each get their own colour, and
            // any other value, including null, gets grey.
            if ("1".equals(mSignBean.lesseeUser.gender)) {
                rivPersonHead.setmBorderOutsideColor(Color.parseColor("#4A90E2"));
            } else if ("2".equals(mSignBean.lesseeUser.gender)) {
                rivPersonHead.setmBorderOutsideColor(Color.parseColor("#F06E5E"));
            } else {
                rivPersonHead.setmBorderOutsideColor(Color.parseColor("#9B9B9B"));
            }
            tvNickName.setText(mSignBean.lesseeUser.nickname);
            // Cleared first because the parts are appended. For example, a non-zero age label, a
            // constellation "X" and an empty career give the age label, " | X | ", and then the
            // quoted fallback text.
            tvPersonInfo.setText("");
            if (mSignBean.lesseeUser.ageLabel!=0){
                tvPersonInfo.append(mSignBean.lesseeUser.getAgeLabel() + " | ");
            }
            if (!StringUtil.isNullOrEmpty(mSignBean.lesseeUser.constellation)){
                tvPersonInfo.append(mSignBean.lesseeUser.constellation + " | ");
            }
            if (!StringUtil.isNullOrEmpty(mSignBean.lesseeUser.career)) {
                tvPersonInfo.append(mSignBean.lesseeUser.career);
            } else {
                tvPersonInfo.append("\"科学家\"");
            }
        }

        // The phone field holds the lessor user's own number and is always locked, so the user
        // cannot edit the mobile that gets submitted.
        etPhoneNumber.setText(mSignBean.lessorUser.mobileNumber);
        etPhoneNumber.setFocusable(false);
        etPhoneNumber.setFocusableInTouchMode(false);

        // Name and certificate number are prefilled and locked only when the account already has
        // them, which is the case after a successful commit has saved them.
        User user = AccountManager.getInstance().getUser();
        if (user != null && !StringUtil.isNullOrEmpty(user.realName)) {
            etLesseeName.setText(user.realName);
            etLesseeName.setFocusable(false);
            etLesseeName.setFocusableInTouchMode(false);
        }
        if (user != null && !StringUtil.isNullOrEmpty(user.certNo)) {
            etIdCardNumber.setText(user.certNo);
            etIdCardNumber.setFocusable(false);
            etIdCardNumber.setFocusableInTouchMode(false);
        }

        // Status may be a label or a code: "1" means signing is in progress and shows the signing
        // controls, while "0" means signed and shows only the contract preview. Any other status
        // hides the banner and both action areas.
        if ("签订中".equals(mSignBean.status) || "1".equals(mSignBean.status)) {
            llSigningStatus.setVisibility(View.VISIBLE);
            tvToPreview.setVisibility(View.GONE);
            // overdue is parsed with Long.valueOf, so a non-numeric string would throw
            // NumberFormatException; an empty value just leaves the banner at its layout text.
            if (!StringUtil.isNullOrEmpty(mSignBean.overdue))
                tvSignTitle.setText("等待您签约，交易将在" + TimeUtil.formatMdhmTimeFormat2(Long.valueOf(mSignBean.overdue)) + "过期");
        } else if ("已签订".equals(mSignBean.status) || "0".equals(mSignBean.status)) {
            llSigningStatus.setVisibility(View.GONE);
            tvToPreview.setVisibility(View.VISIBLE);
            tvSignTitle.setText("恭喜！您已签约，祝您生活愉快！");
        } else {
            tvSignTitle.setVisibility(View.GONE);
            llSigningStatus.setVisibility(View.GONE);
            tvToPreview.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        tvToChat.setOnClickListener(listener);
        tvToTelephone.setOnClickListener(listener);
        tvPreviewContract.setOnClickListener(listener);
        tvToPreview.setOnClickListener(listener);
        tvCommit.setOnClickListener(listener);
        rivPersonHead.setOnClickListener(listener);
        rlHasHouseDetail.setOnClickListener(listener);
        ivCheckSign.setOnClickListener(listener);
        tvAgreement1.setOnClickListener(listener);
        tvAgreement2.setOnClickListener(listener);
    }

    private void initView() {
        signHouseHead = (LinearLayout) findViewById(R.id.signHouseHead);
        rlHasHouseDetail = (RelativeLayout) findViewById(R.id.rlHasHouseDetail);
        tvSignTitle = (TextView) findViewById(R.id.tvSignTitle);
        ivHousePic = (ImageView) findViewById(R.id.ivHousePic);
        tvHouseTitle = (TextView) findViewById(R.id.tvHouseTitle);
        tvHouseType = (TextView) findViewById(R.id.tvHouseType);
        tvHouseArea = (TextView) findViewById(R.id.tvHouseArea);
        tvSignTimes = (TextView) findViewById(R.id.tvSignTimes);
        tvRentPrice = (TextView) findViewById(R.id.tvRentPrice);
        llDepositPrice = (LinearLayout) findViewById(R.id.llDepositPrice);
        tvRentDeposit = (TextView) findViewById(R.id.tvRentDeposit);
        tvPayType = (TextView) findViewById(R.id.tvPayType);
        llLesseeInfo = (LinearLayout) findViewById(R.id.llLesseeInfo);
        divider = findViewById(R.id.divider);
        rivPersonHead = (RoundImageView) findViewById(R.id.rivPersonHead);
        tvNickName = (TextView) findViewById(R.id.tvNickName);
        tvPersonInfo = (TextView) findViewById(R.id.tvPersonInfo);
        tvToChat = (TextView) findViewById(R.id.tvToChat);
        tvToTelephone = (TextView) findViewById(R.id.tvToTelephone);
        etLesseeName = (EditText) findViewById(R.id.etLesseeName);
        etIdCardNumber = (EditText) findViewById(R.id.etIdCardNumber);
        etPhoneNumber = (EditText) findViewById(R.id.etPhoneNumber);
        tvPreviewContract = (TextView) findViewById(R.id.tvPreviewContract);
        tvCommit = (TextView) findViewById(R.id.tvCommit);
        tvToPreview = (TextView) findViewById(R.id.tvToPreview);
        llSigningStatus = (LinearLayout) findViewById(R.id.llSigningStatus);
        ivCheckSign = (ImageView) findViewById(R.id.ivCheckSign);
        tvAgreement1 = (TextView) findViewById(R.id.tvAgreement1);
        tvAgreement2 = (TextView) findViewById(R.id.tvAgreement2);
        tvSignPlanHint = (TextView) findViewById(R.id.tvSignPlanHint);
    }

    private void initDate() {

        // Reads the extra written by start(); initUI dereferences mSignBean without a guard, so
        // the activity has to be launched through start().
        mSignBean = (MyTransac) getIntent().getSerializableExtra("LesseeSign");
    }

    /**
     * The dialog calls back onCommitClick on this activity, which runs commit().
     */
    private void showDialog() {
        SignCommitDialog commitDialog = new SignCommitDialog(this);
        commitDialog.setOnCommitClickListener(this);
        commitDialog.show();
    }

    @Override
    public void onCommitClick() {
        commit();
    }

    /**
     * A single listener handles every clickable view, dispatching by view id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvToPreview:
                    if (mSignBean == null) {
                        return;
                    }
                    // With no stored contract URL, the preview is built from the lessor data
                    // already on the transaction, not from the form fields.
                    if (StringUtil.isNullOrEmpty(mSignBean.url)) {
                        mName = mSignBean.lessor.name;
                        mCertNo = mSignBean.lessor.certNo;
                        mMobile = mSignBean.lessor.mobile;
                        preview();
                        return;
                    }
                    WebActivity.start(SignLessorActivity.this, mSignBean.url, "房租租赁合同");
                    break;
                case R.id.tvToChat:
                    ChatActivity.start(SignLessorActivity.this, mSignBean.lesseeUser.id, mSignBean.lesseeUser.nickname, mSignBean.lesseeUser.avatar, mSignBean.lesseeUser.gender, mSignBean.lesseeUser.isAdministrators);
                    break;
                case R.id.tvToTelephone:
                    // Dials only when a lessee with a non-empty number exists; otherwise it shows
                    // a toast.
                    if (mSignBean.lesseeUser != null && !StringUtil.isNullOrEmpty(mSignBean.lesseeUser.mobileNumber)) {
                        AndroidUtil.dial(SignLessorActivity.this, mSignBean.lesseeUser.mobileNumber);
                    } else {
                        ToastUtil.show("对方电话为空！");
                    }
                    break;
                case R.id.tvPreviewContract:
                    // Previewing reads the form without validation, so a contract can be previewed
                    // with blank fields.
                    mName = etLesseeName.getText().toString();
                    mCertNo = etIdCardNumber.getText().toString();
                    mMobile = etPhoneNumber.getText().toString();
                    preview();
                    break;
                case R.id.tvCommit:
                    // The checks run in order and stop at the first failure with its own toast:
                    // empty name, empty certificate, invalid certificate, empty mobile, mobile
                    // length, then the agreement flag.
                    mName = etLesseeName.getText().toString();
                    mCertNo = etIdCardNumber.getText().toString();
                    mMobile = etPhoneNumber.getText().toString();
                    if (StringUtil.isNullOrEmpty(mName)) {
                        ToastUtil.show("请输入姓名");
                        return;
                    }
                    if (StringUtil.isNullOrEmpty(mCertNo)) {
                        ToastUtil.show("请输入证件号码");
                        return;
                    }
                    if (!StringUtil.IsCardID(mCertNo)) {
                        ToastUtil.show("请输入正确的证件号码");
                        return;
                    }
                    if (StringUtil.isNullOrEmpty(mMobile)) {
                        ToastUtil.show("请输入联系方式");
                        return;
                    }
                    // Only the length is checked, so any 11-character string passes, for example
                    // an 11-digit number.
                    if (11 != mMobile.length()) {
                        ToastUtil.show("请输入正确的联系方式");
                        return;
                    }
                    if (!isCheckSign) {
                        ToastUtil.show("请阅读并勾选协议内容");
                        return;
                    }

                    // Commit is not sent here; it happens only after the user confirms in the
                    // dialog.
                    showDialog();
                    break;
                case R.id.rlHasHouseDetail:
                    // The house detail screen opens only when isHasHouse is exactly "1".
                    if ("1".equals(mSignBean.isHasHouse)) {
                        HasHouseDetailActivity.start(SignLessorActivity.this, mSignBean.house.id);
                    }
                    break;
                case R.id.rivPersonHead:
                    PersonPageActivity.start(SignLessorActivity.this, mSignBean.lesseeUser.id);
                    break;
                case R.id.ivCheckSign:
                    // Toggles the flag and swaps the radio image so that the icon matches the
                    // value the commit check reads.
                    isCheckSign = !isCheckSign;
                    if (isCheckSign) {
                        ivCheckSign.setImageResource(R.drawable.radio_checked);
                    } else {
                        ivCheckSign.setImageResource(R.drawable.radio_unchecked);
                    }
                    break;
                case R.id.tvAgreement1:
                    // Both agreement links go through Constants.getLinkWithParams, which fills the
                    // %s placeholder before the web view opens.
                    WebActivity.start(SignLessorActivity.this, Constants.getLinkWithParams("https://api.rentapp.example/sign/tiaokuan?pf=android&cityId=%s"));
                    break;
                case R.id.tvAgreement2:
                    WebActivity.start(SignLessorActivity.this, Constants.getLinkWithParams("https://api.rentapp.example/staticPage?pf=android&cityId=%s&name=disclaimer"));
                    break;
            }
        }
    };

    /**
     * Sends the signer fields captured by the commit handler together with the transaction's fixed
     * terms; type is always LESSOR. Start and end times are turned into strings by concatenation.
     */
    public void commit() {
        Map<String, String> params = new HashMap<>();
        params.put("id", mSignBean.id);
        params.put("type", "LESSOR");
        params.put("name", mName);
        params.put("certNo", mCertNo);
        params.put("mobile", mMobile);
        params.put("houseId", mSignBean.house.id);
        params.put("communityName", mSignBean.house.communityName);
        params.put("rentPrice", mSignBean.rentPrice);
        params.put("deposit", mSignBean.deposit);
        params.put("payment", mSignBean.payment);
        params.put("startTime", "" + mSignBean.startTime);
        params.put("endTime", "" + mSignBean.endTime);
        params.put("address", mSignBean.address);

        // onBefore shows the progress bar and both error callbacks dismiss it, so the bar is
        // hidden on every outcome.
        HttpUtil.post(API.signSave(params)).execute(new GsonCallback<MyTransac>() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                showBar();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show("啊哦，网络出错喽");
                dismissBar();
            }

            @Override
            public void onError(int code, int innerCode, String message) {
                ToastUtil.show(message);
                dismissBar();
            }

            @Override
            public void onResponse(MyTransac response) {
                dismissBar();
                // dismissBar runs before this check so the bar is cleared even if the activity is
                // closing; the view updates are skipped in that case.
                if (isFinishing()) {
                    return;
                }
                ToastUtil.show("提交成功");
                // Replacing the bean means a later preview tap uses the server's returned url and
                // lessor data.
                mSignBean = response;
                tvSignTitle.setText("恭喜！您已签约，祝您生活愉快！");
                llSigningStatus.setVisibility(View.GONE);
                tvToPreview.setVisibility(View.VISIBLE);
                User user = AccountManager.getInstance().getUser();
                // Only empty fields are filled, so existing account values are not overwritten;
                // saving the user makes initUI prefill and lock these fields next time.
                if (StringUtil.isNullOrEmpty(user.realName)) {
                    user.realName = mName;
                }
                if (StringUtil.isNullOrEmpty(user.certNo)) {
                    user.certNo = mCertNo;
                }
                AccountManager.getInstance().saveUser(user);
            }
        });
    }

    /**
     * Uses the same parameter set as commit(), so the previewed contract reflects exactly what
     * would be submitted.
     */
    private void preview() {

        Map<String, String> params = new HashMap<>();
        params.put("id", mSignBean.id);
        params.put("type", "LESSOR");
        params.put("name", mName);
        params.put("certNo", mCertNo);
        params.put("mobile", mMobile);
        params.put("houseId", mSignBean.house.id);
        params.put("communityName", mSignBean.house.communityName);
        params.put("rentPrice", mSignBean.rentPrice);
        params.put("deposit", mSignBean.deposit);
        params.put("payment", mSignBean.payment);
        params.put("startTime", "" + mSignBean.startTime);
        params.put("endTime", "" + mSignBean.endTime);
        params.put("address", mSignBean.address);
        RequestCall requestCall = HttpUtil.get(API.signPreview(params));
        // The call is only built to obtain the request URL for the web view
        requestCall.buildCall(new GsonCallback<Object>() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(Object response) {
            }

            @Override
            public void onError(int code, int innerCode, String message) {
            }
        });
        // getRequest() is read after buildCall, and its full URL, query string included, is what
        // the web view loads.
        WebActivity.start(SignLessorActivity.this, requestCall.getRequest().url().toString(), "房屋租赁合同");
    }

    /**
     * Fetches the promotion for the given id; on success it stores it in mPlanDetail and shows a
     * hint with the bonus amount, with the plan title rendered as a clickable span.
     */
    private void getHousePlan(String promotionId) {
        HttpUtil.get(API.matchPromotion(promotionId)).execute(new GsonCallback<PlanDetail>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show("啊哦，网络出错喽");
            }

            @Override
            public void onError(int code, int innerCode, String message) {
                ToastUtil.show(message);
            }

            @Override
            public void onResponse(PlanDetail response) {
                mPlanDetail = response;
                tvSignPlanHint.setVisibility(View.VISIBLE);
                // The bonus is concatenated directly into the hint text, so a bonus of 50 reads as
                // 50 followed by the currency unit.
                String signPlanHint = "根据《趣签约计划》，您在此刻完成签约，可获得" + response.bonus + "元现金奖励（以最终完成签约时间为准）";
                AndroidUtil.setTextClickableSpan(tvSignPlanHint, signPlanHint, Color.parseColor("#4E92DF"), new View.OnClickListener() {
                    @Override
                    public void onClick(View widget) {
                    }
                }, "《趣签约计划》");
            }
        });

    }

    private void showSignSuccessDialog() {
        SignSuccessDialog dialog = new SignSuccessDialog(this);
        // Dismissing the success dialog, by any means, opens the red-packet dialog next.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showWatchWXDialog();
            }
        });
        dialog.show();
        // The hint and price are set after show(); without a fetched plan, the dialog keeps its
        // own defaults.
        if (mPlanDetail != null) {
            dialog.setHint(mPlanDetail.tips);
            dialog.setPrice(mPlanDetail.bonus + "元");
        }
    }

    /**
     * Shown only from the success dialog's dismiss listener.
     */
    private void showWatchWXDialog() {
        GetRedPacketDialog dialog = new GetRedPacketDialog(this);
        dialog.show();
    }

}
