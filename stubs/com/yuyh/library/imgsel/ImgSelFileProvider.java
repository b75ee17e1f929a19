// Stand-in for ImageSelector (com.yuyh.library.imgsel): the FileProvider through which the camera writes the photo ImgSelActivity asked for.
package com.yuyh.library.imgsel;

import android.support.v4.content.FileProvider;

public class ImgSelFileProvider extends FileProvider {
}
