/*
 * Moves the history database from the app's default database folder to the external directory that
 * DaoManager opens. transferDB first checks a persisted flag. On a single background thread it
 * then moves the main file and every sibling whose name starts with the database name, records the
 * flag and clears the transferring marker. isTransferring lets other code see whether the move is
 * still running, and showTransferTip broadcasts a spoken notice about it.
 */
package com.xiaomi.xiaoailite.application.db;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ArrayUtils;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.LocalBroadcastHelper;
import com.xiaomi.xiaoailite.utils.MmkvSharedPrefs;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.io.File;
import java.io.FilenameFilter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 转移历史记录数据库
 */
public final class DbTransferUtils {
    private static final String TAG = "DBTransferUtils";
    private static final String TRANSFERRED_KEY = "db_transferred";

    /**
     * Volatile because the worker thread writes it while callers of isTransferring read it from
     * other threads.
     */
    private static volatile boolean transferring;

    public static void showTransferTip() {
        String tip = VAApplication.getContext().getString(R.string.history_record_database_transferring);
        LocalBroadcastHelper.sendTtsSpeakBroadcast(tip, tip);
    }

    public static void transferDB() {
        // The flag is written after both move steps whatever their results, so once it is set no
        // later call moves files again.
        if (MmkvSharedPrefs.getInstance().getBoolean(TRANSFERRED_KEY, false)) {
            Logger2.logInfo(TAG, "transferDB: DB has transferred");
            return;
        }
        // Set before the task is queued, so isTransferring already reports true when this call
        // returns.
        transferring = true;
        // 在子线程中转移数据库文件
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File originFile = VAApplication.getContext().getDatabasePath(DaoManager.DB_NAME);
                String dbPath = DaoManager.getDBPath();
                File file = new File(dbPath, DaoManager.DB_NAME);
                boolean result = FileUtils.move(originFile, file);
                Logger2.logDebug(TAG, "transfer origin file = " + originFile + ", newFile = " + file + ", result = " + result);
                moveOtherFiles(originFile, dbPath);
                MmkvSharedPrefs.getInstance().put(TRANSFERRED_KEY, true);
                transferring = false;
                Logger2.logDebug(TAG, "transferDB complete!");
            }
        });
        // shutdown lets the queued task run to completion and refuses new tasks, so the thread
        // ends once the move is done.
        executor.shutdown();

    }

    public static boolean isTransferring() {
        return transferring;
    }

    /**
     * 其他文件也要一块转过来
     */
    private static void moveOtherFiles(File originFile, String dbPath) {
        // Picks up sidecar files such as HistoryRecord.db-journal. The filter also matches the
        // main file name, which is normally gone by this point because transferDB moved it first.
        // Directories are skipped, and each move result is only logged.
        String msg;
        if (originFile == null) {
            msg = "translateOtherFile: originFile is null.";
        } else {
            File parent = originFile.getParentFile();
            if (parent == null) {
                msg = "translateOtherFile: parent is null.";
            } else {
                File[] files = parent.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        Logger2.logDebug(TAG, "filter name = " + name);
                        return name != null && name.startsWith(DaoManager.DB_NAME);
                    }
                });

                if (ArrayUtils.isEmpty(files)) {
                    msg = "translateOtherFile: list files is empty.";
                } else {
                    for (File file : files) {
                        if (file == null || file.isDirectory()) {
                            continue;
                        }
                        File newFile = new File(dbPath, file.getName());
                        boolean result = FileUtils.move(file, newFile);
                        Logger2.logDebug(TAG, "translateOtherFile: file = " + file + ", newFile = " + newFile + ", result = " + result);
                    }
                    msg = "translateOtherFile finish";
                }
            }
        }
        Logger2.logDebug(TAG, msg);
    }
}
