// Stand-in for the liveness algorithm (no face-liveness package is served): takes the first whole camera
// frame it is given and reports it, as a JPEG, as the face to verify.
package com.cytalin.face.prestartdetectorsdk.prestartdetector;

import android.app.Activity;
import android.os.Handler;

import com.cytalin.face.livenessdetectorsdk.utilities.utils.ImageUtil;
import com.cytalin.face.livenessdetectorsdk.utilities.utils.LogUtil;
import com.cytalin.face.prestartdetectorsdk.prestartdetector.datatype.FrameData;
import com.cytalin.face.prestartdetectorsdk.prestartdetector.datatype.ImageProcessParameter;

/**
 * Accepts at most one camera frame per init. The first full-size NV21 frame that encodes to JPEG
 * goes to the listener's onPrestartSuccess on the handler's thread, and every later frame is
 * refused until init runs again.
 */
public class PrestartDetector {
    private static final String logTag = PrestartDetector.class.getSimpleName();
    private static final int JPEG_QUALITY = 80;

    private Handler handler;
    private PrestartStatusListenerIf listener;
    /**
     * Set once a frame is accepted; only init clears it.
     */
    private boolean detected;

    public void init(Activity activity, Handler handler, PrestartStatusListenerIf listener,
            ImageProcessParameter imageParameter) {
        this.handler = handler;
        this.listener = listener;
        // Published through a static field, so anything else that reads FrameData sees it; uninit
        // clears it.
        FrameData.sImageConfigForVerify = imageParameter;
        detected = false;
    }

    /**
     * @param frame an NV21 preview frame of width x height
     * @return whether the frame was taken
     */
    public boolean doDetection(byte[] frame, int width, int height) {
        // An NV21 frame needs width*height luma bytes plus half as many chroma bytes; for 640x480
        // that is 460800 bytes. A shorter frame, a missing listener or an earlier success each
        // refuse the frame.
        if (detected || listener == null || frame == null || frame.length < width * height * 3 / 2) {
            return false;
        }
        final byte[] jpeg = ImageUtil.convertARGBDataToJpegByteArray(
                nv21ToArgb(frame, width, height), width, height, JPEG_QUALITY);
        if (jpeg == null || jpeg.length == 0) {
            LogUtil.e(logTag, "cannot encode the frame " + width + "x" + height);
            return false;
        }
        // Set before posting so that frames arriving before delivery are refused.
        detected = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Read again on the handler's thread; if uninit ran in between, the result is
                // dropped.
                if (listener != null) {
                    listener.onPrestartSuccess(jpeg);
                }
            }
        });
        return true;
    }

    public void uninit() {
        listener = null;
        handler = null;
        FrameData.sImageConfigForVerify = null;
    }

    /**
     * Converts NV21 to opaque ARGB with fixed-point arithmetic scaled by 1024, clamping each
     * channel to 18 bits before keeping its top 8.
     */
    private static int[] nv21ToArgb(byte[] nv21, int width, int height) {
        int frameSize = width * height;
        int[] argb = new int[frameSize];
        for (int j = 0; j < height; j++) {
            // Each chroma row serves two luma rows and holds V,U pairs; for row 3 of a 640-wide
            // frame it starts at frameSize + 640.
            int uvp = frameSize + (j >> 1) * width;
            int u = 0;
            int v = 0;
            for (int i = 0; i < width; i++) {
                int y = Math.max(0, (0xff & nv21[j * width + i]) - 16);
                // A V,U pair is read at each even column and reused for the odd column after it.
                if ((i & 1) == 0) {
                    v = (0xff & nv21[uvp++]) - 128;
                    u = (0xff & nv21[uvp++]) - 128;
                }
                int y1192 = 1192 * y;
                int r = Math.min(262143, Math.max(0, y1192 + 1634 * v));
                int g = Math.min(262143, Math.max(0, y1192 - 833 * v - 400 * u));
                int b = Math.min(262143, Math.max(0, y1192 + 2066 * u));
                // Red bits 10..17 move to 16..23, green to 8..15 and blue to 0..7.
                argb[j * width + i] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00)
                        | ((b >> 10) & 0xff);
            }
        }
        return argb;
    }
}
