/*
 * Supplies the disk folder, field separator and tag prefix read by the dispatcher and file
 * adapters; DEBUG_LOG_DIR roots the debug log folder.
 */
package com.xiaomi.xiaoailite.utils.log;

import com.xiaomi.xiaoailite.utils.media.AndroidRHelper.Storage;

public interface LogCallback {

    String DEBUG_LOG_DIR = Storage.getExternalStorageDirectory() + "/MIUI/debug_log/";

    String getLogDiskFolderPath();
    String getDiskLogSeparator();
    String getTagPrefix();
}
