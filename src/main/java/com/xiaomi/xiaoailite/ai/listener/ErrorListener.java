/*
 * Error callbacks in two shapes, raw fields or an AivsError; both default empty.
 */
package com.xiaomi.xiaoailite.ai.listener;

import com.xiaomi.ai.error.AivsError;

public abstract class ErrorListener {
    public void onError(int errorType, String error, String requestId, String recoverAction) {
    }

    public void onError(AivsError error) {
    }
}
