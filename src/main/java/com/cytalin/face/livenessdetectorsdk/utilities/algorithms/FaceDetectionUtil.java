// Stand-in for the liveness algorithm (no face-liveness package is served): finds faces with Android's
// android.media.FaceDetector.
package com.cytalin.face.livenessdetectorsdk.utilities.algorithms;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.FaceDetector;

import java.util.ArrayList;
import java.util.List;

public class FaceDetectionUtil {
    private static final int MAX_FACES = 5;

    /**
     * @param bmp an RGB_565 bitmap of even width
     * @return the faces found; a face's box is two eye distances wide and high
     */
    public static List<DetectedRect> DetectAndroid(Bitmap bmp) {
        FaceDetector.Face[] faces = new FaceDetector.Face[MAX_FACES];
        int count = new FaceDetector(bmp.getWidth(), bmp.getHeight(), MAX_FACES).findFaces(bmp, faces);
        List<DetectedRect> list = new ArrayList<DetectedRect>();
        PointF mid = new PointF();
        for (int i = 0; i < count; i++) {
            faces[i].getMidPoint(mid);
            int d = (int) faces[i].eyesDistance();
            list.add(new DetectedRect(new Rect((int) mid.x - d, (int) mid.y - d,
                    (int) mid.x + d, (int) mid.y + d)));
        }
        return list;
    }
}
