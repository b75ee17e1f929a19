// Stand-in for mp3recorder's RecorderUtil: the device here has no microphone, so a recording hears silence.
// start() begins a recording to a new file in "mp3recorder" of the external storage and reports its
// amplitude (0 for silence, on MediaRecorder's 0..32767 scale) and elapsed time every 100 ms; stop(false)
// writes a valid silent MP3 (MPEG-1 Layer III, 48 kHz mono, 32 kbit/s) of the recorded length and reports the
// file and the length in ms; stop(true) cancels the recording (length 0) and deletes the file.
package com.czt.mp3recorder;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class RecorderUtil {
    private static final int AMPLITUDE_INTERVAL = 100; // ms
    private static final int FRAME_BYTES = 96;         // 144 * 32000 / 48000
    private static final int FRAME_MS = 24;            // 1152 samples at 48 kHz

    public interface Callback {
        void onStart();

        void onAmplitude(int max, long time);

        void onStop(String filePath, long time);

        void onCancel();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Callback mCallback;
    private boolean mRecording;
    private long mStartTime;
    private long mDuration;
    private String mFilePath;

    private final Runnable mAmplitudeTask = new Runnable() {
        @Override
        public void run() {
            if (mRecording) {
                if (mCallback != null) {
                    mCallback.onAmplitude(0, SystemClock.elapsedRealtime() - mStartTime);
                }
                mHandler.postDelayed(this, AMPLITUDE_INTERVAL);
            }
        }
    };

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void start() {
        if (mRecording) {
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "mp3recorder");
        dir.mkdirs();
        mFilePath = new File(dir, System.currentTimeMillis() + ".mp3").getAbsolutePath();
        mStartTime = SystemClock.elapsedRealtime();
        mDuration = 0;
        mRecording = true;
        if (mCallback != null) {
            mCallback.onStart();
        }
        mHandler.postDelayed(mAmplitudeTask, AMPLITUDE_INTERVAL);
    }

    public void stop(boolean cancel) {
        if (!mRecording) {
            return;
        }
        mRecording = false;
        mHandler.removeCallbacks(mAmplitudeTask);
        mDuration = SystemClock.elapsedRealtime() - mStartTime;
        if (cancel) {
            mDuration = 0;
            new File(mFilePath).delete();
            if (mCallback != null) {
                mCallback.onCancel();
            }
            return;
        }
        try {
            writeSilence(new File(mFilePath), mDuration);
        } catch (IOException e) {
            Log.e("RecorderUtil", "cannot write " + mFilePath, e);
        }
        if (mCallback != null) {
            mCallback.onStop(mFilePath, mDuration);
        }
    }

    /** The length of the last recording, in seconds. */
    public long getTimeInterval() {
        return mDuration / 1000;
    }

    public String getFilePath() {
        return mFilePath;
    }

    /** Silent frames: a header, then side information and main data all zero (no audio data). */
    private static void writeSilence(File file, long durationMs) throws IOException {
        byte[] frame = new byte[FRAME_BYTES];
        frame[0] = (byte) 0xFF; // sync
        frame[1] = (byte) 0xFB; // sync, MPEG-1, Layer III, no CRC
        frame[2] = (byte) 0x14; // 32 kbit/s, 48 kHz, no padding
        frame[3] = (byte) 0xC0; // mono
        long frames = (durationMs + FRAME_MS - 1) / FRAME_MS;
        try (OutputStream out = new FileOutputStream(file)) {
            for (long i = 0; i < frames; i++) {
                out.write(frame);
            }
        }
    }
}
