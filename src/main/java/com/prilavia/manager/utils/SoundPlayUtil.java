/*
 * Plays a named asset file once on a new MediaPlayer and prepares it synchronously on the calling
 * thread.
 */
package com.prilavia.manager.utils;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.driver.util.App;

/**
 * 播放 assets 中的提示音
 */
public class SoundPlayUtil {

    public static void playMp3(String fileName) {
        try {
            AssetFileDescriptor fd = App.getContext().getAssets().openFd(fileName);
            final MediaPlayer player = new MediaPlayer();
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            // The descriptor can be closed once setDataSource has returned.
            fd.close();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Each call creates its own player, which releases itself when playback
                    // completes, so overlapping sounds play independently.
                    mp.release();
                }
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
