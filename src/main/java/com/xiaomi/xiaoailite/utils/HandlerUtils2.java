/*
 * Gives static access to two lazily created Handlers, one on the main looper and one on a single
 * background HandlerThread. Each lives in its own holder class, which the JVM initializes on the
 * first call to its getter. The work thread is therefore only started when a work-thread method is
 * first called. The post and remove methods just forward to the matching handler.
 */
package com.xiaomi.xiaoailite.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

public class HandlerUtils2 {

    public static Handler getUiThreadHandler() {
        return UiHandlerHolder.uiHandler;
    }

    public static void postOnUiThread(Runnable runnable) {
        getUiThreadHandler().post(runnable);
    }

    public static void postDelayedOnUiThread(Runnable runnable, long delayMillis) {
        getUiThreadHandler().postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        getUiThreadHandler().removeCallbacks(runnable);
    }

    /**
     * When the caller is already on the main looper, the task runs inline and has finished before
     * this returns. From any other thread it is only queued and runs later, so callers must not
     * assume it has run.
     */
    public static void checkAndRunOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            postOnUiThread(runnable);
        }
    }

    /**
     * 在内部类被加载和初始化时，才创建uiHandler实例对象
     * 类的初始化是由JVM完成，因此uiHandler实例对象对于多线程来说是可见的
     */
    private static class UiHandlerHolder {
        public final static Handler uiHandler = new Handler(Looper.getMainLooper());
    }

    private static class WorkHandlerHolder {
        public static Handler workHandler = createWorkHandler();

        /**
         * Runs once, when the holder class initializes, and the thread runs at background
         * priority. getLooper blocks until the started thread has prepared its looper, so the
         * Handler is never built on a missing looper.
         */
        private static Handler createWorkHandler() {
            HandlerThread workThread = new HandlerThread("Work-thread", Process.THREAD_PRIORITY_BACKGROUND);
            workThread.start();
            Handler workHandler = new Handler(workThread.getLooper());
            return workHandler;
        }
    }

    public static Handler getWorkHandler() {
        return WorkHandlerHolder.workHandler;
    }

    public static void postOnWorkThread(Runnable r) {
        getWorkHandler().post(r);
    }

    public static void postDelayedOnWorkThread(Runnable r, long delayMillis) {
        getWorkHandler().postDelayed(r, delayMillis);
    }

    public static void removeCallbacksOnWorkThread(Runnable r) {
        getWorkHandler().removeCallbacks(r);
    }
}
