// Stand-in for the Tencent IM SDK (com.tencent.imsdk): one size variant of a sent image; all variants are
// the kept file of the image element.
package com.tencent.imsdk;

public class TIMImage {
    private final TIMImageType type;
    private final String uuid;
    private final String path;
    private final long width;
    private final long height;

    TIMImage(TIMImageType type, String uuid, String path, long width, long height) {
        this.type = type;
        this.uuid = uuid;
        this.path = path;
        this.width = width;
        this.height = height;
    }

    public TIMImageType getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }

    /** Where the image can be loaded from: the kept file's path. */
    public String getUrl() {
        // A local path here; the SDK returns a server URL.
        return path;
    }

    public void getImage(String path, TIMCallBack callBack) {
        TIMElem.download(this.path, path, callBack);
    }
}
