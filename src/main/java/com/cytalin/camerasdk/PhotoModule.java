/*
 * Drives one android.hardware.Camera through a SurfaceView's lifecycle. init registers for surface
 * events, and onStart or onResume open and configure the camera from the extras of the activity's
 * intent. The preview starts only once the camera is open and the surface exists, whichever of the
 * two comes last. onPause and surfaceDestroyed stop the preview but keep the camera, while onStop
 * and onDestory release it, so the next onStart or onResume reopens and reconfigures it. Every
 * path shares the previewing flag: captures and focus requests are refused unless it is set, and a
 * capture clears it until the picture callback restarts the preview.
 */
package com.cytalin.camerasdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.cytalin.camerasdk.utils.LogUtil;

import java.util.List;

/**
 * Opens the camera that the activity's intent names ("android.intent.extras.CAMERA_FACING" = camera id,
 * "max-picture-size", "target-preview-ratio") into a SurfaceView preview, follows the screen's
 * lifecycle, and hands still pictures and preview frames to the registered callbacks.
 */
public class PhotoModule implements SurfaceHolder.Callback {
  private static final String TAG = PhotoModule.class.getSimpleName();

  private Activity activity;
  private SurfaceHolder surfaceHolder;
  /**
   * Set by surfaceCreated and cleared by surfaceDestroyed; startPreview waits for it because
   * setPreviewDisplay needs a live surface.
   */
  private boolean surfaceReady = false;
  /**
   * Null whenever no camera is held: before opening, after a failed open and after releaseCamera.
   * openCamera, startPreview, releaseCamera, autoFocus and captures all check it before touching
   * the camera.
   */
  private CameraManager.CameraProxy camera;
  /**
   * Degrees the preview is turned on screen, computed in openCamera; getPreviewSize uses it to
   * decide whether to swap width and height.
   */
  private int displayOrientation = 0;
  private boolean previewing = false;
  private CameraManager.CameraPictureCallback pictureCallback;
  /**
   * Kept here as well as on the camera so that openCamera can attach it again after each reopen.
   */
  private CameraManager.CameraPreviewDataCallback previewDataCallback;

  public void init(Activity activity, View cameraPreviewView) {
    this.activity = activity;
    // The view must be a SurfaceView; any other view throws ClassCastException here.
    surfaceHolder = ((SurfaceView) cameraPreviewView).getHolder();
    surfaceHolder.addCallback(this);
  }

  /**
   * (true, false) asks for still images only; this module has no other mode.
   */
  public void setPlaneMode(boolean planeMode, boolean recordMode) {
  }

  public void setShutterRawDataCallback(CameraManager.CameraPictureCallback callback) {
    pictureCallback = callback;
  }

  public void setPreviewDataCallback(CameraManager.CameraPreviewDataCallback callback) {
    previewDataCallback = callback;
    // When no camera is open, the callback is only stored, and openCamera attaches it later.
    if (camera != null) {
      camera.setPreviewDataCallback(callback);
    }
  }

  public void onStart() {
    openCamera();
  }

  public void onResume() {
    // openCamera returns at once if onStart already opened the camera. startPreview does nothing
    // until surfaceCreated has run, and surfaceCreated then starts the preview itself.
    openCamera();
    startPreview();
  }

  public void onPause() {
    // Only the preview stops; the camera stays held, so onResume can restart the preview without
    // reopening.
    if (camera != null && previewing) {
      camera.getCamera().stopPreview();
      previewing = false;
    }
  }

  public void onStop() {
    releaseCamera();
  }

  public void onDestory() {
    releaseCamera();
    pictureCallback = null;
    previewDataCallback = null;
    if (surfaceHolder != null) {
      surfaceHolder.removeCallback(this);
    }
  }

  /**
   * the preview size as shown on the screen (width and height swapped when the preview is turned)
   */
  public Point getPreviewSize() {
    Camera.Size size = camera.getParameters().getPreviewSize();
    // Example: with displayOrientation 90 and a 1280x720 preview this gives Point(720, 1280); at 0
    // or 180 the sizes are returned as the camera reports them.
    if (displayOrientation % 180 == 0) {
      return new Point(size.width, size.height);
    }
    return new Point(size.height, size.width);
  }

  public void captureWithCallBack(boolean focusFirst) {
    if (camera == null || !previewing) {
      LogUtil.e(TAG, "camera is not previewing, cannot take a picture");
      return;
    }
    if (!focusFirst) {
      takePicture();
      return;
    }
    // The picture is taken whether or not focusing succeeded.
    camera.getCamera().autoFocus(new Camera.AutoFocusCallback() {
      @Override
      public void onAutoFocus(boolean success, Camera c) {
        takePicture();
      }
    });
  }

