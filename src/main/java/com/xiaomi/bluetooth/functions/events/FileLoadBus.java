/*
 * Downloads files with the FileDownloader library and republishes each task's lifecycle as
 * BaseDownLoadEvent values on one PublishSubject. startLoad saves the download under
 * DeviceFileUtils' path for the URL and tags the task with the caller's key. The shared listener
 * reads that tag back, so every event carries both URL and key. register gives callers a stream
 * filtered to one URL and key pair, delivered on the Android main thread. The subject does not
 * replay, so a caller must subscribe to register before calling startLoad, or the start event and
 * early progress can be missed.
 */
package com.xiaomi.bluetooth.functions.events;

import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.Utils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.xiaomi.bluetooth.beans.event.BaseDownLoadEvent;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.util.DeviceFileUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

public class FileLoadBus {

    private static final String TAG = "FileLoadBusEvents";

    /**
     * Single stream for all downloads; each subscriber from register filters it down to its own
     * URL and key.
     */
    private PublishSubject<BaseDownLoadEvent> subject = PublishSubject.create();

    public static FileLoadBus getInstance() {
        return FileLoadBus.InstanceHolder.INSTANCE;
    }

    /**
     * An event passes only when its URL equals url and its key is non-empty and equal to key, so a
     * null or empty key never matches any event.
     */
    public Observable<BaseDownLoadEvent> register(String key, String url) {
        return subject
                .filter(
                        new Predicate<BaseDownLoadEvent>() {
                            @Override
                            public boolean test(BaseDownLoadEvent baseDownLoadEvent) {
                                return TextUtils.equals(url, baseDownLoadEvent.getUrl())
                                        && !TextUtils.isEmpty(baseDownLoadEvent.getKey())
                                        && baseDownLoadEvent.getKey().equals(key);
                            }
                        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void startLoad(String url, String key) {
        // Initialises FileDownloader with the application context before each download.
        FileDownloader.setup(Utils.getApp());

        String path = DeviceFileUtils.getDeviceDownloadPath(url);
        LogManager.debug(TAG, "deviceDownLoadPath :" + path);
        String tempPath = FileDownloadUtils.getTempPath(path);
        // Removes any earlier file and its temp file at this path so the task downloads from the
        // start.
        FileUtils.delete(path);
        FileUtils.delete(tempPath);

        // The key travels as the task tag and is cast back to String in each listener callback.
        // With setSyncCallback(true) the callbacks run on the download thread instead of being
        // posted to the UI thread; register's observeOn moves them to the main thread for
        // subscribers.
        FileDownloader.getImpl()
                .create(url)
                .setListener(listener)
                .setPath(path)
                .setSyncCallback(true)
                .setTag(key)
                .start();
    }



    public void stop() {
        // Clears FileDownloader's stored task data; no event is published on the subject.
        FileDownloader.getImpl().clearAllTaskData();
    }

    /**
     * Shared by every task from startLoad. pending, progress, completed and error publish events,
     * while paused and warn only log.
     */
    private FileDownloadLargeFileListener listener =
            new FileDownloadLargeFileListener() {
                /**
                 * 准备中
                 *
                 * @param task 当前任务
                 * @param soFarBytes 已下载大小
                 * @param totalBytes 总大小
                 */
                @Override
                protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                    LogManager.debug(TAG, "pending = " + task.getUrl());
                    subject.onNext(
                            new BaseDownLoadEvent.OnDownLoadStart(
                                    task.getUrl(), (String) task.getTag()));
                }

                /**
                 * 下载进度
                 *
                 * @param task 当前任务
                 * @param soFarBytes 已下载大小
                 * @param totalBytes 总大小
                 */
                @Override
                protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                    LogManager.debug(
                            TAG,
                            "progress = "
                                    + task
                                    + " , soFarBytes = "
                                    + soFarBytes
                                    + " , totalBytes = "
                                    + totalBytes);
                    // The percentage is computed in long arithmetic before the int cast, e.g. 512
                    // of 2048 bytes gives 51200 / 2048 = 25. A zero or negative total reports 0
                    // instead of dividing.
                    subject.onNext(
                            new BaseDownLoadEvent.OnDownLoadProgress(
                                    task.getUrl(),
                                    (String) task.getTag(),
                                    totalBytes > 0 ? (int) (soFarBytes * 100 / totalBytes) : 0));
                }

                /**
                 * 暂停
                 *
                 * @param task 当前任务
                 * @param soFarBytes 已下载大小
                 * @param totalBytes 总大小
                 */
                @Override
                protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                    LogManager.debug(TAG, "paused = " + task);
                }

                /**
                 * 下载完成
                 *
                 * @param task 当前任务
                 */
                @Override
                protected void completed(BaseDownloadTask task) {
                    LogManager.debug(TAG, "completed = " + task.getPath());
                    // Stores true under the downloaded file's target path in NamedDataStore before
                    // subscribers are told the download finished.
                    NamedDataStore.getInstance().put(task.getTargetFilePath(), true);
                    subject.onNext(
                            new BaseDownLoadEvent.OnDownLoadFinish(
                                    task.getUrl(), (String) task.getTag(), task.getTargetFilePath()));
                }

                /**
                 * 出错
                 *
                 * @param task 当前任务
                 * @param e 异常对象
                 */
                @Override
                protected void error(BaseDownloadTask task, Throwable e) {
                    LogManager.debug(TAG, "error = " + task + " , e = " + e.getMessage());
                    // The exception is only logged; subscribers receive just the URL and key.
                    subject.onNext(
                            new BaseDownLoadEvent.OnDownLoadError(
                                    task.getUrl(), (String) task.getTag()));
                }

                /**
                 * 提示
                 *
                 * @param task 当前任务
                 */
                @Override
                protected void warn(BaseDownloadTask task) {
                    LogManager.debug(TAG, "warn = " + task.getId());
                }
            };

    /**
     * The holder class delays creating the singleton until getInstance first runs.
     */
    private static class InstanceHolder {
        private static final FileLoadBus INSTANCE = new FileLoadBus();
    }
}
