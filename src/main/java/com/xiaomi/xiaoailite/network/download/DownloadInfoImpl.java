/*
 * Holds the six download fields immutably, with a non-null URL. equals and hashCode compare all
 * six fields, progress included.
 */
package com.xiaomi.xiaoailite.network.download;

import java.util.Objects;

/**
 * DownloadInfo 的默认实现
 */
final class DownloadInfoImpl extends DownloadInfo {
    private final String url;
    private final long fileSize;
    private final Object tag;
    private final String localPath;
    private final int progress;
    private final boolean overwrite;

    DownloadInfoImpl(String url,
                     long fileSize,
                     Object tag,
                     String localPath,
                     int progress,
                     boolean overwrite) {
        // The URL is the only field that must be present, which lets equals and hashCode call url
        // methods directly.
        Objects.requireNonNull(url, "Null url");
        this.url = url;
        this.fileSize = fileSize;
        this.tag = tag;
        this.localPath = localPath;
        this.progress = progress;
        this.overwrite = overwrite;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof DownloadInfo) {
            DownloadInfo that = (DownloadInfo) o;
            // Progress is part of equality, so the same download at 10% and at 20% counts as two
            // different values.
            return (this.url.equals(that.url()))
                    && (this.fileSize == that.fileSize())
                    && (this.tag == null ? that.tag() == null : this.tag.equals(that.tag()))
                    && (this.localPath == null ? that.localPath() == null : this.localPath.equals(that.localPath()))
                    && (this.progress == that.progress())
                    && (this.overwrite == that.overwrite());
        }
        return false;
    }

    @Override
    public long fileSize() {
        return this.fileSize;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= this.url.hashCode();
        h *= 1000003;
        // Folds the 64-bit size into the int hash by XORing its high and low halves. For example,
        // a size of 2^32 + 5 gives 1 ^ (2^32 + 5) = 2^32 + 4, and the compound assignment keeps
        // only the low 32 bits, which is 4.
        h ^= (this.fileSize >>> 32) ^ this.fileSize;
        h *= 1000003;
        h ^= (this.tag == null) ? 0 : this.tag.hashCode();
        h *= 1000003;
        h ^= (this.localPath == null) ? 0 : this.localPath.hashCode();
        h *= 1000003;
        h ^= this.progress;
        h *= 1000003;
        // These are the same constants Boolean.hashCode uses for true and false.
        h ^= this.overwrite ? 1231 : 1237;
        return h;
    }

    @Override
    public String localPath() {
        return this.localPath;
    }

    @Override
    public boolean overwrite() {
        return this.overwrite;
    }

    @Override
    public int progress() {
        return this.progress;
    }

    @Override
    public Object tag() {
        return this.tag;
    }

    @Override
    public String toString() {
        return "DownloadInfo{"
                + "url=" + url + ", "
                + "fileSize=" + fileSize + ", "
                + "tag=" + tag + ", "
                + "localPath=" + localPath + ", "
                + "progress=" + progress + ", "
                + "overwrite=" + overwrite
                + "}";
    }

    @Override
    public String url() {
        return this.url;
    }

}
