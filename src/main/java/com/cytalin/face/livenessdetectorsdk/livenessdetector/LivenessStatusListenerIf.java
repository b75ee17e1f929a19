// Stand-in for the liveness algorithm (no face-liveness package is served).
package com.cytalin.face.livenessdetectorsdk.livenessdetector;

import com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype.LivenessDetectionFrames;

/**
 * Liveness detector -> controller callbacks.
 */
public interface LivenessStatusListenerIf {
    void onLivenessSuccess(LivenessDetectionFrames frames);

    void onLivenessFail(int code, LivenessDetectionFrames frames);

    void onActionChanged(int action, int secondsLeft, int completeCount, int totalCount);

    void onFrameDetected(int action, int secondsLeft, int completeCount, int totalCount);
}
