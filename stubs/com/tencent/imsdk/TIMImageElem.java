// Stand-in for the Tencent IM SDK (com.tencent.imsdk): an image sent in a message. The hub keeps the file
// path; once sent, getImageList holds its Thumb, Large and Original variants.
package com.tencent.imsdk;

import android.graphics.BitmapFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class TIMImageElem extends TIMElem {
    private String path = "";
    private int level;
    private final ArrayList<TIMImage> imageList = new ArrayList<>();

    public TIMImageElem() {
        super(TIMElemType.Image);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** 0 sends the original file, 1 a compressed one (here: the same file). */
    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public ArrayList<TIMImage> getImageList() {
        return imageList;
    }

    @Override
    boolean upload() {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        if (imageList.isEmpty()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            long width = Math.max(options.outWidth, 0);
            long height = Math.max(options.outHeight, 0);
            String id = UUID.randomUUID().toString().replace("-", "");
            imageList.add(new TIMImage(TIMImageType.Thumb, "image_" + id + "_thumb", path, width, height));
            imageList.add(new TIMImage(TIMImageType.Large, "image_" + id + "_large", path, width, height));
            imageList.add(new TIMImage(TIMImageType.Original, "image_" + id, path, width, height));
        }
        return true;
    }
}
