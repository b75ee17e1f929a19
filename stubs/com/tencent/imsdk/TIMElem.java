// Stand-in for the Tencent IM SDK (com.tencent.imsdk): one part of a message (text, image, sound, location
// or custom data).
package com.tencent.imsdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TIMElem {
    private final TIMElemType type;

    protected TIMElem(TIMElemType type) {
        this.type = type;
    }

    public TIMElemType getType() {
        return type;
    }

    /** The hub "uploads" the element when its message is sent; false when its file is missing. */
    boolean upload() {
        return true;
    }

    /** Copies a kept file to the path the caller names, as a download from the IM server would. */
    static void download(String from, String to, TIMCallBack callBack) {
        File target = new File(to);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            TIMManager.fail(callBack, TIMManager.ERR_FILE, String.valueOf(e.getMessage()));
            return;
        }
        TIMManager.succeed(callBack);
    }
}
