// Stand-in for Qiniu PLDroid ShortVideo's PLUploadProgressListener: told how far an upload has come (0 to 1).
package com.qiniu.pili.droid.shortvideo;

public interface PLUploadProgressListener {
    void onUploadProgress(String fileName, double percent);
}
