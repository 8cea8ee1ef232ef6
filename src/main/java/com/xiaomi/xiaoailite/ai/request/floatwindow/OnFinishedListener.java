/*
 * Single-method callback with no arguments, used to signal that something has finished.
 */
package com.xiaomi.xiaoailite.ai.request.floatwindow;

public interface OnFinishedListener {
    void onFinished();
}
