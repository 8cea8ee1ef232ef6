/*
 * Writes a Bitmap as PNG into whatever a content Uri points to. The stream is opened through the
 * app's ContentResolver and closed in a finally block, and failures are logged and reported as
 * false.
 */
package com.xiaomi.xiaoailite.utils.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.blankj.utilcode.util.Utils;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.OutputStream;

/**
 * 关于Bitmap的工具类
 */
public final class BitmapUtils {
    private static final String TAG = "BitmapUtils";

    /**
     * Close failures are only logged, so the cleanup in saveBitmap's finally block cannot turn a
     * result into an exception.
     */
    private static void closeSilently(Closeable c) {
        if (c == null){
            return;
        }
        try {
            c.close();
        } catch (Exception t) {
            Logger2.e(TAG, "closeSilently exception: " + t.toString());
        }
    }

    /**
     * 保存图片到uri指定的文件
     */
    public static boolean saveBitmap(Bitmap bitmap, Uri uri) {
        Context context = Utils.getApp();
        if (context == null
                || null == bitmap
                || null == uri) {
            Logger2.w(TAG, "saveBitmap to uri: param error");
            return false;
        }

        OutputStream os = null;
        String logMsg = "";
        try {
            os = context.getContentResolver().openOutputStream(uri);
            // The finally block still closes the stream after this return. PNG is lossless, so the
            // quality value 90 has no effect.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 90, os);
        } catch (FileNotFoundException e) {
            logMsg = "saveBitmap to uri file not found : " + e.toString();
        } catch (Exception e) {
            logMsg = "saveBitmap to uri exception : " + e.toString();
        } finally {
            closeSilently(os);
        }

        if (logMsg.length() > 0) {
            Logger2.e(TAG, logMsg);
        }

        return false;
    }
}
