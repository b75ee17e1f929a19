/*
 * File helpers: cache folder lookup with folder creation, an existence check and a stream copy.
 */
package com.driver.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    public static File getCacheFolder(Context context) {
        File dir = context.getExternalCacheDir();
        // getExternalCacheDir can return null, for example when shared storage is unavailable. The
        // internal cache dir is used instead.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        // The mkdirs result is not checked; it also returns false when the folder already exists.
        dir.mkdirs();
        return dir;
    }

    public static File getCacheFolder(Context context, String subDir) {
        File dir = new File(getCacheFolder(context), subDir);
        dir.mkdirs();
        return dir;
    }

    public static boolean isFileExist(String path) {
        // A null path counts as missing instead of throwing.
        return path != null && new File(path).exists();
    }

    public static void copyFile(String src, String dst) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            byte[] buf = new byte[4096];
            int len;
            // read returns -1 at end of stream. Each chunk of up to 4096 bytes is written with its
            // actual length.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            // Errors are only printed, so the caller gets no signal that the copy failed.
            e.printStackTrace();
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
