/*
 * A dialog that shows an image captcha for a phone number and, once the user types the captcha,
 * asks the server to send the SMS code. The phone number travels in the arguments bundle under
 * "PHONE". The image loads when the view is created and again on each tap on it. A rejected code
 * clears the input and loads a new image. A successful send notifies the listener and closes the
 * dialog.
 */
package com.prilavia.manager.view.dialog;

import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.utils.HttpUtil;
import com.bumptech.glide.Glide;
import com.driver.http.callback.GsonCallback;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;

import okhttp3.Call;

/**
 * 图形验证码：输入正确后发送短信验证码
 */
public class PicCodeDialog extends DialogFragment {

    private ImageView ivCode;
    private EditText etCode;
    private String mPhoneNumber;
    /**
     * Set by the caller after newInstance; as a plain field it is not part of the arguments
     * bundle.
     */
    private OnSendStatusListener mListener;

    public static PicCodeDialog newInstance(String phoneNumber) {
        PicCodeDialog dialog = new PicCodeDialog();
        Bundle bundle = new Bundle();
        bundle.putString("PHONE", phoneNumber);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setSendStatusListener(OnSendStatusListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // newInstance must be used; otherwise getArguments() is null here.
        mPhoneNumber = getArguments().getString("PHONE");
        View view = inflater.inflate(R.layout.dialog_pic_code, container, false);
        ivCode = (ImageView) view.findViewById(R.id.ivCode);
        etCode = (EditText) view.findViewById(R.id.etCode);
        ivCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCodePic();
            }
        });
        view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tvSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        getCodePic();
        return view;
    }

    private void getCodePic() {
        HttpUtil.get(API.getCodePic(mPhoneNumber)).execute(new GsonCallback<String>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show("啊哦，网络出错喽");
            }

            @Override
            public void onError(int code, int subCode, String message) {
                ToastUtil.show(message);
            }

            @Override
            public void onResponse(String response) {
                // Ignored if the dialog is no longer attached or the answer is null or empty.
                if (getActivity() == null || StringUtil.isNullOrEmpty(response)) return;
                // The server answers either with an image URL, which Glide loads, or with base64
                // image data.
                if (response.startsWith("http")) {
                    Glide.with(getActivity()).load(response).into(ivCode);
                    return;
                }
                try {
                    // Everything after the first comma is decoded, so a
                    // "data:image/png;base64,<payload>" string loses its header. With no comma,
                    // indexOf gives -1 and substring(0) keeps the whole string.
                    byte[] data = Base64.decode(response.substring(response.indexOf(',') + 1), Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    ivCode.setImageBitmap(bitmap);
                } catch (IllegalArgumentException e) {
                    ivCode.setImageBitmap(null);
                }
            }
        });
    }

    private void send() {
        String code = etCode.getText().toString().trim();
        if (StringUtil.isNullOrEmpty(code)) {
            ToastUtil.show("请输入图形验证码");
            return;
        }
        HttpUtil.get(API.loginByPicCode(mPhoneNumber, code)).execute(new GsonCallback<Object>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show("啊哦，网络出错喽");
            }

            @Override
            public void onError(int errorCode, int subCode, String message) {
                ToastUtil.show(message);
                etCode.setText("");
                // After a rejected code, the entry is emptied and a fresh image is requested for
                // the next attempt.
                getCodePic();
            }

            @Override
            public void onResponse(Object response) {
                ToastUtil.show("验证码已发送");
                if (mListener != null) {
                    mListener.sendSuccess();
                }
                // Skipped once detached. dismissAllowingStateLoss avoids the exception dismiss()
                // throws when the answer arrives after the state has been saved.
                if (isAdded()) dismissAllowingStateLoss();
            }
        });
    }

    public interface OnSendStatusListener {
        void sendSuccess();
    }
}
