/*
 * Uploads a list of local video files with the short-video uploader and reports results through
 * one CallBackFunction. uploadVideo stores the paths and callback in fields, builds an uploader
 * with default settings, and registers a progress listener that does nothing along with a result
 * listener. It then starts one upload per path, all with the same token. The caller receives the
 * returned key for each reported success and null for each reported failure, in whatever order
 * results arrive.
 */
package com.prilavia.manager.utils;

import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.prilavia.manager.view.CallBackFunction;
import com.qiniu.pili.droid.shortvideo.PLShortVideoUploader;
import com.qiniu.pili.droid.shortvideo.PLUploadProgressListener;
import com.qiniu.pili.droid.shortvideo.PLUploadResultListener;
import com.qiniu.pili.droid.shortvideo.PLUploadSetting;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UploadVedioUtil {

    private PLShortVideoUploader mVideoUploadManager;
    private CallBackFunction mFunction;
    private List<String> mVideoPaths;
    private List<String> videoKeys = new ArrayList<>();


    public void uploadVideo(final List<String> videoPaths, final CallBackFunction function, String token, FragmentActivity activity){
        mVideoPaths = videoPaths;
        mFunction = function;
        PLUploadSetting setting = new PLUploadSetting();
        // Each call builds a new uploader and overwrites the field, so the listeners below belong
        // to this call's uploader only.
        mVideoUploadManager = new PLShortVideoUploader(activity, setting);
        mVideoUploadManager.setUploadProgressListener(new PLUploadProgressListener() {
            @Override
            public void onUploadProgress(String filePath, double percent) {

            }
        });
        mVideoUploadManager.setUploadResultListener(new PLUploadResultListener() {
            @Override
            public void onUploadVideoSuccess(JSONObject data) {
                try {
                    // The callback gets the bare key from the response JSON, not a full URL; if
                    // "key" is missing, getString throws, the error is printed and the callback is
                    // not called for that file.
                    String key = data.getString("key");
                    Log.i("====y success url:", "https://media.example/" + key);
                    mFunction.onCallBack(key);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

            @Override
            public void onUploadVideoFailed(int i, String s) {
                // The error code and message are dropped, so the caller can only tell that a
                // failure happened.
                mFunction.onCallBack(null);
            }
        });
        // Uploads are started in list order with the same token; an empty list starts none and the
        // callback is never called.
        for (int i = 0; i < videoPaths.size(); i++) {
            mVideoUploadManager.startUpload(videoPaths.get(i), token);
        }
    }

}
