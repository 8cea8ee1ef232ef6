/*
 * Describes one stage of a download as an immutable value: an event code, download info, caller
 * tag, URL and an optional exception. Each factory method fixes the event code and builds a
 * DownloadEventImpl. Failed events carry the exception and null info, and the other three carry
 * info and no exception.
 */
package com.xiaomi.xiaoailite.network.download;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class DownloadEvent {
    public static final int EVENT_START = 0;
    public static final int EVENT_DOWNLOADING = 1;
    public static final int EVENT_SUCCESS = 2;
    public static final int EVENT_FAILED = 3;

    /**
     * Info is null here, so listeners should check event() before calling info().
     */
    public static DownloadEvent createDownloadFailedEvent(DownloadException exception, Object tag, String url) {
        return new DownloadEventImpl(EVENT_FAILED, null, tag, url, exception);
    }

    public static DownloadEvent createDownloadingEvent(DownloadInfo info, Object tag, String url) {
        return new DownloadEventImpl(EVENT_DOWNLOADING, info, tag, url, null);
    }

    public static DownloadEvent createStartEvent(DownloadInfo info, Object tag, String url) {
        return new DownloadEventImpl(EVENT_START, info, tag, url, null);
    }

    public static DownloadEvent createSuccessEvent(DownloadInfo info, Object tag, String url) {
        return new DownloadEventImpl(EVENT_SUCCESS, info, tag, url, null);
    }

    public abstract int event();

    public abstract DownloadException exception();

    public abstract DownloadInfo info();

    public abstract Object tag();

    public abstract String url();

    /**
     * Source-only retention means the annotation exists only for compile-time checks of int event
     * codes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EventType {

    }
}
