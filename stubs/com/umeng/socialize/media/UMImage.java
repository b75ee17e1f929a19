// Stand-in for Umeng share's UMImage: a picture to share, from a URL, a resource or a file.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {
    private String mUrl;
    private File mFile;

    public UMImage(Context context, String url) {
        mUrl = url;
    }

    public UMImage(Context context, int resId) {
    }

    public UMImage(Context context, File file) {
        mFile = file;
    }

    public String toUrl() {
        return mUrl;
    }

    public File asFileImage() {
        return mFile;
    }
}
