/*
 * Runs a face verification flow as a small step machine and feeds camera preview frames to the
 * detector for the current step. The first constructor builds and initialises a prestart detector
 * on a background thread, then reports success or failure through the given `Handler`. The second
 * constructor takes detectors that the caller has already created. Frames are ignored until
 * `nextVerificationStep` moves the step from READY to PRESTART. `onPrestartSuccess` advances the
 * step again. The other detector callbacks are passed on unchanged to the event handler. `uninit`
 * releases both detectors and drops every reference.
 */
package com.cytalin.face.livenessdetectionviewsdk.verification_controller;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Surface;

import com.cytalin.camerasdk.CameraManager;
import com.cytalin.face.livenessdetectionviewsdk.event_interface.ViewUpdateEventHandlerIf2;
import com.cytalin.face.livenessdetectorsdk.datatype.AccessInfo;
import com.cytalin.face.livenessdetectorsdk.livenessdetector.LivenessDetector;
import com.cytalin.face.livenessdetectorsdk.livenessdetector.LivenessStatusListenerIf;
import com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype.FrameData;
import com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype.ImageProcessParameter;
import com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype.LivenessDetectionFrames;
import com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype.LivenessDetectorConfig;
import com.cytalin.face.livenessdetectorsdk.utilities.utils.LogUtil;
import com.cytalin.face.prestartdetectorsdk.prestartdetector.PrestartDetector;
import com.cytalin.face.prestartdetectorsdk.prestartdetector.PrestartStatusListenerIf;

import junit.framework.Assert;

