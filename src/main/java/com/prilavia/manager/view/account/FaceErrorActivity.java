/*
 * Shows the outcome of a face-liveness check and resubmits the captured face picture to the
 * server. Started without a facePic, it shows a generic failure at once. Otherwise it shows a
 * loading state, and getData, reached only through the LoadingView refresh callback, posts the
 * picture. getData turns the reply into a retry prompt, an account-ban notice, a retryable error,
 * or, on success, a jump into the main tabs. The server's error code is kept in errorCode so the
 * button handler can later choose between logging out and retrying detection.
 */
package com.prilavia.manager.view.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenbedex.android.liveness.LivenessDetectActivity;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.manager.AccountManager;
import com.prilavia.manager.model.User;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.view.TabActivity;
import com.base.library.BaseActivity;
import com.base.library.FinishEvent;
import com.base.library.view.LoadingView;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class FaceErrorActivity extends BaseActivity {

    private ImageView ivIcon;
    private TextView tvErrorMessage;
    private TextView tvErrorMessage2;
    private Button btnGo;
    /**
     * Taken from the "facePic" extra. When it is empty or null, no request is sent and the failure
     * UI is shown directly.
     */
    private String facePic;
    private LoadingView loadingView;
    /**
     * The last business error code from the server. It stays 0 until onError sets it, so before
     * any reply the button takes the retry path.
     */
    private int errorCode;

    public static void start(Context context, String facePic) {
        Intent intent = new Intent(context, FaceErrorActivity.class);
        intent.putExtra("facePic", facePic);
        context.startActivity(intent);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_error);

        initWidget();
        initData();
        initListener();
    }

    @Override
    public void onBackPressed() {
        // back navigation is disabled on this screen
    }

    private void initWidget() {
        ivIcon = (ImageView) findViewById(R.id.ivIcon);
        tvErrorMessage = (TextView) findViewById(R.id.tvErrorMessage);
        tvErrorMessage2 = (TextView) findViewById(R.id.tvErrorMessage2);
        btnGo = (Button) findViewById(R.id.btnGo);
        // The retry action of the LoadingView sends the same facePic again through getData.
        loadingView = new LoadingView(this, 44, new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
    }

    private void initData() {
        facePic = getIntent().getStringExtra("facePic");
        if (TextUtils.isEmpty(facePic)) {
            ivIcon.setVisibility(View.VISIBLE);
            btnGo.setVisibility(View.VISIBLE);
            btnGo.setText("返回认证");
            tvErrorMessage.setText("人脸识别认证失败");
            tvErrorMessage2.setText("请重新认证");
        } else {
            loadingView.showLoading();
        }
    }

    private void initListener() {
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // 10078 is the case in which the screen showed the ban notice, so the user is
                // logged out and sent to the login home. Every other code, including the initial
                // 0, reopens LivenessDetectActivity for another attempt. This activity is finished
                // first so it is not left beneath either screen.
                if (errorCode == 10078) {
                    ToastUtil.show("审核失败，您的申请信息有误");
                    AccountManager.getInstance().logout();
                    MyLoginHomeActivity.start(FaceErrorActivity.this);
                } else {
                    Intent intent = new Intent(FaceErrorActivity.this, LivenessDetectActivity.class);
                    startActivity(intent);
                }

            }
        });
    }

    private void getData() {
        HttpUtil.post(API.facePerception(facePic))
                .execute(new GsonCallback<User>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.show("啊哦，网络出错嘞");
                        loadingView.showError();
                    }

                    @Override
                    public void onError(int errorType, int errorCode, String errorMessage) {
                        FaceErrorActivity.this.errorCode = errorCode;
                        if (errorCode == 10077) {
                            loadingView.dismiss();
                            ivIcon.setVisibility(View.VISIBLE);
                            btnGo.setVisibility(View.VISIBLE);
                            btnGo.setText("返回认证");
                            tvErrorMessage.setText("人脸识别认证失败，您还有一次机会");
                            tvErrorMessage2.setText("请重新认证");
                        } else if (errorCode == 10078) {
                            loadingView.dismiss();
                            ivIcon.setVisibility(View.VISIBLE);
                            btnGo.setVisibility(View.VISIBLE);
                            btnGo.setText("确定");
                            tvErrorMessage.setText("人脸识别失败次数达到上限");
                            tvErrorMessage2.setText("很遗憾，您的账号已被封禁");
                        } else {
                            loadingView.showError();
                            ToastUtil.show(errorMessage);
                        }
                    }

                    @Override
                    public void onResponse(User response) {
                        // On success, the result is set and this screen is finished. A FinishEvent
                        // carrying ApplyAuthActivity.class is posted on the default EventBus, the
                        // returned User replaces the cached one, and the main tab screen opens at
                        // index 0.
                        loadingView.dismiss();
                        setResult(RESULT_OK);
                        finish();
                        EventBus.getDefault().post(new FinishEvent(ApplyAuthActivity.class));
                        AccountManager.getInstance().updateUser(response);
                        TabActivity.start(FaceErrorActivity.this, 0);
                    }
                });
    }

}
