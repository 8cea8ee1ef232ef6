package com.xiaomi.aivsbluetoothsdk.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * File helpers for the voice files the SDK writes under the app's files directory.
 */
public class FileUtil {

    public static boolean checkFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /**
     * Joins the non-empty parts below the app's files directory and creates the directories, e.g.
     * (pkg, "audio", null, null) gives files/pkg/audio. With a file name the last part is the
     * file, and only its parent directories are created.
     */
    public static String splicingFilePath(String appName, String dirName, String subDirName, String fileName) {
        Context context = CommonUtil.getMainContext();
        File dir = context == null ? new File(System.getProperty("java.io.tmpdir")) : context.getFilesDir();
        for (String part : new String[]{appName, dirName, subDirName}) {
            if (!TextUtils.isEmpty(part)) {
                dir = new File(dir, part);
            }
        }
        if (!dir.exists() && !dir.mkdirs()) {
            XLog.w("FileUtil", "cannot create " + dir);
        }
        return TextUtils.isEmpty(fileName) ? dir.getPath() : new File(dir, fileName).getPath();
    }
}
