/*
 * Receives the liveness flow's events for the screen: initialization success or failure, the
 * prestart result bytes and status codes, and the liveness outcome, action changes and per-frame
 * progress. Its last six methods match PrestartStatusListenerIf and LivenessStatusListenerIf.
 */
package com.cytalin.face.livenessdetectionviewsdk.event_interface;

import com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype.LivenessDetectionFrames;

/**
 * 活体检测流程 -> 界面 的事件
 */
public interface ViewUpdateEventHandlerIf2 {
    void onInitializeSucc();

    void onInitializeFail(Throwable e);

    void onPrestartSuccess(byte[] frameData);

    void onStatusDetected(int statusCode);

    void onLivenessSuccess(LivenessDetectionFrames frames);

    void onLivenessFail(int code, LivenessDetectionFrames frames);

    void onActionChanged(int action, int secondsLeft, int completeCount, int totalCount);

    void onFrameDetected(int action, int secondsLeft, int completeCount, int totalCount);
}
