/*
 * Static factory that opens a Camera by id and wraps it in CameraProxy. The proxy adapts the
 * platform's picture and preview callbacks to the SDK interfaces, so callbacks receive the proxy
 * instead of the raw Camera. Preview frames carry a running index kept per proxy.
 */
package com.cytalin.camerasdk;

import android.hardware.Camera;

/**
 * Camera1 wrapper of the SDK: opens a camera and hands its still pictures and preview frames to the
 * callbacks, together with the camera they came from.
 */
public class CameraManager {

  public interface CameraPictureCallback {
    void onPictureTaken(byte[] data, CameraProxy camera);
  }

  public interface CameraPreviewDataCallback {
    void onPreviewFrame(byte[] data, CameraProxy camera, int frameIndex);
  }

  public static CameraProxy open(int cameraId) {
    // Camera.open throws a RuntimeException when the camera is in use or unavailable.
    return new CameraProxy(Camera.open(cameraId));
  }

  public static class CameraProxy {
    private final Camera camera;
    /**
     * Starts at 0, so the first frame is 1. Replacing the callback does not reset it, so numbering
     * continues.
     */
    private int frameIndex = 0;

    private CameraProxy(Camera camera) {
      this.camera = camera;
    }

    public Camera getCamera() {
      return camera;
    }

    public Camera.Parameters getParameters() {
      return camera.getParameters();
    }

    public void setPreviewDataCallback(final CameraPreviewDataCallback callback) {
      if (callback == null) {
        // null clears the platform preview callback, so frames stop being delivered.
        camera.setPreviewCallback(null);
        return;
      }
      camera.setPreviewCallback(new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera c) {
          callback.onPreviewFrame(data, CameraProxy.this, ++frameIndex);
        }
      });
    }

    public void takePicture(final CameraPictureCallback callback) {
      // Shutter and raw callbacks are null; only the JPEG callback is passed on. The platform
      // stops the preview after a picture, so startPreview is needed before more frames arrive.
      camera.takePicture(null, null, new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera c) {
          callback.onPictureTaken(data, CameraProxy.this);
        }
      });
    }
  }
}
