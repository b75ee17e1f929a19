/*
 * Holds one picture's local path, sha1 string, URL, duplicate flag and a Bitmap cover for video.
 */
package com.prilavia.manager.model;

import android.graphics.Bitmap;

public class Picture {
    public String localPath;
    public String sha1;
    public String url;
    public boolean isRepeate; //是否重复，默认不重复，false
    public Bitmap videoCover;
}
