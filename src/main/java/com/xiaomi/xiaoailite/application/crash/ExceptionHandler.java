package com.xiaomi.xiaoailite.application.crash;

import com.xiaomi.xiaoailite.utils.log.Logger2;

/**
 * Where code that must not crash the app hands the exceptions it caught: they are logged.
 */
public final class ExceptionHandler {
    private static final String TAG = "ExceptionHandler";

    private ExceptionHandler() {
    }

    public static void handleException(Throwable e) {
        Logger2.e(TAG, "handleException", e);
    }
}
