/*
 * A lazily created singleton around one MediaPlayer. Calling play replaces whatever is playing.
 * The single listener receives onStop when playback ends or fails to start.
 */
package com.driver.util;

import android.media.MediaPlayer;

import java.io.File;

/**
 * 播放语音文件，播放结束时通知 EventListener
 */
public class MediaUtil {
    private static MediaUtil instance;
    private MediaPlayer player;
    private EventListener eventListener;

    private MediaUtil() {
        player = new MediaPlayer();
    }

    public static MediaUtil getInstance() {
        if (instance == null) {
            instance = new MediaUtil();
        }
        return instance;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void play(File file) {
        try {
            // reset returns the player to the idle state that setDataSource requires, and stops
            // any earlier playback.
            player.reset();
            player.setDataSource(file.getAbsolutePath());
            // prepare is synchronous, so this call blocks until the file is ready.
            player.prepare();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (eventListener != null) {
                        eventListener.onStop();
                    }
                }
            });
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure also sends onStop, so a caller waiting for playback to end is released.
            if (eventListener != null) {
                eventListener.onStop();
            }
        }
    }

    public void stop() {
        // stop does not trigger the completion listener, so no onStop is sent here.
        if (player.isPlaying()) {
            player.stop();
        }
    }

    public interface EventListener {
        void onStop();
    }
}
