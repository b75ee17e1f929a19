// Stand-in for the liveness algorithm (no face-liveness package is served).
package com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype;

/**
 * The image parameters of the detector at work, which the
 * controller turns to the camera's rotation once it knows it.
 */
public class FrameData {
    public static ImageProcessParameter sImageConfigForVerify;
}
