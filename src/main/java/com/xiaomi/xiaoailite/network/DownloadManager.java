/*
 * Keeps one process-wide list of download tasks so that requests for the same download share one
 * task. create reuses a registered task whose isSame accepts the info, or else wraps the info in a
 * new DownloadTask2 and registers it. The manager then sets itself as that task's finish listener,
 * so the task's notifyFinish call removes it from the list. All access to the list synchronizes on
 * the list itself.
 */
package com.xiaomi.xiaoailite.network;

import com.xiaomi.xiaoailite.network.download.DownloadInfo;
import com.xiaomi.xiaoailite.network.download.DownloadTask;
import com.xiaomi.xiaoailite.network.download.DownloadTask2;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.util.ArrayList;
import java.util.List;

public class DownloadManager implements DownloadTask.DownloadListener2 {
    public static final String TAG = "FileDownloader";

    private List<DownloadTask> tasks = new ArrayList<>();

    private DownloadManager() {

    }

    private DownloadTask createTask(DownloadInfo info) {
        return new DownloadTask2(info);
    }

    public static DownloadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public DownloadTask create(DownloadInfo info) {
        DownloadTask task = null;

        synchronized (tasks) {
            // The loop has no break, so if several registered tasks match, the last one in list
            // order is returned.
            for (DownloadTask current : tasks) {
                if (current.isSame(info)) {
                    task = current;
                }
            }

            if (task == null) {
                task = createTask(info);
                tasks.add(task);
            }
        }

        // Runs outside the lock on every call, so a reused task has any listener it had before
        // replaced by this manager.
        task.setOnDownloadFinishListener(this);

        return task;
    }

    @Override
    public void notifyFinish(DownloadTask task) {
        if (task != null) {
            Logger2.logDebug(TAG, "Remove download task, url is " + task.getDownloadInfo().url());
            synchronized (tasks) {
                tasks.remove(task);
            }
        }
    }

    private static class SingletonHolder {
        private static final DownloadManager INSTANCE = new DownloadManager();
    }
}
