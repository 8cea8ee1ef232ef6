package com.xiaomi.xiaoailite.utils;

import android.os.Handler;

public class HandlerUtils {
    private static final int EMPTY_MESSAGE_WHAT = -99;

    // Posts a placeholder message, then clears every pending callback and message.
    public static void fixHandlerMessageLeaks(Handler handler) {
        handler.sendEmptyMessage(-99);
        handler.removeCallbacksAndMessages(null);
    }
}
