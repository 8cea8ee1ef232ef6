/*
 * Base for a single download. It holds the download info, one finish listener and an optional
 * timeout. Subclasses decide how to cancel, when another info names the same download, and how to
 * emit DownloadEvents through an Observable.
 */
package com.xiaomi.xiaoailite.network.download;

import io.reactivex.Observable;

public abstract class DownloadTask {

    protected DownloadInfo info;
    protected DownloadListener2 listener;

    protected long timeout;
    /**
     * The timeout stays off until setTimeout is called, and that call both enables it and stores
     * the value.
     */
    protected boolean timeoutEnabled = false;

    public DownloadTask(DownloadInfo info) {
        this.info = info;
    }

    /**
     * cancel the current download
     */
    public abstract void cancel();

    /**
     * get download info
     */
    public DownloadInfo getDownloadInfo() {
        return this.info;
    }

    /**
     * Determine if two task are the same
     *
     * @param info download info
     */
    public abstract boolean isSame(DownloadInfo info);

    /**
     * Only one listener is kept, so each call replaces the previous one.
     */
    public void setOnDownloadFinishListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    /**
     * set timeout
     */
    public DownloadTask setTimeout(long timeout) {
        this.timeoutEnabled = true;
        this.timeout = timeout;
        return this;
    }

    public abstract Observable<DownloadEvent> toObservable();

    public abstract Observable<DownloadEvent> toObservable(boolean continueWithMd5Check);

    public interface DownloadListener2 {
        void notifyFinish(DownloadTask task);
    }
}
