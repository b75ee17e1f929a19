// Stand-in for the liveness algorithm (no face-liveness package is served).
package com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype;

/**
 * The detector's settings; the stand-in has none.
 */
public class LivenessDetectorConfig {
}
