/*
 * Wraps an okdownload task behind the DownloadTask API and turns its listener callbacks into
 * DownloadEvent streams. The constructor reuses a task the okdownload dispatcher already holds for
 * the same request, and otherwise builds a new one. The first toObservable call on an idle task
 * starts it through startTask, which arms an optional timeout, validates the URL and path, then
 * enqueues with progressListener. Every callback goes through dispatchEvent to both a
 * ReplaySubject and a BehaviorSubject. Either taskEnd or a failed validation calls finish, which
 * completes both subjects, stops the timer and notifies the owning listener.
 */
package com.xiaomi.xiaoailite.network.download;

import android.os.Build;
import android.webkit.URLUtil;

import com.blankj.utilcode.util.StringUtils;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.dispatcher.DownloadDispatcher;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;

import com.xiaomi.xiaoailite.utils.log.Logger2;

import io.reactivex.Observable;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadTask2 extends DownloadTask {
    private static final String TAG = "OkDownloadTask";
    /**
     * Downloads from exactly this URL are limited to a single connection in buildTask.
     */
    private static final String PROMOTION_URL = "https://cdn.example/promotion/cdn/pack?source=";
    /**
     * The okdownload task that does the transfer; it may be an instance shared with another owner,
     * found by the dispatcher.
     */
    private com.liulishuo.okdownload.DownloadTask task;
    /**
     * Holds only the latest event, so a subscriber attaching to a running download gets the
     * current state and everything after it.
     */
    private io.reactivex.subjects.BehaviorSubject<DownloadEvent> eventSubject;
    /**
     * Replays every event from the first one, so the caller that triggers the start loses nothing
     * emitted before it subscribes.
     */
    private io.reactivex.subjects.ReplaySubject<DownloadEvent> eventProcessor;

    private Timer timer;
    /**
     * Private and only ever set to true, so once startTask has run, isActive reports the task as
     * active and toObservable never starts it a second time.
     */
    private boolean started = false;

    public DownloadTask2(DownloadInfo info) {
        super(info);
        com.liulishuo.okdownload.DownloadTask newTask = buildTask(info);
        // Reusing a matching task lets several DownloadTask2 objects for the same request share
        // one download instead of competing for the same file.
        com.liulishuo.okdownload.DownloadTask existTask = OkDownload.with().downloadDispatcher().findSameTask(newTask);
        if (existTask != null) {
            task = existTask;
        } else {
            task = newTask;
        }
        eventSubject = io.reactivex.subjects.BehaviorSubject.create();
        eventProcessor = io.reactivex.subjects.ReplaySubject.create();
    }

    private com.liulishuo.okdownload.DownloadTask buildTask(DownloadInfo info) {
        File file = new File(info.localPath());
        // When overwrite is off, okdownload may skip the transfer if the target file is already
        // complete.
        boolean passIfAlreadyCompleted = !info.overwrite();
        // Progress callbacks arrive at most every 30 ms, and progressListener further drops
        // repeats of the same percentage.
        com.liulishuo.okdownload.DownloadTask.Builder builder = new com.liulishuo.okdownload.DownloadTask.Builder(info.url(), file)
                .setMinIntervalMillisCallbackProcess(30)
                .setPassIfAlreadyCompleted(passIfAlreadyCompleted);
        // On Android Q and later, and for the promotion URL, the download uses one connection
        // instead of okdownload's split into several blocks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || PROMOTION_URL.equals(info.url())) {
            builder.setConnectionCount(1);
        }
        com.liulishuo.okdownload.DownloadTask okDownloadTask = builder.build();
        okDownloadTask.setTag(info.tag());
        return okDownloadTask;
    }

    private void startTask(DownloadListener1 listener) {
        started = true;
        // The timer is armed before validation; if validation fails, finish cancels it again.
        if (timeoutEnabled) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs once, timeout ms after the start; a completed download is left alone,
                    // and anything else is cancelled.
                    if (StatusUtil.getStatus(task) != StatusUtil.Status.COMPLETED) {
                        Logger2.logDebug(TAG, "Download task cancel because of timeout!");
                        task.cancel();
                    }
                }
            }, timeout);
        }
        Logger2.logDebug(TAG, "Download task start, url is " + info.url());
        // An invalid request never reaches the dispatcher, because validate has already emitted
        // the failure and called finish.
        if (validate()) {
            task.enqueue(listener);
        }
    }

    private DownloadListener1 progressListener = new DownloadListener1() {
        // Starts at -1 so the first progress callback is always emitted.
        private int lastProgress = -1;

        // 计算百分比进度，限制在0到100之间
        private int calculateProgress(long currentOffset, long totalLength) {
            // Computes in float and clamps to 0..100. For example, 512 of 2048 bytes gives 25, an
            // offset past the total gives 100, and a total of 0 gives 0.
            return totalLength != 0L
                    ? Math.max(0, Math.min((int) (currentOffset * 1.0F / totalLength * 100.0F), 100))
                    : 0;
        }

        @Override
        public void taskStart(com.liulishuo.okdownload.DownloadTask task, Listener1Assist.Listener1Model model) {
            int progress = 0;
            // Breakpoint info is present for a resumed download, so the start event can report how
            // far it already got.
            BreakpointInfo info = task.getInfo();
            if (info != null) {
                progress = calculateProgress(info.getTotalOffset(), info.getTotalLength());
            }
            Logger2.logDebug(TAG, "taskStart, url is " + task.getUrl() + ", progress is " + progress);
            DownloadEvent event = DownloadEvent.createStartEvent(DownloadInfo.updateDownloadProgress(DownloadTask2.this.info, progress), task.getTag(), task.getUrl());
            dispatchEvent(event);
        }

        @Override
        public void connected(com.liulishuo.okdownload.DownloadTask task, int blockCount, long currentOffset, long totalLength) {
        }

        @Override
        public void progress(com.liulishuo.okdownload.DownloadTask task, long currentOffset, long totalLength) {
            int progress = calculateProgress(currentOffset, totalLength);
            // Skips callbacks that leave the whole percentage unchanged, so subscribers see at
            // most about one event per percent.
            if (lastProgress == progress) {
                return;
            }
            lastProgress = progress;
            Logger2.logDebug(TAG, "currentOffset is " + currentOffset + ", totalLength is " + totalLength + ", progress is " + progress);
            DownloadEvent event = DownloadEvent.createDownloadingEvent(DownloadInfo.updateDownloadProgress(info, progress), task.getTag(), task.getUrl());
            dispatchEvent(event);
        }

        @Override
        public void retry(com.liulishuo.okdownload.DownloadTask task, ResumeFailedCause cause) {

        }

        @Override
        public void taskEnd(com.liulishuo.okdownload.DownloadTask task, EndCause cause, Exception realCause, Listener1Assist.Listener1Model model) {
            DownloadEvent event;
            // A concrete exception takes precedence over the end cause. Both failure branches use
            // error code 2, while validate uses code 1.
            if (realCause != null) {
                String message = "";
                if (realCause.getMessage() != null) {
                    message = realCause.getMessage();
                }
                Logger2.logDebug(TAG, "taskEnd, realCause is " + message);
                event = DownloadEvent.createDownloadFailedEvent(DownloadException.create(2, message), task.getTag(), task.getUrl());
            } else if (cause == EndCause.COMPLETED) {
                Logger2.logDebug(TAG, "taskEnd, end cause is completed!");
                event = DownloadEvent.createSuccessEvent(info, task.getTag(), task.getUrl());
            } else {
                String message = "";
                if (cause != null) {
                    message = cause.toString();
                }
                Logger2.logDebug(TAG, "taskEnd, end cause is " + message);
                event = DownloadEvent.createDownloadFailedEvent(DownloadException.create(2, message), task.getTag(), task.getUrl());
            }
            dispatchEvent(event);
            // Runs after the terminal event is dispatched, so subscribers receive that event
            // before the streams complete.
            finish();
        }
    };

    /**
     * Every event goes to both subjects, so the replay subscriber and later subscribers see the
     * same sequence.
     */
    private void dispatchEvent(DownloadEvent event) {
        if (eventSubject != null) {
            eventSubject.onNext(event);
        }
        if (eventProcessor != null) {
            eventProcessor.onNext(event);
        }
    }

    private boolean validate() {
        // Without info, nothing is emitted and finish is not called.
        if (info == null) {
            return false;
        }
        String url = info.url();
        boolean isUrlValid = false;
        String errorMsg = "";
        if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
            isUrlValid = true;
        } else {
            errorMsg = "URL scheme is not 'http' or 'https'!";
        }

        boolean isFilePathValid = false;
        // If both checks fail, this later assignment wins, so the reported message is the
        // empty-path one.
        if (StringUtils.isEmpty(info.localPath())) {
            errorMsg = "File path is empty!";
        } else {
            isFilePathValid = true;
        }
        boolean isValid = isUrlValid && isFilePathValid;
        if (!isValid) {
            dispatchEvent(DownloadEvent.createDownloadFailedEvent(DownloadException.create(1, errorMsg), info.tag(), url));
            finish();
        }
        return isValid;
    }

    /**
     * Reached from taskEnd or from a failed validate. It completes both streams, stops the timeout
     * timer and tells the owning listener.
     */
    private void finish() {
        if (eventSubject != null) {
            eventSubject.onComplete();
        }
        if (eventProcessor != null) {
            eventProcessor.onComplete();
        }
        if (timeoutEnabled && timer != null) {
            timer.cancel();
        }
        if (listener != null) {
            listener.notifyFinish(this);
        }
    }

    /**
     * Also true when a shared task is queued or running in okdownload, even if this object never
     * started it.
     */
    private boolean isActive() {
        DownloadDispatcher dispatcher = OkDownload.with().downloadDispatcher();
        boolean isPending = dispatcher.isPending(task);
        boolean isRunning = dispatcher.isRunning(task);
        return started || isPending || isRunning;
    }

    @Override
    public void cancel() {
        // Cancelling a shared task stops it for every DownloadTask2 that reuses it.
        task.cancel();
    }

    @Override
    public boolean isSame(DownloadInfo info) {
        File file = new File(info.localPath());
        // Builds a throwaway task only to compare it with the held one, using okdownload's own
        // task equality.
        com.liulishuo.okdownload.DownloadTask tmp = new com.liulishuo.okdownload.DownloadTask.Builder(info.url(), file).build();
        return tmp.equals(task);
    }

    @Override
    public Observable<DownloadEvent> toObservable() {
        return toObservable(true);
    }

    @Override
    public Observable<DownloadEvent> toObservable(boolean autoStart) {
        // Starting returns the replaying subject, so the starter sees every event. A task that is
        // already active, or a call with autoStart false, gets the behaviour subject with the
        // latest event onward, and nothing is started.
        if (!isActive() && autoStart) {
            startTask(progressListener);
            return eventProcessor;
        } else {
            return eventSubject;
        }
    }
}
