/*
 * Stores the five event fields immutably and gives events value semantics: two events are equal
 * when their event code, info, tag, URL and exception all match. The comparison uses the other
 * object's accessors, so it works against any DownloadEvent.
 */
package com.xiaomi.xiaoailite.network.download;

/**
 * DownloadEvent 的默认实现
 */
final class DownloadEventImpl extends DownloadEvent {
    private final int eventType;
    private final DownloadInfo info;
    private final Object tag;
    private final String url;
    private final DownloadException exception;

    DownloadEventImpl(int eventType,
                      DownloadInfo info,
                      Object tag,
                      String url,
                      DownloadException exception) {
        this.eventType = eventType;
        this.info = info;
        this.tag = tag;
        this.url = url;
        this.exception = exception;
    }

    @Override
    public boolean equals(Object o) {
        // The identity check returns true early, before any field is compared.
        if (o == this) {
            return true;
        } else if (o instanceof DownloadEvent) {
            DownloadEvent that = (DownloadEvent) o;
            // Each nullable field counts as equal when both sides are null, or when equals
            // succeeds on this side's value.
            return (this.eventType == that.event())
                    && (this.info == null ? that.info() == null : this.info.equals(that.info()))
                    && (this.tag == null ? that.tag() == null : this.tag.equals(that.tag()))
                    && (this.url == null ? that.url() == null : this.url.equals(that.url()))
                    && (this.exception == null ? that.exception() == null : this.exception.equals(that.exception()));
        }
        return false;
    }

    @Override
    public int event() {
        return this.eventType;
    }

    @Override
    public DownloadException exception() {
        return this.exception;
    }

    @Override
    public int hashCode() {
        // Multiplies by 1000003 and then XORs in each field in turn, and a null field contributes
        // 0. For example, with event code 2 the value goes from 1 to 1000003 and then to 1000001.
        // Later products overflow int and wrap around, which is harmless, and equal events still
        // hash alike.
        int h = 1;
        h *= 1000003;
        h ^= this.eventType;
        h *= 1000003;
        h ^= (this.info == null) ? 0 : this.info.hashCode();
        h *= 1000003;
        h ^= (this.tag == null) ? 0 : this.tag.hashCode();
        h *= 1000003;
        h ^= (this.url == null) ? 0 : this.url.hashCode();
        h *= 1000003;
        h ^= (this.exception == null) ? 0 : this.exception.hashCode();
        return h;
    }

    @Override
    public DownloadInfo info() {
        return this.info;
    }

    @Override
    public Object tag() {
        return this.tag;
    }

    @Override
    public String toString() {
        // Prints every field, including a null info or exception, which helps in log output.
        return "DownloadEvent{"
                + "event=" + eventType + ", "
                + "info=" + info + ", "
                + "tag=" + tag + ", "
                + "url=" + url + ", "
                + "exception=" + exception
                + "}";
    }

    @Override
    public String url() {
        return this.url;
    }

}
