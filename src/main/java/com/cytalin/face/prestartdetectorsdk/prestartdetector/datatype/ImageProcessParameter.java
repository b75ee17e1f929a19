// Stand-in for the liveness algorithm (no face-liveness package is served).
package com.cytalin.face.prestartdetectorsdk.prestartdetector.datatype;

/**
 * The prestart module's name for the liveness module's
 * image parameters.
 */
public class ImageProcessParameter
        extends com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype.ImageProcessParameter {

    public ImageProcessParameter(boolean shouldFlip, float cropWidthPercent,
            float verticalOffsetPercent, int preRotationDegree) {
        super(shouldFlip, cropWidthPercent, verticalOffsetPercent, preRotationDegree);
    }
}
