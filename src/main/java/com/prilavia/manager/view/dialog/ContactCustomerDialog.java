/*
 * Dialog for contacting a customer. setContent fills the title, description, remark and an
 * optional WeChat row from a ToastContent, and can start countdowns on the copy and call buttons.
 * Copy puts the WeChat number on the clipboard. Call sends one request whose reply is ignored,
 * then fetches the phone number and dials it. setContent must run before either button is used,
 * since both read mContent.
 */
package com.prilavia.manager.view.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.model.DKPhone;
import com.prilavia.manager.model.ToastContent;
import com.prilavia.manager.utils.HttpUtil;
import com.base.library.CountDownButtonHelper;
import com.driver.http.callback.GsonCallback;
import com.driver.util.AndroidUtil;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;

import okhttp3.Call;

/**
 * 联系客户：电话、微信
 */
public class ContactCustomerDialog extends Dialog {

    private TextView tvTitle;
    private TextView tvDesc;
    private TextView tvRemark;
    private LinearLayout llWechat;
    private TextView tvWechat;
    private TextView tvCopyWechat;
    private TextView tvCall;
    private ToastContent mContent;

    public static ContactCustomerDialog newInstance(Context context) {
        return new ContactCustomerDialog(context);
    }

    /**
     * Private; instances come from newInstance. The close icon and a touch outside both dismiss
     * the dialog.
     */
    private ContactCustomerDialog(Context context) {
        super(context, R.style.MyDialog);
        View view = View.inflate(context, R.layout.dialog_contact_customer, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvDesc = (TextView) view.findViewById(R.id.tvDesc);
        tvRemark = (TextView) view.findViewById(R.id.tvRemark);
        llWechat = (LinearLayout) view.findViewById(R.id.llWechat);
        tvWechat = (TextView) view.findViewById(R.id.tvWechat);
        tvCopyWechat = (TextView) view.findViewById(R.id.tvCopyWechat);
        tvCall = (TextView) view.findViewById(R.id.tvCall);
        view.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvCopyWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the number as plain text; the label is only metadata of the clip.
                cmb.setPrimaryClip(ClipData.newPlainText("Label", mContent.wechatNumber));
                ToastUtil.show("微信号已复制");
            }
        });
        tvCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call();
            }
        });
    }

    public void setContent(ToastContent content) {
        mContent = content;
        tvTitle.setText(content.title);
        tvDesc.setText(content.desc);
        tvRemark.setText(content.remark);
        // An empty WeChat number hides the whole WeChat row, copy button included.
        if (StringUtil.isNullOrEmpty(content.wechatNumber)) {
            llWechat.setVisibility(View.GONE);
        } else {
            llWechat.setVisibility(View.VISIBLE);
            tvWechat.setText("微信号：" + content.wechatNumber);
            // A countdown starts on the copy button only when wxCountDown is positive; 0 or less
            // leaves the button as laid out.
            if (content.wxCountDown > 0) {
                new CountDownButtonHelper(tvCopyWechat, "", "秒后可复制", "复制微信号", content.wxCountDown, 1).start();
            }
        }
        // The same rule applies to the call button with mobileCountDown.
        if (content.mobileCountDown > 0) {
            new CountDownButtonHelper(tvCall, "", "秒后可拨打", "拨打电话", content.mobileCountDown, 1).start();
        }
    }

    private void call() {
        // Request keyed by the content id whose callbacks are all empty, so its outcome never
        // affects dialing.
        HttpUtil.get(API.tongJiPhone(mContent.id)).execute(new GsonCallback<Object>() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onError(int code, int subCode, String message) {
            }

            @Override
            public void onResponse(Object response) {
            }
        });
        // Runs independently of the request above and fetches the number to dial.
        HttpUtil.get(API.getDKTelephone(mContent.id)).execute(new GsonCallback<DKPhone>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show("啊哦，网络出错喽");
            }

            @Override
            public void onError(int code, int subCode, String message) {
                ToastUtil.show(message);
            }

            @Override
            public void onResponse(DKPhone result) {
                // With no number the dialog stays open and only a toast is shown.
                if (result == null || StringUtil.isNullOrEmpty(result.mobileNumber)) {
                    ToastUtil.show("没有电话");
                    return;
                }
                // For a virtual number the server's toast, if there is one, is shown before
                // dialing.
                if (result.isVirtual && !StringUtil.isNullOrEmpty(result.toast)) {
                    ToastUtil.show(result.toast);
                }
                // The dialog closes only once a number is known.
                dismiss();
                AndroidUtil.dial(getContext(), result.mobileNumber);
            }
        });
    }
}
