// Stand-in for the liveness algorithm (no face-liveness package is served).
package com.cytalin.face.prestartdetectorsdk.prestartdetector;

/**
 * Prestart detector -> controller callbacks.
 */
public interface PrestartStatusListenerIf {
    void onPrestartSuccess(byte[] frameData);

    void onStatusDetected(int statusCode);
}
