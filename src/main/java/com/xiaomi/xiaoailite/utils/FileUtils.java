/*
 * Copies files and streams through a fixed-size buffer; copyFile opens both files, trims an
 * oversized source from the front, and delegates to copyStream.
 */
package com.xiaomi.xiaoailite.utils;

import com.blankj.utilcode.util.CloseUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * Keeps only the last maxFileLength bytes: a 10,000-byte source with a limit of 4,096 skips
     * the first 5,904. The destination is opened before the check, and both streams are closed
     * quietly whatever happens; any failure returns false.
     */
    public static boolean copyFile(File srcFile, File destFile, long maxFileLength) {
        InputStream in = null;
        FileOutputStream out = null;
        if (srcFile == null || destFile == null) {
            Logger2.d(TAG, "copyFile fail. srcFile or destFile is null.");
            return false;
        }
        try {
            in = new FileInputStream(srcFile);
            out = new FileOutputStream(destFile);
            long length = srcFile.length();
            if (length > maxFileLength) {
                Logger2.d(TAG, "copyFile: srcFile is too large , we will skip some from beginning. skip size : " + in.skip(length - maxFileLength));
            }
            copyStream(in, out);
            return true;
        } catch (Exception e) {
            Logger2.d(TAG, "copyFile exception: " + e.toString());
            return false;
        } finally {
            CloseUtils.closeIOQuietly(in);
            CloseUtils.closeIOQuietly(out);
        }
    }

    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        copyStream(input, output, 8192);
    }

    /**
     * Reads until end of stream and flushes the output once at the end; neither stream is closed
     * here.
     */
    public static void copyStream(InputStream input, OutputStream output, int bufferSize) throws IOException {
        byte[] buffer = new byte[bufferSize];
        while (true) {
            int n = input.read(buffer);
            if (n == -1) {
                output.flush();
                return;
            }
            output.write(buffer, 0, n);
        }
    }
}
