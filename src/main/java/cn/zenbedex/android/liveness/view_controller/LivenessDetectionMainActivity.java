/*
 * Hosts the front-camera preview for liveness checking. onCreate picks the front camera and builds
 * the controller, and the camera module then sends every preview frame to it. A subclass calls
 * startVerification after onInitializeSucc, which advances the controller and arms a timeout on
 * the shared Handler. A prestart face reaches onLivenessSuccess through onPrestartSuccess, while
 * the timeout reports FAIL_REASON_TIMEOUT. Both callbacks cancel the pending timeout, so
 * subclasses that override them should call super. Lifecycle callbacks are forwarded to the camera
 * module.
 */
package cn.zenbedex.android.liveness.view_controller;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;

import com.cytalin.camerasdk.PhotoModule;
import com.cytalin.face.livenessdetectionviewsdk.event_interface.ViewUpdateEventHandlerIf2;
import com.cytalin.face.livenessdetectionviewsdk.verification_controller.VerificationWithPrestartController;
import com.cytalin.face.livenessdetectorsdk.datatype.AccessInfo;
import com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype.ImageProcessParameter;
import com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype.LivenessDetectionFrames;
import com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype.LivenessDetectorConfig;
import com.cytalin.face.livenessdetectorsdk.utilities.utils.LogUtil;
import com.cytalin.face.livenessdetectorsdk.utilities.utils.PackageNameManager;

/**
 * 活体检测主界面：前置摄像头预览，预览帧交给 VerificationWithPrestartController 检测，
 * 结果通过回调（onInitializeSucc/Fail, onLivenessSuccess/Fail）通知子类。
 * 子类在初始化成功后调用 startVerification() 开始检测。
 */
public class LivenessDetectionMainActivity extends Activity implements ViewUpdateEventHandlerIf2 {
    private static final String logTag = LivenessDetectionMainActivity.class.getSimpleName();

    /** onLivenessFail 的原因：检测开始后 VERIFY_TIMEOUT_MS 内没有得到可用的人脸 */
    public static final int FAIL_REASON_TIMEOUT = 1;
    /**
     * 30 seconds.
     */
    private static final long VERIFY_TIMEOUT_MS = 30000;

    /**
     * Created in onCreate on the main thread and passed to the controller as well, so timeoutTask
     * runs on the same looper as the UI callbacks.
     */
    private Handler handler;
    private PhotoModule photoModule;
    private VerificationWithPrestartController controller;

    /**
     * Runs only if neither onLivenessSuccess nor onLivenessFail removed it first. It advances the
     * controller one step, then reports a timeout with null frames.
     */
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            controller.nextVerificationStep();
            onLivenessFail(FAIL_REASON_TIMEOUT, null);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The package name must be stored before it is read back. The layout and view id are
        // looked up by name with getIdentifier in that package.
        PackageNameManager.setPackageName(getPackageName());
        String packageName = PackageNameManager.getPackageName();
        setContentView(getResources().getIdentifier("cytalin_liveness_main", "layout", packageName));

        // 使用前置摄像头
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The first front-facing camera wins, and its index goes into the intent extra before the
        // camera module is initialised. With no front camera the extra is left unset.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                getIntent().putExtra("android.intent.extras.CAMERA_FACING", i);
                break;
            }
        }

        handler = new Handler();
        // The controller must exist before the preview callback is wired to it below.
        controller = new VerificationWithPrestartController(new AccessInfo(), this,
                new ImageProcessParameter(true, 1.0f, 0.0f, 0), new LivenessDetectorConfig(),
                this, handler);
        photoModule = new PhotoModule();
        photoModule.init(this, findViewById(getResources().getIdentifier(
                "cytalin_liveness_cameraPreviewView", "id", packageName)));
        photoModule.setPlaneMode(true, false);
        // From here on the camera module delivers preview frames to the controller.
        photoModule.setPreviewDataCallback(controller);
    }

    @Override
    protected void onStart() {
        super.onStart();
        photoModule.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        photoModule.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        photoModule.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        photoModule.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removed before uninit so the pending timeout cannot call nextVerificationStep on an
        // uninitialised controller.
        handler.removeCallbacks(timeoutTask);
        photoModule.onDestory();
        controller.uninit();
    }

    /**
     * 开始检测：此后的预览帧交给预检测，VERIFY_TIMEOUT_MS 内没有结果则 onLivenessFail
     */
    public void startVerification() {
        // Each call posts another copy of timeoutTask. removeCallbacks in the result callbacks
        // drops all pending copies at once.
        controller.nextVerificationStep();
        handler.postDelayed(timeoutTask, VERIFY_TIMEOUT_MS);
    }

    @Override
    public void onInitializeSucc() {
        LogUtil.i(logTag, "onInitializeSucc");
    }

    @Override
    public void onInitializeFail(Throwable e) {
        LogUtil.e(logTag, "onInitializeFail", e);
    }

    // 预检测得到的人脸（JPEG）即检测结果
    @Override
    public void onPrestartSuccess(byte[] frameData) {
        // The prestart JPEG is wrapped as the result and routed through onLivenessSuccess, so the
        // timeout is cancelled there.
        onLivenessSuccess(new LivenessDetectionFrames(frameData));
    }

    @Override
    public void onStatusDetected(int statusCode) {
        LogUtil.i(logTag, "onStatusDetected: " + statusCode);
    }

    @Override
    public void onLivenessSuccess(LivenessDetectionFrames frames) {
        // Stops the timeout from also reporting a failure after this success.
        handler.removeCallbacks(timeoutTask);
        LogUtil.i(logTag, "onLivenessSuccess");
    }

    @Override
    public void onLivenessFail(int code, LivenessDetectionFrames frames) {
        handler.removeCallbacks(timeoutTask);
        LogUtil.i(logTag, "onLivenessFail: " + code);
    }

    @Override
    public void onActionChanged(int action, int secondsLeft, int completeCount, int totalCount) {
    }

    @Override
    public void onFrameDetected(int action, int secondsLeft, int completeCount, int totalCount) {
    }
}
