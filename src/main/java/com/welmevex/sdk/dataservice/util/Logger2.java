/*
 * Wraps logcat output behind a debug switch and appends timestamped lines to a file on one
 * background thread. writeToFile does nothing until setLogFilePath sets a non-empty path, or when
 * debug is off. Each call queues a task that opens the file, seeks to its end, appends one line
 * and closes it, so file I/O stays off the calling thread.
 */
package com.welmevex.sdk.dataservice.util;

import android.text.TextUtils;
import android.util.Log;

import com.welmevex.sdk.dataservice.config.AppConfig;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 *
 * 日志接口，可输出到文件
 */
public class Logger2 {

    /**
     * A single worker runs the append tasks one at a time in submission order, so lines keep call
     * order and never interleave.
     */
    private final static ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Empty disables file logging; the path is read again inside each task, so a change takes
     * effect for tasks not yet run.
     */
    private static String logFilePath = "";

    public static String currentTimestamp() {
        // A new formatter on each call, since SimpleDateFormat is not safe to share across
        // threads; the output has millisecond precision.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        Date now = new Date(System.currentTimeMillis());
        return sdf.format(now);
    }

    public static void setLogFilePath(String path) {
        logFilePath = path;
    }

    public static void debug(String TAG, String msg) {
        if (AppConfig.getInstance().isDebug()) {
            Log.d(TAG, msg);
        }
    }

    public static void error(String TAG, String msg) {
        if (AppConfig.getInstance().isDebug()) {
            Log.e(TAG, msg);
        }
    }

    public static void warn(String TAG, String msg) {
        if (AppConfig.getInstance().isDebug()) {
            Log.w(TAG, msg);
        }
    }

    public static void info(String TAG, String msg) {
        if (AppConfig.getInstance().isDebug()) {
            Log.i(TAG, msg);
        }
    }

    public static void verbose(String TAG, String msg) {
        if (AppConfig.getInstance().isDebug()) {
            Log.v(TAG, msg);
        }
    }

    public static void writeToFile(final String TAG, final String msg) {
        if (TextUtils.isEmpty(logFilePath)) {
            return;
        }

        if (!AppConfig.getInstance().isDebug()) {
            return;
        }

        //在线程池中执行日志输出
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Line layout: timestamp, "::", tag, "|  ", message and a newline.
                String logMsg = currentTimestamp() + "::" + TAG + "|  " + msg + "\n";
                RandomAccessFile randomAccessFile = null;
                try {
                    File logFile = new File(logFilePath);
                    if(!logFile.getParentFile().exists()) {
                        logFile.getParentFile().mkdirs();
                    }
                    if(!logFile.exists()){
                        logFile.createNewFile();//创建文件
                    }
                    randomAccessFile = new RandomAccessFile(logFilePath, "rw");
                    // Seeking to the current length makes the write an append, even though the
                    // file is opened read-write.
                    randomAccessFile.seek(randomAccessFile.length());

                    String str = URLDecoder.decode(URLEncoder.encode(logMsg, "UTF-8"), "UTF-8");

                    // Bytes are written as UTF-8.
                    randomAccessFile.write(str.getBytes("UTF-8"));
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
                finally {
                    // Closed in finally so the handle is released even when a write fails.
                    if (randomAccessFile != null) {
                        try {
                            randomAccessFile.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        });

    }
}
