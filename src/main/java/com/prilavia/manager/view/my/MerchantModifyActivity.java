/*
 * Lets a merchant edit their professional profile: up to three key communities, a
 * self-introduction of at least 30 characters, selectable agent tags, and two single-image pickers
 * for a business license and an adviser card. Callers open it with startActivityForResult and pass
 * the current values as extras. onCreate binds the views, fills them from the extras and the
 * logged-in user, and loads the tag list from the server. Text watchers keep the finish button
 * enabled only while checkData passes. On finish, a changed image first triggers a server-driven
 * confirmation that promotes the new image URL; otherwise the edits are posted and RESULT_OK is
 * returned.
 */
package com.prilavia.manager.view.my;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.manager.AccountManager;
import com.prilavia.manager.model.PersionalInfoAlert;
import com.prilavia.manager.model.User;
import com.prilavia.manager.utils.FlytekJsonParser;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.view.publish.PublishAddPictureFragment;
import com.prilavia.manager.view.weidgets.HouseTagLayout;
import com.base.library.BaseActivity;
import com.base.library.NiftyDialog;
import com.driver.http.callback.GsonCallback;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.qiniu.android.utils.StringUtils;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Request;

public class MerchantModifyActivity extends BaseActivity {

    private static int requestCodes;
    private RelativeLayout rlImageContainer,rlImageContainer2;
    private TextView tvWordLimit,tvComplete,tvCompanyName,tvBrand,tvPhoneNumber,tvVoiceToText,tvSayNumber;
    private EditText etCommunity1,etCommunity2,etCommunity3,etWantToSay;
    private String mMainCommunity,mPersonalProfile,mAgentTag;
    private HouseTagLayout agentTagLayout;
    private RecognizerDialog mIatDialog;// 语音听写UI
    /**
     * The _last value is the URL the form will submit, seeded from the intent; _now is whatever
     * the picker currently holds, set by the image listeners.
     */
    private String businessLicense_last,businessLicense_now;//商家营业执照
    private String informationCard_last,informationCard_now;//顾问名片
    /**
     * Each picker fragment is created with this limit, so it holds at most one image.
     */
    private int MAX_SIZE = 1;
    private PublishAddPictureFragment fragment,fragment2;

