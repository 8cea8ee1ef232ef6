/*
 * Supplies the logger's settings: the tag prefix, the separator used in disk logs, and the log
 * folder.
 */
package com.xiaomi.xiaoailite.log.config;

import android.content.Context;

import com.xiaomi.xiaoailite.utils.log.LogCallback;

public class AppLogConfig implements LogCallback {
    public static final String DISK_LOG_SEPARATOR = " ";

    private Context context;

    @Override
    public String getTagPrefix() {
        return "XALite_";
    }

    @Override
    public String getDiskLogSeparator() {
        return DISK_LOG_SEPARATOR;
    }

    @Override
    public String getLogDiskFolderPath() {
        // DEBUG_LOG_DIR is joined directly to the package name, with no separator added here.
        return DEBUG_LOG_DIR + context.getPackageName();
    }

    public AppLogConfig(Context context) {
        // Keeps only the application context, so a passed-in activity is not held.
        this.context = context.getApplicationContext();
    }
}
