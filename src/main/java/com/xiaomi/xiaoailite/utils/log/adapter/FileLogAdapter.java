/*
 * Appends each message it receives as a formatted line to files chosen by a LogFileManager rooted
 * at the callback's disk folder path. log formats the line on the caller's thread and posts it
 * with its timestamp to a background HandlerThread. That thread owns the writer, switches files
 * when the timestamp maps to a new file name, and flushes after each line. It also cleans old
 * files 30 seconds after construction and then every two hours. There is no level filter; the
 * dispatcher's fromSmart flag is the only gate.
 */
package com.xiaomi.xiaoailite.utils.log.adapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.xiaoailite.utils.log.LogUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.utils.logfile.LogFileManager;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileLogAdapter implements LogAdapter {
    private static final int MSG_WRITE = 0;
    private static final int MSG_CLEAN = 1;
    private static final String KEY_LOG_TIME = "log_time";
    private static final String KEY_LOG_CONTENT = "log_content";

    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss.SSS", Locale.CHINA);
    private Date date = new Date();
    private Handler handler = null;
    private LogFileManager fileManager;
    private File currentFile = null;
    private FileWriter writer = null;

    public FileLogAdapter(){
        // Read once at construction, so the callback must be installed before this adapter is
        // created.
        String logFolderPath = Logger2.getLogCallback().getLogDiskFolderPath();
        fileManager = new LogFileManager(logFolderPath);

        HandlerThread thread = new HandlerThread("DiskLogThread", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        handler = new Handler(thread.getLooper()){
            @Override
            public void handleMessage(Message msg){
                if(msg.what == MSG_WRITE){
                    Bundle bundle = msg.getData();
                    long logTime = bundle.getLong(KEY_LOG_TIME, System.currentTimeMillis());
                    String logContent = bundle.getString(KEY_LOG_CONTENT, "");
                    writeLog(logContent, logTime);
                }
                else if(msg.what == MSG_CLEAN){
                    cleanOldLogs();
                    handler.sendEmptyMessageDelayed(MSG_CLEAN, 7200000L);
                }
            }
        };
        // The first cleanup waits 30 s; each cleanup then schedules the next one 7,200,000 ms (two
        // hours) later.
        handler.sendEmptyMessageDelayed(MSG_CLEAN, 30 * 1000);
    }

    private void cleanOldLogs(){
        fileManager.cleanLogFile();
    }

    /**
     * Called only from the handler thread, the sole user of writer and currentFile.
     */
    private void writeLog(String logContent, long logTime){
        try {
            File curFile = fileManager.getCurrentLogFile(logTime);
            // With no usable folder the line is dropped, and only a logcat error is left.
            if(curFile == null){
                Log.e("Logger", "No available log folder");
                return;
            }
            // Files are compared by name; a changed name means rotation, so the old writer is
            // closed and the new file is opened for appending.
            if(currentFile == null || !TextUtils.equals(currentFile.getName(), curFile.getName())){
                if(writer != null){
                    writer.close();
                }
                writer = new FileWriter(curFile, true);
                currentFile = curFile;
            }
            writer.append(logContent);
            writer.append("\n");
            writer.flush();
        }
        catch (Exception e){
            Log.e("Logger", "Write log file failed", e);
        }
    }

    @Override
    public void log(int level, String tag, String msg) {
        StringBuilder logContent = new StringBuilder();
        String sep = Logger2.getLogCallback().getDiskLogSeparator();
        // Captured before queuing so the file choice follows when the log was made, not when it is
        // written.
        long logTime = System.currentTimeMillis();
        synchronized (date) { //date和timeFormat非线程安全
            date.setTime(logTime);
            logContent.append(timeFormat.format(date));
        }
        // Line layout is time, level, thread, then the tag followed by ':', then the message, each
        // joined by the callback's separator (',' by default).
        logContent.append(sep)
                .append(LogUtils.logLevel(level))
                .append(sep)
                .append(Thread.currentThread().getName())
                .append(sep)
                .append(tag)
                .append(":")
                .append(sep)
                .append(msg);
        Message writeMsg = handler.obtainMessage(MSG_WRITE);
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_LOG_TIME, logTime);
        bundle.putString(KEY_LOG_CONTENT, logContent.toString());
        writeMsg.setData(bundle);
        handler.sendMessage(writeMsg);
    }

    @Override
    public boolean log2Disk() {
        return true;
    }
}