    /**
     * The extra keys written here must match the ones read back in initData.
     */
    public static void start(Activity activity,
                             String mainCommunity,String personalProfile,String agentTag,
                             String businessLicense,String informationCard,
                             int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, MerchantModifyActivity.class);
        intent.putExtra("mainCommunity", mainCommunity);
        intent.putExtra("personalProfile", personalProfile);
        intent.putExtra("agentTag", agentTag);
        intent.putExtra("businessLicense", businessLicense);
        intent.putExtra("informationCard", informationCard);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Variant without image extras, so both _last fields start null and the pickers open with no
     * image.
     */
    public static void start(Activity activity,
                             String mainCommunity,String personalProfile,String agentTag,
                             int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, MerchantModifyActivity.class);
        intent.putExtra("mainCommunity", mainCommunity);
        intent.putExtra("personalProfile", personalProfile);
        intent.putExtra("agentTag", agentTag);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_merchant_modify, 0);
        setTitle("编辑从业资料");
        initFlytek();
        initView();
        initData();
        initListner();
        // Runs after initListner because setting a click listener makes tvComplete clickable
        // again; this call restores the disabled state when the form is incomplete.
        setPublishBtn();
    }

    private void initNoDataView(){
        fragment = PublishAddPictureFragment.newInstance(MAX_SIZE,"");
        fragment.setImageChangeListener(imageChangeListener1);
        getSupportFragmentManager().beginTransaction().add(R.id.rlImageContainer, fragment).commit();

        fragment2 = PublishAddPictureFragment.newInstance(MAX_SIZE,"");
        fragment2.setImageChangeListener(imageChangeListener2);
        getSupportFragmentManager().beginTransaction().add(R.id.rlImageContainer2, fragment2).commit();
    }

    /**
     * Creates the speech dialog; mInitListener reports any engine start-up failure.
     */
    private void initFlytek() {
        mIatDialog = new RecognizerDialog(this, mInitListener);
    }

    /**
     * Binds the fields that initData and initListner use, so it has to run before both.
     */
    private void initView() {
        initNoDataView();
        mIatDialog = new RecognizerDialog(this, mInitListener);
        etCommunity1 = (EditText) findViewById(R.id.etCommunity1);
        etCommunity2 = (EditText) findViewById(R.id.etCommunity2);
        etCommunity3 = (EditText) findViewById(R.id.etCommunity3);
        etWantToSay = (EditText) findViewById(R.id.etWantToSay);
        tvVoiceToText = (TextView) findViewById(R.id.tvVoiceToText);
        tvSayNumber = (TextView) findViewById(R.id.tvSayNumber);
        tvWordLimit = (TextView) findViewById(R.id.tvWordLimit);
        tvComplete = (TextView) findViewById(R.id.tvComplete);
        rlImageContainer = (RelativeLayout) findViewById(R.id.rlImageContainer);
        rlImageContainer2 = (RelativeLayout) findViewById(R.id.rlImageContainer2);
        tvCompanyName = (TextView) findViewById(R.id.tvCompanyName);
        tvBrand = (TextView) findViewById(R.id.tvBrand);
        tvPhoneNumber = (TextView) findViewById(R.id.tvPhoneNumber);
        agentTagLayout = (HouseTagLayout) findViewById(R.id.agentTagLayout);
    }

    private void initListner() {
        tvVoiceToText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From Android 6.0 the microphone permission is checked at runtime. When it is
                // missing, the request uses code 213, which onRequestPermissionsResult matches,
                // and the dialog is not opened, so the user must tap again after granting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(MerchantModifyActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(MerchantModifyActivity.this,
                                new String[] { Manifest.permission.RECORD_AUDIO }, 213);
                        return;
                    }
                }
                mIatDialog.setListener(mRecognizerDialogListener);
                mIatDialog.show();
                ToastUtil.show("请开始说话...");
            }
        });

        etWantToSay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts untrimmed characters. For example, 45 characters show "45/60" in grey
                // with the hint hidden, and exactly 60 turns the counter red.
                int textSize = s.toString().length();
                tvWordLimit.setText(textSize+"/60");
                if (textSize == 60) {
                    tvWordLimit.setTextColor(getResources().getColor(R.color.common_red));
                } else {
                    tvWordLimit.setTextColor(getResources().getColor(R.color.grey_9B));
                }

                if (textSize < 30) {
                    tvSayNumber.setVisibility(View.VISIBLE);
                } else {
                    tvSayNumber.setVisibility(View.GONE);
                }
                // Also refreshes the button, and checkData trims before counting. For example, 29
                // characters plus a trailing space count 30 here and hide the hint, but trim to 29
                // there, which shows it again.
                setPublishBtn();
            }
        });

        etCommunity1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the first community and the profile gate the button, so only these two
                // fields carry a watcher.
                setPublishBtn();
            }
        });

        tvComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the communities string joined by 、 and skips blank fields. For example,
                // "A", "", "C" gives "A、C", which initData later splits back into the first two
                // fields.
                String mainCommunity = "";
                String community1 = etCommunity1.getText().toString().trim();
                if (StringUtil.isNullOrEmpty(community1)) {
                    ToastUtil.show("请输入重点小区1");
                    return;
                } else {
                    mainCommunity = community1;
                }

                String community2 = etCommunity2.getText().toString().trim();
                if (!StringUtil.isNullOrEmpty(community2)) {
                    mainCommunity = mainCommunity + "、" + community2;
                }

                String community3 = etCommunity3.getText().toString().trim();
                if (!StringUtil.isNullOrEmpty(community3)) {
                    mainCommunity = mainCommunity + "、" + community3;
                }

                // The same rules as checkData are applied again here; each failing rule stops with
                // a toast before any request is made.
                String personalProfile = etWantToSay.getText().toString().trim();
                if (StringUtil.isNullOrEmpty(personalProfile)) {
                    ToastUtil.show("请输入个人简介");
                    return;
                } else if (personalProfile.length() < 30) {
                    tvSayNumber.setVisibility(View.VISIBLE);
                    ToastUtil.show("个人简介不能少于30个字");
                    return;
                }
                String agentTag = agentTagLayout.getAllSelectedTag();

                // && binds tighter than ||, so this reads as: a license is picked and differs from
                // the submitted one, or a card is picked and differs. Example: last "a" and now
                // "b" goes to the alert; once confirmed, last becomes "b", and the next tap posts.
                if (!(StringUtils.isNullOrEmpty(businessLicense_now)) && !(businessLicense_now.equals(businessLicense_last))
                        || !(StringUtils.isNullOrEmpty(informationCard_now)) && !(informationCard_now.equals(informationCard_last))) {
                    // No post happens on this path. The dialog's confirm only updates the _last
                    // fields, and a second tap on the finish button sends them.
                    updatePersonalInfoAlert();
                } else {
                    commitModify(mainCommunity, personalProfile, agentTag);
                }
            }
        });
    }

    private void initData() {
        User user = AccountManager.getInstance().getUser();
        if (null != user) {
            tvCompanyName.setText("公司信息：" + user.apartmentName);
            tvBrand.setText("公司品牌：" + user.brand);
            tvPhoneNumber.setText("手机号：" + user.mobileNumber);
        }

        Intent intent = getIntent();
        mMainCommunity = intent.getStringExtra("mainCommunity");
        mPersonalProfile = intent.getStringExtra("personalProfile");
        mAgentTag = intent.getStringExtra("agentTag");
        businessLicense_last = intent.getStringExtra("businessLicense");
        informationCard_last = intent.getStringExtra("informationCard");

        // Each picker starts with the previously submitted image URL, and its listener copies
        // later changes into the matching _now field.
        fragment = PublishAddPictureFragment.newInstance(MAX_SIZE,businessLicense_last);
        fragment.setHouseId(user.id);
        fragment.setImageChangeListener(imageChangeListener1);
        getSupportFragmentManager().beginTransaction().add(R.id.rlImageContainer, fragment).commit();

        fragment2 = PublishAddPictureFragment.newInstance(MAX_SIZE,informationCard_last);
        fragment2.setHouseId(user.id);
        fragment2.setImageChangeListener(imageChangeListener2);
        getSupportFragmentManager().beginTransaction().add(R.id.rlImageContainer2, fragment2).commit();

        // Splits on the same separator the click handler joins with; only the first three parts
        // are used and any further parts are ignored.
        if (!StringUtil.isNullOrEmpty(mMainCommunity)) {
            String[] communityArr = mMainCommunity.split("、");
            for (int i = 0; i < communityArr.length; i++) {
                if(i == 0) etCommunity1.setText(communityArr[i]);
                if(i == 1) etCommunity2.setText(communityArr[i]);
                if(i == 2) etCommunity3.setText(communityArr[i]);
            }
        }

        if(!StringUtil.isNullOrEmpty(mPersonalProfile)){
            etWantToSay.setText(mPersonalProfile);
            tvWordLimit.setText((mPersonalProfile.length())+"/60");
        }

        // Called after the extras are read because the response handler needs mAgentTag to
        // preselect tags.
        getAgentLabel();
    }

    /**
     * Loads the available tag names. A null or empty list leaves the tag layout untouched, and
     * errors only show a toast.
     */
    private void getAgentLabel() {
        HttpUtil.get(API.getAgentLabel()).execute(new GsonCallback<ArrayList<String>>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show("啊哦，网络出错嘞");
            }

            @Override
            public void onError(int httpStatus, int status, String message) {
                ToastUtil.show(message);
            }

            @Override
            public void onResponse(ArrayList<String> response) {
                if (null != response && response.size() > 0) {
                    agentTagLayout.addTagList(response.toArray(new String[response.size()]));
                    // Preselection comes after addTagList so that it applies to the tags just
                    // added.
                    agentTagLayout.setTagsStatus(mAgentTag);
                }
            }
        });
    }

    /**
     * Switches both clickability and background: red means the form passes checkData, grey means
     * it does not.
     */
    private void setPublishBtn(){
        boolean b = checkData();
        if(b){
            tvComplete.setClickable(true);
            tvComplete.setBackgroundResource(R.drawable.shape_red_round_bg);
        }else{
            tvComplete.setClickable(false);
            tvComplete.setBackgroundResource(R.drawable.shape_c8_round_bg);
        }
    }

    /**
     * Returns true only when the trimmed first community is non-empty and the trimmed profile has
     * at least 30 characters. It also shows or hides tvSayNumber as a side effect, so every call
     * updates the hint.
     */
    private boolean checkData(){
        if(StringUtil.isNullOrEmpty(etCommunity1.getText().toString().trim())){
            return false;
        }
        String personalProfile = etWantToSay.getText().toString().trim();
        if(StringUtil.isNullOrEmpty(personalProfile)){
            return false;
        }else{
            if (personalProfile.length() < 30) {
                tvSayNumber.setVisibility(View.VISIBLE);
                return false;
            } else {
                tvSayNumber.setVisibility(View.GONE);
                return true;
            }
        }
    }

    /**
     * Asks the server whether changing these images needs a warning. A progress bar covers the
     * request and is dismissed on every outcome.
     */
    private void updatePersonalInfoAlert(){
        HttpUtil.get(API.updatePersonalInfoAlert()).execute(new GsonCallback<PersionalInfoAlert>() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                showBar();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissBar();
                ToastUtil.show("啊哦，网络出错嘞");
            }

            @Override
            public void onError(int httpStatus, int status, String message) {
                dismissBar();
                ToastUtil.show(message);
            }

            @Override
            public void onResponse(final PersionalInfoAlert response) {
                dismissBar();
                // When no alert is requested, nothing further happens on this tap.
                if (response.isIsAlert()) {
                    // Posts the dialog to the main thread so it is built there whichever thread
                    // delivers the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showTipDialog(response.getContent());
                        }
                    });
                }
            }
        });
    }

    /**
     * Confirming promotes each non-empty _now URL to _last so that commitModify will send it.
     * Cancelling or dismissing keeps the old URLs, so the next tap shows the alert again.
     */
    private void showTipDialog(String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MerchantModifyActivity.this);
        builder.setMessage(title);

        builder.setPositiveButton("确认修改", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(!StringUtil.isNullOrEmpty(businessLicense_now)){
                    businessLicense_last = businessLicense_now;
                }
                if(!StringUtil.isNullOrEmpty(informationCard_now)){
                    informationCard_last = informationCard_now;
                }
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Posts the edits with the _last image URLs, so a picked image reaches the server only after
     * it was confirmed through the alert.
     */
    private void commitModify(String mainCommunity,String personalProfile,String agentTag){
        HttpUtil.post(API.modifyMerchantInfo(mainCommunity, personalProfile, agentTag, businessLicense_last, informationCard_last)).execute(new GsonCallback<Object>() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                showBar();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissBar();
                ToastUtil.show("啊哦，网络出错嘞");
            }

            @Override
            public void onError(int httpStatus, int status, String message) {
                dismissBar();
                ToastUtil.show(message);
            }

            @Override
            public void onResponse(Object response) {
                dismissBar();
                // RESULT_OK tells the activity that launched this screen for a result that the
                // profile changed, before this screen closes.
                setResult(Activity.RESULT_OK);
                ToastUtil.show("编辑成功");
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 213 is the code used when the voice button requests RECORD_AUDIO.
        if (requestCode == 213) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // 权限申请被拒绝，
                boolean showDialog = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]);
                // When the system will no longer show its own prompt for this permission, the user
                // is pointed to the app settings instead.
                if (!showDialog) {
                    showPermission();
                }
            }
        }
    }

    /**
     * Offers to open this app's settings page so the microphone permission can be enabled by hand.
     */
    public void showPermission() {
        NiftyDialog dialog = NiftyDialog.newInstance(this)
                .withMessage("您未允许获取手机录音权限，您可以在系统设置中开启麦克风或录音权限")
                .withBtnOKText("去设置")
                .withBtnCancleText("不想设置")
                .withCancle(true)
                .withBtnOkClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // API 9 and later use the app details settings action with a package: URI.
                        // Older versions open the settings activity by class name and pass the
                        // package as an extra.
                        if (Build.VERSION.SDK_INT >= 9) {
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                        } else if (Build.VERSION.SDK_INT <= 8) {
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                        }
                        startActivity(intent);
                    }
                });
        dialog.withCancleTouchOutside();
        dialog.show();
    }

    /**
     * 语音听写UI事件监听
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        @Override
        public void onResult(RecognizerResult result, boolean arg1) {
            // The recognizer result is JSON, parsed into plain text. Non-empty text is appended to
            // the profile and the cursor moved to the end, which also fires the profile watcher.
            String text = FlytekJsonParser.parseIatResult(result.getResultString());
            if(!StringUtil.isNullOrEmpty(text)) {
                etWantToSay.append(text);
                etWantToSay.setSelection(etWantToSay.length());
            }
        }

        @Override
        public void onError(SpeechError error) {
            // Shows the recognizer's readable error description.
            ToastUtil.show(error.getPlainDescription(true));
        }

    };

    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            // Any code other than SUCCESS from the speech engine is shown to the user in a toast.
            if (code != ErrorCode.SUCCESS) {
                ToastUtil.show("初始化失败，错误码：" + code);
            }
        }
    };

    private PublishAddPictureFragment.OnImageChangeListener imageChangeListener1 = new PublishAddPictureFragment.OnImageChangeListener() {
        @Override
        public void onImageChange() {
            // Keeps the picker's current URLs; these are compared with businessLicense_last when
            // finish is tapped.
            businessLicense_now = fragment.getUrls();
        }
    };

    private PublishAddPictureFragment.OnImageChangeListener imageChangeListener2 = new PublishAddPictureFragment.OnImageChangeListener() {
        @Override
        public void onImageChange() {
            // Keeps the adviser card picker's URLs, compared with informationCard_last when finish
            // is tapped.
            informationCard_now = fragment2.getUrls();
        }
    };
}
