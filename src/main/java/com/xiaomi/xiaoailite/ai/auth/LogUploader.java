/*
 * Copies the newest file from the logger's disk log folder into a local "aivs_sdk" folder under
 * the debug log directory, keeping only one copy, named after the current minute. All file work
 * runs on one background HandlerThread that the constructor starts. startUpload only picks the
 * file on the caller's thread and posts a delayed MSG_UPLOAD, replacing any pending one. A
 * self-rescheduling MSG_CLEAR removes expired files, first right after construction and then every
 * EXPIRE_MS. destroy stops the looper and drops the handler, after which startUpload posts
 * nothing.
 */
package com.xiaomi.xiaoailite.ai.auth;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.xiaoailite.utils.FileUtils;
import com.xiaomi.xiaoailite.utils.log.LogCallback;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * 上传即时日志
 */
public final class LogUploader {
  private static final String TAG = "LogUpload";
  private static final String LOG_SUFFIX = ".log";
  private static final int MSG_UPLOAD = 100;
  private static final int MSG_CLEAR = 101;
  private static final long UPLOAD_DELAY_MS = 10 * 1000;
  private static final long EXPIRE_MS = 626400000L;
  private static final long MAX_COPY_SIZE = 2 * 1024 * 1024; // 2m.
  /**
   * Used only through formatFileName from uploadLog, which runs on the handler thread, so this one
   * instance is never shared across threads.
   */
  private SimpleDateFormat dateFormat;
  private File logDir;
  private Handler handler;
  private boolean started = false;

  public LogUploader() {
    initValue();
    initHandler();
  }

  private File getLogFile(long timestamp) {
    if (logDir == null || !logDir.exists()) {
      return null;
    }

    // A timestamp of zero or less falls back to now; the name has minute resolution, so uploads at
    // 12:05:10 and 12:05:50 produce the same file name.
    String fileName = formatFileName(timestamp <= 0 ? System.currentTimeMillis() : timestamp);
    return new File(logDir, fileName);
  }

  private void initValue() {
    String path = LogCallback.DEBUG_LOG_DIR + "aivs_sdk";
    logDir = new File(path);
    if (!logDir.exists()) {
      boolean mkdirs = logDir.mkdirs();
      Logger2.logDebug(TAG, "initValue: mkdirs result = " + mkdirs);
    }
    dateFormat = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA);
  }

  private void uploadLog(String originLogPath) {
    Logger2.logDebug(TAG, "uploadReally: originLogPath = " + originLogPath);
    File saveFile = getLogFile(System.currentTimeMillis());
    if (saveFile == null) {
      Logger2.logDebug(TAG, "uploadReally: create saveFile fail.");
      return;
    }

    // 删除旧的日志，只保留一份。
    clearLog(true);
    // The result is only logged; a failed copy is not retried, and the older copies are already
    // gone.
    boolean copySuccess = FileUtils.copyFile(new File(originLogPath), saveFile, MAX_COPY_SIZE);
    Logger2.logDebug(TAG, "uploadReally: copyFile success = " + copySuccess);
  }

  /**
   * 清理日志。
   * @param deleteAll {@code true}删除所有日志，{@code false}按照过期时间删除{@link #EXPIRE_MS}
   */
  private void clearLog(boolean deleteAll) {
    if (logDir == null || !logDir.exists()) {
      Logger2.logDebug(TAG, "clearLog fail. log path is not exist.");
      return;
    }

    File[] files = logDir.listFiles();
    if (ObjectUtils.isEmpty(files)) {
      Logger2.logDebug(TAG, "clearLog fail. log path not sub files.");
      return;
    }

    for (File file : files) {
      // The return value of delete is ignored, so a file that cannot be removed stays without
      // notice.
      if (deleteAll || isExpired(file)) {
        file.delete();
      }
    }
  }

  private boolean isExpired(File file) {
    long lastModified = file.lastModified();
    // The comparison is strict: a file modified exactly EXPIRE_MS ago is kept until the next
    // sweep.
    if ((System.currentTimeMillis() - lastModified) > EXPIRE_MS) {
      return true;
    }
    return false;
  }

  private String formatFileName(long timeStamp) {
    Date date = new Date(timeStamp);
    return dateFormat == null ? "" : dateFormat.format(date) + LOG_SUFFIX;
  }

  private void initHandler() {
    HandlerThread handlerThread = new HandlerThread("aivs_logupload", Process.THREAD_PRIORITY_BACKGROUND);
    handlerThread.start();
    handler = new Handler(handlerThread.getLooper()) {
      @Override
      public void handleMessage(Message msg) {
        switch (msg.what) {
          case MSG_UPLOAD:
            // A message without a path is dropped.
            if (msg.obj != null) {
              uploadLog((String) msg.obj);
            }
            break;
          case MSG_CLEAR:
            clearLog(false);
            // Rescheduling from inside the handler keeps cleanup periodic until the looper quits.
            handler.sendEmptyMessageDelayed(MSG_CLEAR, EXPIRE_MS);
            break;
        }
      }
    };
    // The first expiry sweep runs as soon as the looper picks it up, without waiting a full
    // EXPIRE_MS.
    handler.sendEmptyMessage(MSG_CLEAR);
  }

  public void destroy() {
    if (handler != null) {
      Looper looper = handler.getLooper();
      if (looper != null) {
        looper.quit();
      }
      // handler is set to null so later startUpload calls skip posting instead of sending to a
      // dead looper.
      handler.removeCallbacksAndMessages(null);
      handler = null;
    }
  }

  public void startUpload() {
    Logger2.logDebug(TAG, "startUpload");

    LogCallback callback = Logger2.getLogCallback();
    if (callback == null) {
      Logger2.logDebug(TAG, "startUpload fail: callback is null.");
      return;
    }

    String path = callback.getLogDiskFolderPath();
    if (TextUtils.isEmpty(path)) {
      Logger2.logDebug(TAG, "startUpload fail: path is empty.");
      return;
    }

    File logPath = new File(path);
    if (!logPath.exists()) {
      Logger2.logDebug(TAG, "startUpload fail: path is not exist.");
      return;
    }

    File[] logs = logPath.listFiles();
    if (ObjectUtils.isEmpty(logs)) {
      Logger2.logDebug(TAG, "startUpload fail: path has not sub files.");
      return;
    }

    Arrays.sort(logs, new Comparator<File>() {
      @Override
      public int compare(File o1, File o2) {
        // Newer files sort first, so logs[0] is the most recently modified one.
        return Long.compare(o2.lastModified(), o1.lastModified());
      }
    });

    String sortLastModifyLog = logs[0].getAbsolutePath();
    if (handler != null) {
      // Removing the pending upload first collapses repeated calls into one copy, made
      // UPLOAD_DELAY_MS (10 s) after the last call.
      handler.removeMessages(MSG_UPLOAD);
      Message msg = handler.obtainMessage(MSG_UPLOAD);
      msg.obj = sortLastModifyLog;
      handler.sendMessageDelayed(msg, UPLOAD_DELAY_MS);
    }
  }
}
