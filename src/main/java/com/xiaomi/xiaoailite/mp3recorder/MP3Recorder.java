package com.xiaomi.xiaoailite.mp3recorder;

import java.io.File;

/**
 * The MP3 recorder of the recording screens. Only the part the encoder needs is here so far:
 * deleteFile removes a partly written recording after an encoding error.
 */
public class MP3Recorder {

    public static void deleteFile(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.exists() && !file.delete()) {
            file.deleteOnExit();
        }
    }
}
