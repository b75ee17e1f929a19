// Stand-in for Qiniu PLDroid ShortVideo's PLUploadResultListener: told the stored key of an uploaded file,
// or why the upload failed.
package com.qiniu.pili.droid.shortvideo;

import org.json.JSONObject;

public interface PLUploadResultListener {
    void onUploadVideoSuccess(JSONObject response);

    void onUploadVideoFailed(int statusCode, String error);
}
