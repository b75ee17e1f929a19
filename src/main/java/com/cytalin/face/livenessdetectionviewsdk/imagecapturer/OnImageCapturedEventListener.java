/*
 * A single callback that receives a captured photo as JPEG bytes together with the face found on
 * it, or null.
 */
package com.cytalin.face.livenessdetectionviewsdk.imagecapturer;

import com.cytalin.face.livenessdetectorsdk.utilities.algorithms.DetectedRect;

/**
 * CaptureImageFragment 拍照结果: JPEG 数据和照片上的人脸（没有合格的人脸时为 null）
 */
public interface OnImageCapturedEventListener {
    void OnImageCaptured(byte[] jpegData, DetectedRect face);
}
