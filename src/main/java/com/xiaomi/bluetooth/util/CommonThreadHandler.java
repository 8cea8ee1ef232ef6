/*
 * Lazily starts one shared background HandlerThread and returns a Handler on its looper, for
 * posting work off the caller's thread.
 */
package com.xiaomi.bluetooth.util;

import android.os.Handler;
import android.os.HandlerThread;

public class CommonThreadHandler {
    private static String THREAD_NAME = "common_handler_thread";

    private volatile static Handler handler;
    private static Object lock = new Object();

    public static Handler getCommonThreadHandler() {
        if (handler == null) {
            synchronized (lock) {
                // Checked again under the lock so two racing callers never start two threads.
                if (handler == null) {
                    HandlerThread thread = new HandlerThread(THREAD_NAME);
                    thread.start();
                    handler = new Handler(thread.getLooper());
                }
            }
        }
        return handler;
    }
}
