// Stand-in for the liveness algorithm (no face-liveness package is served).
package com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype;

/**
 * The result of a verification, the JPEG of the camera
 * frame the detector accepted.
 */
public class LivenessDetectionFrames {
    public byte[] verificationPackageFull;

    public LivenessDetectionFrames(byte[] verificationPackageFull) {
        this.verificationPackageFull = verificationPackageFull;
    }
}
