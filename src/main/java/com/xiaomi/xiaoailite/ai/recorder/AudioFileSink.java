package com.xiaomi.xiaoailite.ai.recorder;

import android.os.Environment;

import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes recorded audio to a file under a debug folder, one file per recording, for checking
 * what the engine was sent.
 */
public class AudioFileSink {
    private static final String TAG = "AudioFileSink";
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getPath();

    private FileOutputStream out;

    /**
     * Opens a new file in the folder; the type picks the extension (1: raw PCM, else the data as
     * it comes).
     */
    public void preStart(String dir, int type) {
        endAudio();
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            Logger2.e(TAG, "preStart: cannot create " + dir);
            return;
        }
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date())
                + (type == 1 ? ".pcm" : ".dat");
        try {
            out = new FileOutputStream(new File(folder, name));
        } catch (IOException e) {
            Logger2.e(TAG, "preStart: " + e);
        }
    }

    public void handleNewAudio(byte[] data, int length) {
        if (out == null || data == null) {
            return;
        }
        try {
            out.write(data, 0, length);
        } catch (IOException e) {
            Logger2.e(TAG, "handleNewAudio: " + e);
            endAudio();
        }
    }

    public void endAudio() {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignore) {
            }
            out = null;
        }
    }
}
