// Stand-in for the Tencent IM SDK (com.tencent.imsdk): a voice recording sent in a message; the hub keeps
// the recording's file path and hands the file out again through getSoundToFile.
package com.tencent.imsdk;

import java.io.File;
import java.util.UUID;

public class TIMSoundElem extends TIMElem {
    private String path = "";
    private long duration;
    private String uuid = "";

    public TIMSoundElem() {
        super(TIMElemType.Sound);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** Duration in seconds. */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public String getUuid() {
        return uuid;
    }

    public void getSoundToFile(String path, TIMCallBack callBack) {
        download(this.path, path, callBack);
    }

    @Override
    boolean upload() {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        if (uuid.isEmpty()) {
            uuid = "sound_" + UUID.randomUUID().toString().replace("-", "");
        }
        return true;
    }
}
