/*
 * Runs the liveness check screen on top of the shared detection activity. It reads the caller's
 * "source" extra when created, and starts verification only once the detector reports a successful
 * initialization. Each outcome is posted to a Handler made on the activity's creating thread. That
 * posted work closes this screen and passes the result on.
 */
package cn.zenbedex.android.liveness;

import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;

import cn.zenbedex.android.liveness.view_controller.LivenessDetectionMainActivity;

import com.prilavia.manager.manager.event.FaceDetectEvent;
import com.prilavia.manager.view.account.FaceErrorActivity;
import com.driver.util.ToastUtil;
import com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype.LivenessDetectionFrames;

/**
 * 活体检测界面
 */
public class LivenessDetectActivity extends LivenessDetectionMainActivity {
    public static final String TAG = "LivenessDetectActivity";

    /**
     * Created at field initialization, so it is bound to the looper of the thread that constructs
     * the activity.
     */
    private Handler handler = new Handler();

    /**
     * Stays -1 when no extra is supplied. Only 2 selects the FaceDetectEvent path; any other value
     * opens FaceErrorActivity.
     */
    private int source = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        source = getIntent().getIntExtra("source", -1);
    }

    //初始化成功，开始方法
    @Override
    public void onInitializeSucc() {
        super.onInitializeSucc();
        super.startVerification();
    }

    //初始化失败，退出方法
    @Override
    public void onInitializeFail(Throwable ex) {
        super.onInitializeFail(ex);
        ToastUtil.show("无法初始化活体检测");
        // The finish is posted rather than called directly, so it runs on the handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    //活体检测成功，跳转页面
    @Override
    public void onLivenessSuccess(LivenessDetectionFrames result) {
        super.onLivenessSuccess(result);
        // NO_WRAP keeps the encoded package on a single line with no newline characters.
        final String base64Data = Base64.encodeToString(result.verificationPackageFull, Base64.NO_WRAP);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // For example, source 2 hands the encoded package to the FaceDetectEvent
                // singleton. Source -1 passes it to FaceErrorActivity instead.
                if (source == 2) {
                    finish();
                    FaceDetectEvent.getInstance().onRefresh(base64Data);
                } else {
                    finish();
                    FaceErrorActivity.start(LivenessDetectActivity.this,base64Data);
                }
            }
        });
    }

    //活体检测失败，跳转页面
    @Override
    public void onLivenessFail(int failReason, LivenessDetectionFrames frames) {
        super.onLivenessFail(failReason, frames);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (source == 2) {
                    ToastUtil.show("人脸识别失败，请重试");
                    finish();
                    // An empty string is sent in place of a package, so the receiver gets no frame
                    // data on failure.
                    FaceDetectEvent.getInstance().onRefresh("");
                } else {
                    finish();
                    FaceErrorActivity.start(LivenessDetectActivity.this,"");
                }
            }
        });
    }

}
