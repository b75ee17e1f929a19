/*
 * Animates the view by cycling through drawable resources looked up by name, like a GIF built from
 * separate images. `updateAnimation` stores the frame names and delay and shows the first frame at
 * once. `start` runs a background loop that sleeps for the delay, resolves the current name to a
 * resource id and posts the image change to the UI thread. `stop` interrupts that loop and waits
 * for it to end. The frame list, index and delay are written by the caller and read by the loop
 * thread.
 */
package com.cytalin.face.livenessdetectionviewsdk.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cytalin.face.livenessdetectorsdk.utilities.utils.LogUtil;
import com.cytalin.face.livenessdetectorsdk.utilities.utils.PackageNameManager;

import java.util.List;

public class GifImageView extends ImageView {
    private static final String logTag = GifImageView.class.getSimpleName();

    private List<String> frameNames;
    private int currentFrameIndex = 0;
    /**
     * Delay between frames in milliseconds, passed straight to `Thread.sleep`; the default of 1000
     * shows one frame per second.
     */
    private int frameDelay = 1000;
    /**
     * Package whose drawables are searched when a frame name is resolved with `getIdentifier`.
     */
    private String packageName = PackageNameManager.getPackageName();
    private Thread animationThread;

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(
            Context context,
            AttributeSet attrs,
            int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void start() {
        // Ending any running loop first means repeated `start` calls do not leave two threads
        // advancing the same index.
        stop();
        animationThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // `Thread.interrupted` clears the flag, so the loop ends either here or through
                // the `InterruptedException` thrown by `sleep`.
                while (!Thread.interrupted()) {
                    LogUtil.e(logTag, "UPDATE ANIMATION THREAD");
                    try {
                        Thread.sleep(frameDelay);
                        if (frameNames != null && frameNames.size() != 0) {
                            final int id = getResources().getIdentifier(frameNames.get(currentFrameIndex),
                                    "drawable", packageName);
                            // Views may only be changed on the UI thread, so the resolved id is
                            // posted instead of set from this thread.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        LogUtil.e(logTag, "UPDATE ANIMATION");
                                        setImageResource(id);
                                    } catch (Exception e) {
                                        return;
                                    }
                                }
                            });
                            // The index wraps around: with 3 frames, index 2 becomes (2+1)%3 = 0.
                            // The posted runnable has already captured `id`, so advancing here
                            // does not change the frame being shown.
                            currentFrameIndex = (currentFrameIndex + 1) % frameNames.size();
                        }
                    } catch (InterruptedException e) {
                        LogUtil.w(logTag, "GifImageView exiting...");
                        break; // Thread was interrupted
                    } catch (Exception e) {
                        LogUtil.e(logTag, "", e);
                    }
                }
            }
        });

        animationThread.setName("GifTransitionThread");
        animationThread.start();
    }

    public void stop() {
        if (animationThread != null) {
            animationThread.interrupt();
            try {
                animationThread.join();
            } catch (InterruptedException e) {
                LogUtil.e(logTag, "", e);
            }
        }
    }

    public void updateAnimation(List<String> frameNames, int frameDelay) {
        this.frameNames = frameNames;
        this.frameDelay = frameDelay;
        // Restarts the cycle at the first frame of the new list.
        currentFrameIndex = 0;

        // Shows the first frame immediately instead of after one delay. A null or empty list makes
        // `get(0)` throw, which is caught, and nothing is shown.
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    final int firstId = getResources().getIdentifier(
                            GifImageView.this.frameNames.get(0), "drawable", packageName);
                    setImageResource(firstId);
                } catch (Exception e) {
                    return;
                }
            }
        });
    }
}
