/*
 * Creates a new, empty jpg in the cache folder, named from the current time in milliseconds.
 */
package com.driver.util;

import java.io.File;
import java.io.IOException;

public class CameraUtil {

    /**
     * 在缓存目录新建一个空的图片文件
     */
    public static File createCacheImage() {
        File file = new File(FileUtil.getCacheFolder(App.getContext()), "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            // Returns null when a file with that name already exists, such as after two calls in
            // the same millisecond, or on an I/O error.
            if (file.createNewFile()) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
