// Stand-in for the liveness algorithm (no face-liveness package is served): a face found on an image.
package com.cytalin.face.livenessdetectorsdk.utilities.algorithms;

import android.graphics.Rect;

public class DetectedRect {
    public Rect rect;

    public DetectedRect(Rect rect) {
        this.rect = rect;
    }
}