  public void autoFocus() {
    if (camera == null || !previewing) {
      return;
    }
    // Camera.autoFocus throws RuntimeException on failure; the exception is logged and ignored.
    try {
      camera.getCamera().autoFocus(null);
    } catch (RuntimeException e) {
      LogUtil.e(TAG, "autoFocus failed", e);
    }
  }

  private void takePicture() {
    // Cleared before capturing because the camera halts its preview on takePicture. This also lets
    // startPreview in the callback really restart the preview, and it blocks new captures in the
    // meantime.
    previewing = false;
    camera.takePicture(new CameraManager.CameraPictureCallback() {
      @Override
      public void onPictureTaken(byte[] data, CameraManager.CameraProxy proxy) {
        // the preview stops when a picture is taken
        startPreview();
        // The preview is restarted before the owner gets the data, so the owner's callback runs
        // with the preview already live.
        if (pictureCallback != null) {
          pictureCallback.onPictureTaken(data, proxy);
        }
      }
    });
  }

  private void openCamera() {
    // This makes the openCamera call in onResume a no-op after onStart.
    if (camera != null) {
      return;
    }
    Intent intent = activity.getIntent();
    // The extra holds a camera id, not a facing constant. Id 0 is used when it is absent, and ids
    // at or above the device's camera count are rejected.
    int cameraId = intent.getIntExtra("android.intent.extras.CAMERA_FACING", 0);
    if (cameraId >= Camera.getNumberOfCameras()) {
      LogUtil.e(TAG, "no camera " + cameraId);
      return;
    }
    try {
      camera = CameraManager.open(cameraId);
    } catch (RuntimeException e) {
      LogUtil.e(TAG, "cannot open camera " + cameraId, e);
      return;
    }
    Camera.Parameters parameters = camera.getParameters();
    float ratio = intent.getFloatExtra("target-preview-ratio", 0f);
    if (ratio > 0) {
      Camera.Size best = null;
      // Picks the supported preview size whose width/height is nearest the requested ratio; on a
      // tie the earlier size is kept. Example with ratio 1.78: 1280x720 (1.778) beats 640x480
      // (1.333).
      for (Camera.Size s : parameters.getSupportedPreviewSizes()) {
        if (best == null || Math.abs((float) s.width / s.height - ratio)
            < Math.abs((float) best.width / best.height - ratio)) {
          best = s;
        }
      }
      parameters.setPreviewSize(best.width, best.height);
    }
    int maxPictureSize = intent.getIntExtra("max-picture-size", 0);
    // Picks the widest supported picture size not wider than the limit; if none fits, the camera's
    // default stays. Example with limit 2000: of 1920x1080 and 2592x1944, 1920x1080 is chosen.
    if (maxPictureSize > 0) {
      Camera.Size best = null;
      for (Camera.Size s : parameters.getSupportedPictureSizes()) {
        if (s.width <= maxPictureSize && (best == null || s.width > best.width)) {
          best = s;
        }
      }
      if (best != null) {
        parameters.setPictureSize(best.width, best.height);
      }
    }
    camera.getCamera().setParameters(parameters);

    Camera.CameraInfo info = new Camera.CameraInfo();
    Camera.getCameraInfo(cameraId, info);
    // Screen rotation in degrees; ROTATION_0 leaves it at 0.
    int degrees = 0;
    switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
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
    // For a front camera the sum is negated because its image is mirrored. Example: sensor 270
    // with screen 0 gives (360-270)%360 = 90. Back camera example: sensor 90 with screen 90 gives
    // 0.
    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
      displayOrientation = (360 - (info.orientation + degrees) % 360) % 360;
    } else {
      displayOrientation = (info.orientation - degrees + 360) % 360;
    }
    camera.getCamera().setDisplayOrientation(displayOrientation);
    // Reattaches the stored callback, which may be null.
    camera.setPreviewDataCallback(previewDataCallback);
  }

  private void startPreview() {
    // Called from both onResume and surfaceCreated; whichever runs second actually starts the
    // preview.
    if (camera == null || previewing || !surfaceReady) {
      return;
    }
    try {
      camera.getCamera().setPreviewDisplay(surfaceHolder);
      camera.getCamera().startPreview();
      // Set only after startPreview succeeds; on failure it stays false so that a later call can
      // retry.
      previewing = true;
    } catch (Exception e) {
      LogUtil.e(TAG, "cannot start the preview", e);
    }
  }

  private void releaseCamera() {
    if (camera == null) {
      return;
    }
    // The data callback is detached before the camera is released and the reference dropped; a
    // later openCamera reattaches it.
    camera.setPreviewDataCallback(null);
    camera.getCamera().stopPreview();
    camera.getCamera().release();
    camera = null;
    previewing = false;
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    surfaceReady = true;
    startPreview();
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    // The camera stays open and only the preview stops; the next surfaceCreated restarts it.
    surfaceReady = false;
    onPause();
  }
}
