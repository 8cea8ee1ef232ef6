/*
 * Gives download exceptions value semantics based on state and message only; two exceptions are
 * equal when both match, and the cause or stack trace is ignored.
 */
package com.xiaomi.xiaoailite.network.download;

import java.util.Objects;

/**
 * DownloadException 的默认实现
 */
final class DownloadExceptionImpl extends DownloadException {
    private final int state;
    private final String message;

    DownloadExceptionImpl(int state, String message) {
        // The text is kept in its own field and not passed to Exception, so message() is the
        // accessor that returns it.
        this.state = state;

        // A null message fails at construction, which lets equals and hashCode use it without null
        // checks.
        Objects.requireNonNull(message, "Null message");
        this.message = message;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof DownloadException) {
            DownloadException that = (DownloadException) o;
            // Compares against any DownloadException through its accessors, so only the state and
            // the message text matter.
            return (this.state == that.state())
                    && (this.message.equals(that.message()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= this.state;
        h *= 1000003;
        h ^= this.message.hashCode();
        return h;
    }

    @Override
    public String message() {
        return this.message;
    }

    @Override
    public int state() {
        return this.state;
    }
}
