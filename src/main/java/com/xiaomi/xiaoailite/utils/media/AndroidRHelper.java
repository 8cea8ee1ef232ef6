/*
 * Returns a per-app storage root to use in place of the shared SD card: the app's external files
 * directory, or its internal files directory when getExternalFilesDir gives null.
 */
package com.xiaomi.xiaoailite.utils.media;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

import java.io.File;

public final class AndroidRHelper {

    public static final class Storage {
        /**
         * 用应用的专有存储来代替SdCard存储
         * 外部专有目录不可用时使用应用内部的files目录
         */
        public static File getExternalStorageDirectory() {
            Application context = Utils.getApp();
            File root = context.getExternalFilesDir(null);
            if (root == null) {
                root = context.getFilesDir();
            }
            return root;
        }
    }
}
