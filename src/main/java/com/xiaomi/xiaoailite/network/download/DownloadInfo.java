/*
 * Describes one download as an immutable value: URL, expected size, caller tag, local path,
 * progress and overwrite flag. Every create overload funnels into the five-argument form. That
 * form always starts progress at 0 and, where arguments are omitted, fills in size 0, a null tag
 * and overwrite true. Progress changes produce a new instance and never alter an existing one.
 */
package com.xiaomi.xiaoailite.network.download;

import java.io.File;

public abstract class DownloadInfo {

    public static DownloadInfo create(String url,
                                      long fileSize,
                                      Object tag,
                                      String localPath,
                                      boolean overwrite) {
        return new DownloadInfoImpl(url, fileSize, tag, localPath, 0, overwrite);
    }

    /**
     * The local path is left null here; the shown code does not choose a destination for it.
     */
    public static DownloadInfo create(String url, long fileSize) {
        return create(url, fileSize, null, null, true);
    }

    public static DownloadInfo create(String url, long fileSize, String localPath) {
        return create(url, fileSize, null, localPath, true);
    }

    /**
     * Throws NullPointerException if file is null, since its absolute path is read immediately.
     */
    public static DownloadInfo create(String url, File file) {
        return create(url, 0, null, file.getAbsolutePath(), true);
    }

    public static DownloadInfo create(String url, File file, boolean overwrite) {
        return create(url, 0, null, file.getAbsolutePath(), overwrite);
    }

    public static DownloadInfo create(String url, String localPath) {
        return create(url, 0, null, localPath, true);
    }

    public static DownloadInfo create(String url, String localPath, boolean overwrite) {
        return create(url, 0, null, localPath, overwrite);
    }

    /**
     * Copies every field except progress into a new object. Because equals includes progress, the
     * result is no longer equal to the original info.
     */
    public static DownloadInfo updateDownloadProgress(DownloadInfo info, int progress) {
        return new DownloadInfoImpl(
                info.url(),
                info.fileSize(),
                info.tag(),
                info.localPath(),
                progress,
                info.overwrite()
        );
    }

    /**
     * 下载文件大小
     */
    public abstract long fileSize();

    /**
     * 下载保存路径
     */
    public abstract String localPath();

    /**
     * 是否覆盖已下载的文件
     */
    public abstract boolean overwrite();

    /**
     * 当前的下载进度
     */
    public abstract int progress();

    /**
     * 附加标记
     */
    public abstract Object tag();

    /**
     * 文件下载地址
     */
    public abstract String url();
}
