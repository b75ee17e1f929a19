/*
 * Reports and clears Glide's caches. getCacheSize walks Glide's photo cache directory on a new
 * thread and posts the total byte count, as a decimal string, to the listener on the main thread.
 * cleanCache clears the memory cache on the calling thread and the disk cache on a new thread.
 */
package com.driver.gilde;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Glide 缓存大小与清理
 */
public class GlideUtil {

    /**
     * 在子线程计算磁盘缓存大小（字节），在主线程回调
     */
    public static void getCacheSize(final Context context, final SearchCacheSizeListener listener) {
        // Only the application context is handed to the worker thread.
        final Context app = context.getApplicationContext();
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long size = getFolderSize(Glide.getPhotoCacheDir(app));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinish(String.valueOf(size));
                    }
                });
            }
        }).start();
    }

    public static void cleanCache(Context context) {
        final Context app = context.getApplicationContext();
        // Glide expects clearMemory to run on the main thread and clearDiskCache to run off it,
        // hence the split.
        Glide.get(app).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(app).clearDiskCache();
            }
        }).start();
    }

    /**
     * Sums file lengths recursively; a missing path counts as 0, and a directory that cannot be
     * listed adds nothing.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    public interface SearchCacheSizeListener {
        void onFinish(String size);
    }
}
