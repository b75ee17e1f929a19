// Stand-in for the liveness algorithm (no face-liveness package is served). The controller's flow ends
// after the prestart step (PrestartDetector gives the result), so this detector only checks its frames.
package com.cytalin.face.livenessdetectorsdk.livenessdetector;

public class LivenessDetector {

    /**
     * @param frame an NV21 preview frame of width x height
     * @return whether the frame is whole
     */
    public boolean doDetection(byte[] frame, int width, int height) {
        return frame != null && frame.length >= width * height * 3 / 2;
    }

    public void uninit() {
    }
}
