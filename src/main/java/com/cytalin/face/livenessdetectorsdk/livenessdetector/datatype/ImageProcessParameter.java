// Stand-in for the liveness algorithm (no face-liveness package is served).
package com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype;

/**
 * How the detector is to read the camera frames
 * (mirrored, crop width, vertical offset, rotation of the camera image against the screen).
 */
public class ImageProcessParameter {
    private boolean shouldFlip;
    private float cropWidthPercent;
    private float verticalOffsetPercent;
    private int preRotationDegree;

    public ImageProcessParameter(boolean shouldFlip, float cropWidthPercent,
            float verticalOffsetPercent, int preRotationDegree) {
        this.shouldFlip = shouldFlip;
        this.cropWidthPercent = cropWidthPercent;
        this.verticalOffsetPercent = verticalOffsetPercent;
        this.preRotationDegree = preRotationDegree;
    }

    public boolean isShouldFlip() {
        return shouldFlip;
    }

    public float getCropWidthPercent() {
        return cropWidthPercent;
    }

    public float getVerticalOffsetPercent() {
        return verticalOffsetPercent;
    }

    public int getPreRotationDegree() {
        return preRotationDegree;
    }

    public void setPreRotationDegree(int preRotationDegree) {
        this.preRotationDegree = preRotationDegree;
    }
}
