/*
 * Fallback callback used when none is supplied: a null disk folder path, a comma field separator
 * and no tag prefix.
 */
package com.xiaomi.xiaoailite.utils.log;

public class DefaultLogCallback implements LogCallback {
    @Override
    public String getLogDiskFolderPath() {
        return null;
    }

    @Override
    public String getDiskLogSeparator() {
        return ",";
    }

    @Override
    public String getTagPrefix() {
        return "";
    }
}
