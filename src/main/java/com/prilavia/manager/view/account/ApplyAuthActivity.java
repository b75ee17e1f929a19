/*
 * Collects an agent's company, real name and ID number, posts them, then launches liveness
 * detection. The company field works as a search box: typing queries matching companies and lists
 * them in a popup. Only picking one sets mApartmentId, which submission requires. mCompanySelected
 * is a one-shot flag that lets the popup set the field text without the text watcher clearing that
 * choice or searching again. The fields are prefilled from the stored user.
 */
package com.prilavia.manager.view.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.manager.AccountManager;
import com.prilavia.manager.model.Company;
import com.prilavia.manager.model.CompanyParent;
import com.prilavia.manager.model.User;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.view.dialog.AuthIdNumberDialog;
import com.prilavia.manager.view.dialog.CompanyPopup;
import com.base.library.BaseActivity;
import com.driver.http.callback.GsonCallback;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow;

import java.util.HashMap;
import java.util.regex.Pattern;

import cn.zenbedex.android.liveness.LivenessDetectActivity;
import okhttp3.Call;

/**
 * 经纪人认证：所在公司、实名信息，提交后进行人脸识别
 */
public class ApplyAuthActivity extends BaseActivity {

    private EditText etCompany;
    private EditText etRealName;
    private EditText etIdNumber;
    private CompanyPopup companyPopup;
    /**
     * Server id of the chosen company; null whenever the field was typed rather than picked.
     */
    private String mApartmentId;
    private String mBrand;
    /**
     * Set just before a programmatic setText; afterTextChanged consumes and clears it.
     */
    private boolean mCompanySelected;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ApplyAuthActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_apply_auth, 0);
        setTitle("经纪人认证");
        etCompany = (EditText) findViewById(R.id.etCompany);
        etRealName = (EditText) findViewById(R.id.etRealName);
        etIdNumber = (EditText) findViewById(R.id.etIdNumber);
        companyPopup = new CompanyPopup(this);

        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            // Prefills a saved company as already selected; the watcher is attached only later in
            // initListener, so this text starts no search.
            if (!StringUtil.isNullOrEmpty(user.apartmentId)) {
                mApartmentId = user.apartmentId;
                mBrand = user.brand;
                mCompanySelected = true;
                etCompany.setText(user.apartmentName);
                mCompanySelected = false;
            }
            etRealName.setText(user.realName);
            etIdNumber.setText(user.certNo);
        }
        initListener();
    }

    private void initListener() {
        etCompany.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mCompanySelected) {
                    mCompanySelected = false;
                    return;
                }
                // Any typed change drops the selection, so the company must be picked again from
                // the list.
                mApartmentId = null;
                if (s.toString().trim().length() > 0) {
                    searchCompany(s.toString().trim());
                } else {
                    companyPopup.dismiss();
                }
            }
        });
        companyPopup.setOnSelectListener(new CompanyPopup.OnSelectListener() {
            @Override
            public void onSelect(Company company) {
                mApartmentId = String.valueOf(company.id);
                mBrand = company.brand;
                // Order matters: the flag must be set before setText so the watcher keeps the id
                // just assigned.
                mCompanySelected = true;
                etCompany.setText(company.name);
                // Moves the cursor to the end of the inserted name.
                etCompany.setSelection(etCompany.length());
            }
        });
        findViewById(R.id.tvApplyCompany).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplyApartmentActivity.start(ApplyAuthActivity.this);
            }
        });
        findViewById(R.id.tvSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkSubmit();
            }
        });
    }

    private void searchCompany(final String name) {
        HttpUtil.get(API.getApartment(name)).execute(new GsonCallback<CompanyParent>() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onError(int code, int subCode, String message) {
                ToastUtil.show(message);
            }

            @Override
            public void onResponse(CompanyParent response) {
                // Stale replies are dropped: the activity is finishing, a company was picked
                // meanwhile, or the field no longer equals the searched text. For example, a reply
                // for "ab" that arrives after the user typed "abc" is ignored.
                if (isFinishing() || mApartmentId != null || !name.equals(etCompany.getText().toString().trim())) return;
                // No matches hide the popup.
                if (response == null || response.items == null || response.items.size() == 0) {
                    companyPopup.dismiss();
                    return;
                }
                companyPopup.bindData(response.items);
                // New results replace the popup contents, and the popup is shown only if it is not
                // already visible.
                if (!companyPopup.isShowing()) {
                    companyPopup.showOnAnchor(etCompany, RelativePopupWindow.VerticalPosition.BELOW, RelativePopupWindow.HorizontalPosition.ALIGN_LEFT);
                }
            }
        });
    }

    private void checkSubmit() {
        final String realName = etRealName.getText().toString().trim();
        final String certNo = etIdNumber.getText().toString().trim();
        // Checks run in field order and stop at the first failure with a toast.
        if (StringUtil.isNullOrEmpty(mApartmentId)) {
            ToastUtil.show("请从列表中选择所在公司");
            return;
        }
        if (StringUtil.isNullOrEmpty(realName)) {
            ToastUtil.show("请输入真实姓名");
            return;
        }
        // Accepts 17 digits followed by a digit or X/x, or exactly 15 digits; 16 digits, or a
        // letter anywhere else, fails.
        if (!Pattern.matches("^\\d{17}[\\dXx]$|^\\d{15}$", certNo)) {
            ToastUtil.show("请输入正确的身份证号");
            return;
        }
        // The ID number is shown for confirmation first, and submit runs only from the OK button.
        AuthIdNumberDialog dialog = AuthIdNumberDialog.newInstance(this);
        dialog.withTitle("请确认身份证号").withMessage(certNo + "\n认证通过后不可修改").withOkButtonText("确认无误")
                .withBtnOkClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submit(realName, certNo);
                    }
                }).withCancleTouchOutside().show();
    }

    private void submit(String realName, String certNo) {
        HashMap<String, String> map = new HashMap<>();
        map.put("apartmentId", mApartmentId);
        // The name sent is the field text, which matches the picked or prefilled name, because any
        // edit would have cleared mApartmentId.
        map.put("apartmentName", etCompany.getText().toString().trim());
        map.put("brand", mBrand);
        map.put("realName", realName);
        map.put("certNo", certNo);
        // The progress bar is dismissed in every callback.
        showBar();
        HttpUtil.post(API.administratorProfileAndAuthentication(map)).execute(new GsonCallback<User>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissBar();
                ToastUtil.show("啊哦，网络出错喽");
            }

            @Override
            public void onError(int code, int subCode, String message) {
                dismissBar();
                ToastUtil.show(message);
            }

            @Override
            public void onResponse(User user) {
                dismissBar();
                // Liveness detection starts even when the response body is null.
                if (user != null) {
                    AccountManager.getInstance().updateUser(user);
                }
                //人脸识别，结果由FaceErrorActivity提交，成功后关闭本页
                startActivity(new Intent(ApplyAuthActivity.this, LivenessDetectActivity.class));
            }
        });
    }
}
