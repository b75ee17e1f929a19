/*
 * Names cache files for chat media inside FileUtil's cache folder.
 */
package com.driver.util;

import java.io.File;
import java.io.IOException;

/**
 * 聊天图片、语音的缓存文件
 */
public class FilesUtil {

    public enum FileType {
        AUDIO
    }

    public static boolean isCacheFileExist(String fileName) {
        return new File(getCacheFilePath(fileName)).exists();
    }

    public static String getCacheFilePath(String fileName) {
        return new File(FileUtil.getCacheFolder(App.getContext()), fileName).getAbsolutePath();
    }

    public static File getVoiceFile(FileType type) {
        // The name is the lowercased type plus the time; AUDIO gives audio_<millis>.mp3.
        File file = new File(FileUtil.getCacheFolder(App.getContext()), type.name().toLowerCase() + "_" + System.currentTimeMillis() + ".mp3");
        try {
            // The createNewFile result is ignored, so an existing file with that name is also
            // returned. Null comes back only on IOException.
            file.createNewFile();
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
