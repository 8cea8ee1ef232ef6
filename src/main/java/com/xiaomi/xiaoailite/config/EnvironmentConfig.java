/*
 * Chooses the server environment from marker entries named staging_on and preview_on in the
 * aiupdate folder of external storage, and lets callers switch it by creating or deleting those
 * entries. The two flags are read once when the class loads, so the setters change what a later
 * process sees, not what isPreviewConfig or isStagingConfig return now.
 */
package com.xiaomi.xiaoailite.config;

import com.blankj.utilcode.util.FileUtils;
import com.xiaomi.xiaoailite.utils.media.AndroidRHelper.Storage;

import java.io.File;

/**
 * 环境配置：根据外部存储 aiupdate 目录下的标记文件切换 staging / preview / production
 */

public class EnvironmentConfig {
    /**
     * File.exists is true for a directory too, which is what the setters create.
     */
    private static boolean staging = new File(Storage.getExternalStorageDirectory()
            + File.separator + "aiupdate" + File.separator + "staging_on").exists();

    private static boolean preview = new File(Storage.getExternalStorageDirectory()
            + File.separator + "aiupdate" + File.separator + "preview_on").exists();

    private static File configFile(String fileName) {
        String path = Storage.getExternalStorageDirectory().getPath();
        return new File(path + File.separator + "aiupdate" + File.separator + fileName);
    }

    public static boolean isPreviewConfig() {
        return preview;
    }

    public static boolean isStagingConfig() {
        return staging;
    }

    public static void setPreviewConfig() {
        File stagingFile = configFile("staging_on");
        File previewFile = configFile("preview_on");

        FileUtils.createOrExistsDir(previewFile);
        FileUtils.delete(stagingFile);
    }

    public static void setProductionConfig() {
        File stagingFile = configFile("staging_on");
        File previewFile = configFile("preview_on");

        // Deleting both markers leaves both flags false on the next load.
        FileUtils.delete(previewFile);
        FileUtils.delete(stagingFile);
    }

    public static void setStagingConfig() {
        File stagingFile = configFile("staging_on");
        File previewFile = configFile("preview_on");

        FileUtils.createOrExistsDir(stagingFile);
        FileUtils.delete(previewFile);
    }
}
