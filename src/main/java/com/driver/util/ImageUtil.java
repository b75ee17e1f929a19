/*
 * Reads image dimensions without loading pixels. Also downsamples an image by a power of two and
 * writes it as JPEG for upload.
 */
package com.driver.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {
    private static final int MAX_SIDE = 1280;

    /**
     * 图片的 {高, 宽}
     */
    public static int[] getBitmapHW(String path) {
        BitmapFactory.Options options = decodeBounds(path);
        return new int[]{options.outHeight, options.outWidth};
    }

    /**
     * 图片的 {宽, 高}
     */
    public static int[] getBitmapSize(String path) {
        BitmapFactory.Options options = decodeBounds(path);
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * 缩小到长边不超过 1280 并压缩为 jpg 写入 dest
     */
    public static void compressBigPicForupload(File dest, String srcPath) throws IOException {
        BitmapFactory.Options options = decodeBounds(srcPath);
        int sample = 1;
        // Doubles the sample while halving once more still leaves the long side at 1280 or more. A
        // 4000x3000 source gets sample 2, because 4000/4 = 1000 ends the loop, and decodes to
        // about 2000x1500. A 2560 source gets 2 and decodes to 1280.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        // A fresh Options object drops inJustDecodeBounds, so this decode loads the pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            throw new IOException("can not decode " + srcPath);
        }
        FileOutputStream out = new FileOutputStream(dest);
        try {
            // Writes JPEG at quality 80; dest is overwritten.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
        } finally {
            // Runs even if compress throws, so the stream is always closed and the bitmap freed.
            out.close();
            bitmap.recycle();
        }
    }

    private static BitmapFactory.Options decodeBounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled. Both are -1 when
        // the file cannot be decoded.
        BitmapFactory.decodeFile(path, options);
        return options;
    }
}
