// Stand-in for Qiniu PLDroid ShortVideo's PLShortVideoUploader: with no Qiniu storage here, an upload copies
// the file into the folder "qiniu" of the app's files dir under a key made from its content (SHA-1 and the
// file's extension), and answers {"key":..., "hash":...} as the storage does; a file it cannot read fails.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The upload never leaves the device: the copying and hashing run on the main thread, and the
 * result listener receives the local key and hash.
 */
public class PLShortVideoUploader {
    private final File mStorage;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private PLUploadProgressListener mProgressListener;
    private PLUploadResultListener mResultListener;

    /**
     * The setting is ignored in this stub, unlike the SDK, which takes its upload options from it.
     */
    public PLShortVideoUploader(Context context, PLUploadSetting setting) {
        mStorage = new File(context.getApplicationContext().getFilesDir(), "qiniu");
    }

    public void setUploadProgressListener(PLUploadProgressListener listener) {
        mProgressListener = listener;
    }

    public void setUploadResultListener(PLUploadResultListener listener) {
        mResultListener = listener;
    }

    /**
     * The token is ignored here, while the SDK sends it to Qiniu to authorize the upload.
     */
    public void startUpload(final String filePath, String token) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                upload(filePath);
            }
        });
    }

    private void upload(String filePath) {
        File source = new File(filePath);
        File part = null;
        String hash;
        try {
            mStorage.mkdirs();
            part = File.createTempFile("upload", ".part", mStorage);
            hash = copy(source, part, filePath);
        } catch (IOException e) {
            if (part != null) {
                part.delete();
            }
            if (mResultListener != null) {
                mResultListener.onUploadVideoFailed(-3, "file " + filePath + " cannot be read: " + e.getMessage());
            }
            return;
        }
        String name = source.getName();
        String key = hash + (name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : "");
        part.renameTo(new File(mStorage, key));
        try {
            JSONObject response = new JSONObject().put("key", key).put("hash", hash);
            if (mResultListener != null) {
                mResultListener.onUploadVideoSuccess(response);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Copies the file, telling the progress; returns its SHA-1 in hex. */
    private String copy(File source, File target, String filePath) throws IOException {
        MessageDigest sha1;
        try {
            sha1 = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        long total = source.length();
        long done = 0;
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                sha1.update(buffer, 0, n);
                done += n;
                if (mProgressListener != null) {
                    mProgressListener.onUploadProgress(filePath, total > 0 ? (double) done / total : 1);
                }
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : sha1.digest()) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
