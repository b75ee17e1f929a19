/*
 * Downloads a response body into destFileDir/destFileName inside parseNetworkResponse, posting
 * progress to the main thread as it goes. It returns the File, which then reaches onResponse.
 */
package com.driver.http.callback;

import com.driver.http.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;

/**
 * 下载文件到 destFileDir/destFileName
 */
public abstract class FileCallBack extends Callback<File> {
    private String destFileDir;
    private String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, final int id) throws Exception {
        File dir = new File(destFileDir);
        if (!dir.exists()) {
            // Missing parent directories are created; an existing file with that name is
            // overwritten.
            dir.mkdirs();
        }
        File file = new File(dir, destFileName);
        // contentLength is -1 when the size is unknown, and progress then stays at 0.
        final long total = response.body().contentLength();
        InputStream is = response.body().byteStream();
        FileOutputStream fos = new FileOutputStream(file);
        try {
            byte[] buf = new byte[2048];
            long sum = 0;
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                // One progress post per chunk of up to 2048 bytes; example: with a total of 10000,
                // progress after 6144 bytes is 0.6144.
                final float progress = total > 0 ? sum * 1.0f / total : 0;
                OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        inProgress(progress, total, id);
                    }
                });
            }
            fos.flush();
        } finally {
            is.close();
            fos.close();
        }
        return file;
    }
}