public class VerificationWithPrestartController
        implements CameraManager.CameraPreviewDataCallback, LivenessStatusListenerIf,
        PrestartStatusListenerIf {

    private static final String logTag = VerificationWithPrestartController.class.getSimpleName();

    private Activity activity;
    private Handler handler;
    private ViewUpdateEventHandlerIf2 eventHandler;

    private PrestartDetector prestartDetector;
    private LivenessDetector livenessDetector;

    private AccessInfo accessInfo;
    /**
     * -1 means the camera-to-screen rotation has not been worked out yet; it is computed once, on
     * the first preview frame.
     */
    private int rotationDegree = -1;

    /**
     * Step values used by `currentStep`. `nextVerificationStep` only ever sets READY to PRESTART,
     * and PRESTART or LIVENESS to FINISH. FINISH has no transition, so it stays as it is.
     */
    public final static int STEP_READY = 0;
    public final static int STEP_PRESTART = 1;
    public final static int STEP_LIVENESS = 2;
    public final static int STEP_FINISH = 3;

    private int currentStep = STEP_READY;

    /**
     * Counts every preview frame received, including the dropped ones, and is never reset.
     */
    private int frameCount = 0;

    /**
     * Returns at once while detector setup runs on its own thread. `onInitializeSucc` or
     * `onInitializeFail` is later posted to `handler`, so the caller must wait for one of them
     * before relying on `prestartDetector`.
     */
    public VerificationWithPrestartController(final AccessInfo accessInfo,
            final ViewUpdateEventHandlerIf2 eventHandler,
            final ImageProcessParameter imageParameter,
            LivenessDetectorConfig livenessConfig, Activity activity,
            Handler handler) {
        Assert.assertNotNull(accessInfo);
        Assert.assertNotNull(eventHandler);
        Assert.assertNotNull(activity);
        Assert.assertNotNull(handler);

        this.activity = activity;
        this.handler = handler;
        this.eventHandler = eventHandler;
        this.accessInfo = accessInfo;

        final Handler initHandler = handler;
        Thread initThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    prestartDetector = new PrestartDetector();

                    // The prestart library has its own `ImageProcessParameter` type, so the flip,
                    // crop, offset and pre-rotation values are copied field by field from the
                    // liveness-side parameter.
                    com.cytalin.face.prestartdetectorsdk.prestartdetector.
                    datatype.ImageProcessParameter prestartImageParameter =
                            new com.cytalin.face.prestartdetectorsdk.prestartdetector
                                    .datatype.ImageProcessParameter(
                                    imageParameter.isShouldFlip(),
                                    imageParameter.getCropWidthPercent(),
                                    imageParameter
                                            .getVerticalOffsetPercent(),
                                    imageParameter.getPreRotationDegree());

                    prestartDetector.init(VerificationWithPrestartController.this.activity,VerificationWithPrestartController.this.handler, VerificationWithPrestartController.this, prestartImageParameter);
                    // Keeps the step at READY after setup, so frames stay ignored until
                    // `nextVerificationStep` is called.
                    currentStep = STEP_READY;
                } catch (final Exception e) {
                    LogUtil.e(logTag, "无法初始化LivenessDetector...", e);
                    // Failures are reported on the handler's thread. Exceptions thrown by the
                    // caller's handler are caught and logged, so they do not escape into that
                    // thread.
                    initHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                VerificationWithPrestartController.this.eventHandler.onInitializeFail(e);
                            } catch (Exception e) {
                                LogUtil.e(
                                        logTag,
                                        "onInitializeFail函数出错，请检查您的事件处理代码",
                                        e);
                            }
                        }
                    });
                    // Returning here stops `onInitializeSucc` from also being posted after a
                    // failure.
                    return;
                }

                initHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            VerificationWithPrestartController.this.eventHandler.onInitializeSucc();
                        } catch (Exception e) {
                            LogUtil.e(
                                    logTag,
                                    "onInitializeSucc函数出错，请检查您的事件处理代码",
                                    e);
                        }
                    }
                });
            }
        });
        initThread.setName("InitControllerThread");
        initThread.start();
    }

    /**
     * No background setup runs and no initialisation callbacks are posted; the detectors are used
     * as supplied.
     */
    public VerificationWithPrestartController(
            AccessInfo accessInfo,
            ViewUpdateEventHandlerIf2 eventHandler,
            PrestartDetector prestartDetector,
            LivenessDetector livenessDetector,
            Activity activity,
            Handler handler) {
        Assert.assertNotNull(accessInfo);
        Assert.assertNotNull(eventHandler);
        Assert.assertNotNull(prestartDetector);
        Assert.assertNotNull(livenessDetector);
        Assert.assertNotNull(activity);
        Assert.assertNotNull(handler);

        this.accessInfo       = accessInfo;
        this.eventHandler     = eventHandler;
        this.prestartDetector = prestartDetector;
        this.livenessDetector = livenessDetector;
        this.activity         = activity;
        this.handler          = handler;
    }

    public int getCurrentStep() {
        return currentStep;
    }

    public void nextVerificationStep() {
        switch (currentStep) {
            case STEP_READY:
                currentStep = STEP_PRESTART;
                break;
            case STEP_PRESTART:
                // 预检测结束后直接跳到终点
                currentStep = STEP_FINISH;
                break;
            case STEP_LIVENESS:
                currentStep = STEP_FINISH;
                break;
        }
    }

    /**
     * Detectors are released before the references are cleared, because `releaseDetectors` needs
     * them to call `uninit`. An exception is logged rather than thrown.
     */
    public void uninit() {
        try {
            releaseDetectors();

            livenessDetector = null;
            prestartDetector = null;
            activity = null;
            handler = null;
            eventHandler = null;
        } catch (Exception e) {
            LogUtil.e(logTag, "无法销毁VerificationManager...", e);
        }
    }

    /**
     * Each detector is released in its own try block, so a failure in the first does not skip the
     * second.
     */
    private void releaseDetectors() {
        try {
            if (prestartDetector != null) {
                prestartDetector.uninit();
            }
        } catch (Exception e) {
            LogUtil.e(logTag, "无法销毁预检测对象...", e);
        }
        try {
            if (livenessDetector != null) {
                livenessDetector.uninit();
            }
        } catch (Exception e) {
            LogUtil.e(logTag, "无法销毁活体检测对象...", e);
        }

        prestartDetector = null;
        livenessDetector = null;

    }

    @Override
    public void onPreviewFrame(byte[] frameData, CameraManager.CameraProxy cameraProxy,
            int frameIndex) {
        if (rotationDegree == -1) {
            // 摄像头的信息
            Camera.CameraInfo info = new Camera.CameraInfo();

            // 获取摄像头的个数
            int numberOfCameras = Camera.getNumberOfCameras();

            // 遍历每一个摄像头拿到前置摄像头
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    break;
                }
            }

            // 当前屏幕的旋转角度
            int degrees = 0;

            // 返回相对于自然方向逆时针旋转后的当前屏幕的旋转
            int rotation = activity
                    .getWindowManager().getDefaultDisplay().getRotation();
            // Turns the display's `Surface` rotation constant into degrees; any other value leaves
            // 0.
            switch (rotation) {
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
            }

            // 摄像头旋转到当前设备屏幕的角度（取值范围0-360）
            if ((info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
                    || (numberOfCameras == 1)) {
                // For a front camera, or the only camera, the screen rotation is added and the
                // result mirrored. Example: orientation 270 and display at 0 give (270+0)%360 =
                // 270, then (360-270)%360 = 90. For a back camera, orientation 90 and display at
                // 90 give (90-90+360)%360 = 0.
                rotationDegree = (360 - ((info.orientation + degrees) % 360))
                        % 360;
            } else {
                rotationDegree = (info.orientation - degrees + 360) % 360;
            }

            // Both detector libraries keep a static image config. The computed rotation is written
            // into each one that exists, so later frames are rotated the same way.
            if (FrameData.sImageConfigForVerify != null) {
                FrameData.sImageConfigForVerify.setPreRotationDegree(rotationDegree);
            }
            if (com.cytalin.face.prestartdetectorsdk.prestartdetector.datatype
                    .FrameData.sImageConfigForVerify != null) {
                com.cytalin.face.prestartdetectorsdk.prestartdetector.datatype
                        .FrameData.sImageConfigForVerify.setPreRotationDegree(rotationDegree);
            }

            LogUtil.i(logTag, "Camera Rotation: " + rotationDegree
                    + " & info.facing: " + info.facing);
        }

        frameCount++;
        // The first 9 calls are dropped and the 10th frame is the first one processed.
        if (frameCount < 10) {
            LogUtil.i(logTag, "onPreviewFrame, drop frame id: " + frameCount);
            return;
        }
        LogUtil.i(logTag, "[BEGIN] onPreviewFrame, frame id: " + frameCount);

        boolean nextFrame = false;

        // Preview size is read from the camera parameters on every frame and passed as the width
        // and height of `frameData`.
        Camera.Size previewSize = cameraProxy.getParameters().getPreviewSize();

        switch (currentStep) {
            // READY frames are ignored. FINISH has no case, so those frames are ignored too.
            case STEP_READY:
                break;

            case STEP_PRESTART:
                try {
                    LogUtil.i(logTag, "mPrestartValidator.doDetection...");
                    // Exceptions are caught, so one bad frame does not break the preview callback.
                    // The returned flag is only logged.
                    nextFrame = prestartDetector.doDetection(frameData,
                            previewSize.width, previewSize.height);
                } catch (Exception e) {
                    LogUtil.e(logTag, "[预检模块] 无法处理当前帧...", e);
                }
                break;

            case STEP_LIVENESS:
                try {
                    LogUtil.i(logTag, "mLivenessDetector.doDetection...");
                    nextFrame = livenessDetector.doDetection(frameData,
                            previewSize.width, previewSize.height);
                } catch (Exception e) {
                    LogUtil.e(logTag, "[活体检测] 无法处理当前帧...", e);
                }
                break;
        }

        LogUtil.i(logTag, "[END] onPreviewFrame, 当前帧处理是否处理成功: " + nextFrame);
    }

    /**
     * Passes the winning frame to the event handler, then advances the step. Because PRESTART
     * moves to FINISH, frames after this are ignored.
     */
    @Override
    public void onPrestartSuccess( byte[] frameData ) {
        LogUtil.i(logTag, "[BEGIN] onPrestartSuccess");

        eventHandler.onPrestartSuccess((frameData));

        // perform next step
        nextVerificationStep();

        LogUtil.i(logTag, "[END] onPrestartSuccess");
    }

    /**
     * This callback and the ones below forward their arguments unchanged. Nothing is posted to
     * `handler` here, so the event handler runs on the thread that called the callback.
     */
    @Override
    public void onStatusDetected(int statusCode) {
        eventHandler.onStatusDetected(statusCode);
    }

    @Override
    public void onLivenessSuccess(LivenessDetectionFrames frames) {
        eventHandler.onLivenessSuccess(frames);
    }

    @Override
    public void onLivenessFail(int code, LivenessDetectionFrames frames) {
        eventHandler.onLivenessFail(code, frames);
    }

    @Override
    public void onActionChanged(int action, int secondsLeft, int completeCount, int totalCount) {
        eventHandler.onActionChanged(action, secondsLeft, completeCount, totalCount);
    }

    @Override
    public void onFrameDetected( int action, int secondsLeft, int completeCount, int totalCount ) {
        eventHandler.onFrameDetected( action, secondsLeft, completeCount, totalCount );
    }
}
