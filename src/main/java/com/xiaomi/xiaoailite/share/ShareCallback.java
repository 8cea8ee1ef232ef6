/*
 * Receives the stages of a share: start, then success, cancellation or failure.
 */
package com.xiaomi.xiaoailite.share;

public interface ShareCallback {
    void onShareStart();

    void onShareSuccess();

    void onShareCancel();

    void onShareError(Throwable e);
}
