/*
 * Writes formatted log lines to week-rotated files under the debug log folder. It does so only
 * when an aisdk/debug_on marker file existed in external storage when the class loaded. log builds
 * each line on the calling thread and posts it to a background HandlerThread, which owns the
 * writer and appends lines in order. The same thread cleans old files 30 seconds after
 * construction and every two hours after that. Messages below minPriority, INFO by default, are
 * dropped.
 */
package com.xiaomi.xiaoailite.utils.log.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.xiaoailite.utils.log.LogCallback;
import com.xiaomi.xiaoailite.utils.log.LogUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.utils.logfile.LogFileManager;
import com.xiaomi.xiaoailite.utils.logfile.WeekLogFileManager;
import com.xiaomi.xiaoailite.utils.media.AndroidRHelper.Storage;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DebugFileLogAdapter implements LogAdapter {
    private static final String TAG = "DiskLogDebugAdapter";
    private static final int MSG_WRITE = 0;
    private static final int MSG_CLEAN = 1;
    private static final String KEY_LOG_TIME = "log_time";
    private static final String KEY_LOG_CONTENT = "log_content";
    private static boolean debugEnabled = false;//只有当本地debug开关存在时才记录日志
    static {
        // Checked once, when the class loads, so creating the marker later has no effect until the
        // process restarts.
        String sdcardDir = Storage.getExternalStorageDirectory().getPath();
        String filePath = sdcardDir + File.separator + "aisdk" + File.separator + "debug_on";
        debugEnabled = new File(filePath).exists();
    }

    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss.SSS", Locale.CHINA);
    private Date date = new Date();
    private Handler handler = null;
    private LogFileManager fileManager = null;
    private File currentFile = null;
    private FileWriter writer = null;
    private int minPriority = Logger2.LEVEL_INFO;

    /**
     * When disabled, the constructor leaves handler and fileManager null; log checks debugEnabled
     * before touching handler.
     */
    public DebugFileLogAdapter(Context context){
        if(!debugEnabled) return;
        String logFolderPath = LogCallback.DEBUG_LOG_DIR + context.getPackageName() + ".debug";
        fileManager = new WeekLogFileManager(logFolderPath);
        HandlerThread thread = new HandlerThread("DiskLogDebugThread", Process.THREAD_PRIORITY_BACKGROUND);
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
                    // Re-arms itself after each run, so cleaning repeats every 7,200,000 ms (two
                    // hours) for the life of the thread.
                    handler.sendEmptyMessageDelayed(MSG_CLEAN, 7200000L);
                }
            }
        };
        handler.sendEmptyMessageDelayed(MSG_CLEAN, 30 * 1000);
    }

    private void cleanOldLogs(){
        fileManager.cleanLogFile();
    }

    /**
     * Runs only on the handler thread, so writer and currentFile are touched by one thread.
     */
    private void writeLog(String logContent, long logTime){
        try {
            File curFile = fileManager.getCurrentLogFile(logTime);
            if(curFile == null){
                Log.e("Logger", "No available log folder");
                return;
            }
            // The file is picked from the log's own timestamp. When it maps to a different file
            // name, the old writer is closed and the new file is opened in append mode, so
            // existing content is kept.
            if(currentFile == null || !TextUtils.equals(currentFile.getName(), curFile.getName())){
                if(writer != null){
                    writer.close();
                    writer = null;
                }
                writer = new FileWriter(curFile, true);
                currentFile = curFile;
            }
            writer.append(logContent);
            writer.append("\n");
            // Flushed per line so each line reaches the file instead of waiting in the writer's
            // buffer.
            writer.flush();
        }
        catch (Exception e){
            Log.e(TAG, "write debug log failed", e);
        }
    }

    @Override
    public void log(int level, String tag, String msg) {
        if(!debugEnabled) {
            return;
        }
        // Compared against the Logger2 level values, so with the default INFO, VERBOSE and DEBUG
        // calls are dropped.
        if(level < minPriority) return;
        StringBuilder logContent = new StringBuilder();
        String sep = Logger2.getLogCallback().getDiskLogSeparator();
        // Taken here, not on the writer thread, so queuing delay shifts neither the timestamp nor
        // the file the line lands in.
        long logTime = System.currentTimeMillis();
        synchronized (date) { //date和timeFormat非线程安全
            date.setTime(logTime);
            logContent.append(timeFormat.format(date));
        }
        // The thread name is read here because writeLog runs on the background thread. With the
        // default "," separator a line looks like "<time>,<level>,main,MyTag:,text".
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
        // When disabled this reports false, so the dispatcher hands this adapter every message,
        // which log then discards.
        if(!debugEnabled){
            return false;
        }
        return true;
    }

    /**
     * Takes a Logger2 LEVEL_* value; messages below it are dropped in log.
     */
    public void setDebugPriority(int priority){
        minPriority = priority;
    }
}
