/*
 * Packs a single file into a zip archive and closes ZipFile handles, logging failures instead of
 * throwing them.
 */
package com.xiaomi.xiaoailite.utils;

import com.blankj.utilcode.util.CloseUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public final class ZipUtils {
    private static final String logTag = "ZipUtils";

    public static void close(ZipFile zipFile) {
        if (null != zipFile) {
            try {
                zipFile.close();
            } catch (Exception e) {
                Logger2.w(logTag, "close zipFile failed " + e);
            }
        }
    }

    /**
     * Writes one entry, named after sourceFile's name without its directory, into targetFile.
     * sourceFile must not be null, because getName runs before the try. Returns false if opening,
     * copying or closing fails.
     */
    public static boolean zipFile(File sourceFile, File targetFile) {
        boolean isSuccess = true;
        FileInputStream fileInputStream = null;
        ZipOutputStream zipOutputStream = null;
        ZipEntry zipEntry = new ZipEntry(sourceFile.getName());

        try {
            fileInputStream = new FileInputStream(sourceFile);
            zipOutputStream = new ZipOutputStream(new FileOutputStream(targetFile));
            zipOutputStream.putNextEntry(zipEntry);
            FileUtils.copyStream(fileInputStream, zipOutputStream);
        } catch (Exception e) {
            isSuccess = false;
            Logger2.w(logTag, "zipFile failed " + e);
        } finally {
            CloseUtils.closeIOQuietly(fileInputStream);
            // Closing the zip stream writes the archive's central directory. A failure here leaves
            // an unusable archive, so it also counts as failure.
            if (zipOutputStream != null) {
                try {
                    zipOutputStream.close();
                } catch (Exception e) {
                    isSuccess = false;
                    Logger2.w(logTag, "close zipOutputStream failed " + e);
                }
            }
        }
        return isSuccess;
    }
}
