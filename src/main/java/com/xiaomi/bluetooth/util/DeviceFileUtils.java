/*
 * Builds cache-directory paths for downloaded device files and unpacked archives. It also decides
 * whether a firmware file for a URL is both on disk and flagged true in NamedDataStore under its
 * full path.
 */
package com.xiaomi.bluetooth.util;

import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.log.LogManager;

import java.io.File;

public class DeviceFileUtils {

    private final static String TAG = "XmFileUtils";

    public static String getCacheFilePath() {
        String internalAppCachePath = PathUtils.getInternalAppCachePath();
        LogManager.d(TAG, "getCacheFilePath : internalAppCachePath = " + internalAppCachePath);
        // The external app cache is used only when the internal cache path is empty.
        if (!TextUtils.isEmpty(internalAppCachePath)) {
            return internalAppCachePath;
        }
        return PathUtils.getExternalAppCachePath();
    }

    public static String getDeviceDownloadPath(String url) {
        String targetPath = getCacheFilePath() + File.separator + getFileNameByUrl(url);
        LogManager.d(TAG, "getDeviceDownloadPath : targetPath = " + targetPath);
        return targetPath;
    }

    public static String getFileNameByUrl(String url) {
        if (url == null) {
            return "default_name";
        }
        // Takes everything after the last slash, so "a/b/fw.zip" gives "fw.zip". With no slash,
        // lastIndexOf gives -1 and the whole URL is returned.
        return url.substring(url.lastIndexOf("/") + 1, url.length());
    }

    public static String getZipDestDirPath(String filename, String version) {
        String targetPath = getCacheFilePath() + File.separator + filename + "_" + version;
        LogManager.d(TAG, "getZipDestDirPath : targetPath = " + targetPath);
        return targetPath;
    }

    public static boolean haveDeviceFirmware(String url) {
        String deviceDownloadPath = DeviceFileUtils.getDeviceDownloadPath(url);
        boolean isHaveDeviceFirmware = FileUtils.isFileExists(deviceDownloadPath);
        if (isHaveDeviceFirmware) {
            // A file on disk alone is not enough. The stored flag keyed by the full download path
            // must also be true, and it defaults to false.
            isHaveDeviceFirmware = NamedDataStore.getInstance().getBoolean(deviceDownloadPath, false);
        }
        return isHaveDeviceFirmware;
    }

}
