/*
 * Creates an empty image entry in the external MediaStore collection on Android 10 (Q) and later
 * and returns its content Uri, which a caller can then write into, for example with
 * BitmapUtils.saveBitmap. Older versions, a missing context and any failure give null.
 */
package com.xiaomi.xiaoailite.utils.media;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.format.DateUtils;

import com.blankj.utilcode.util.Utils;
import com.xiaomi.xiaoailite.utils.log.Logger2;

public final class MediaProviderUtils {
    private static final String TAG = "MediaProviderUtils";

    /**
     * 请限制在Android Q上使用
     */
    public static Uri insertImage(String displayName, String mimeType, String relativePath){
        // Android Q 之下的插入方式，应该使用ContentValues#put(DATA, filepath)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Context context = Utils.getApp();
            if (null == context) {
                return null;
            }
            try {

                long current = System.currentTimeMillis();
                // DATE_TAKEN is stored in milliseconds but DATE_ADDED and DATE_MODIFIED in
                // seconds, so the time is divided by 1000 with truncation: 5,500 ms becomes 5.
                long modifiedDate = current / DateUtils.SECOND_IN_MILLIS;
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATE_TAKEN, current);
                values.put(MediaStore.MediaColumns.DATE_ADDED, modifiedDate);
                values.put(MediaStore.MediaColumns.DATE_MODIFIED, modifiedDate);
                values.put(MediaStore.Images.Media.DESCRIPTION, "this is public image");
                values.put(MediaStore.Images.Media.IS_PRIVATE, 1);
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
                values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
                values.put(MediaStore.MediaColumns.TITLE,displayName);
                // RELATIVE_PATH is a column only from Q on. It sets the folder under the volume
                // root where the entry appears.
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
                Uri external = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
                return context.getContentResolver().insert(external, values);
            } catch (Throwable t) {
                Logger2.e(TAG, "insertImage fail: " + t.toString());
            }
        }
        return null;
    }
}
