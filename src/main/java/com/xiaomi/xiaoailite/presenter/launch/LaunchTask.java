/*
 * Wraps one runnable as a node in a startup task tree: running it executes the runnable, counts
 * down an optional shared latch, and, if the node has children, emits itself on its subject so the
 * subscriber can submit those children.
 */
package com.xiaomi.xiaoailite.presenter.launch;

import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public class LaunchTask implements Runnable {
    private static final String TAG = "LaunchTask";

    private ArrayList<LaunchTask> children = new ArrayList();

    private Runnable runnable;
    /**
     * BehaviorSubject keeps the latest value, so a subscriber that arrives after the emission
     * still receives this task.
     */
    private BehaviorSubject<LaunchTask> subject = BehaviorSubject.create();

    private CountDownLatch latch;

    public LaunchTask(Runnable runnable) {
        this.runnable = runnable;
    }

    ArrayList<LaunchTask> getChildren() {
        return children;
    }

    void addChild(LaunchTask task) {
        children.add(task);
    }

    void setSubject(BehaviorSubject<LaunchTask> subject) {
        this.subject = subject;
    }

    void setLatch(CountDownLatch latch) {
        this.latch = latch;
    }


    BehaviorSubject<LaunchTask> getSubject() {
        return subject;
    }


    public Runnable getRunnable() {
        return runnable;
    }

    @Override
    public void run() {
        try {
            runnable.run();
            if (DebugConfig.isDebugMode()) {
                Logger2.d(TAG, " task: " + this + " thread: " + Thread.currentThread().getName() + " priority: " + Thread.currentThread().getPriority());
            }
        } catch (Exception e) {
            Logger2.e(TAG, "run Exception ", e);
        } finally {
            if (latch != null) {
                // The countdown happens in finally, so a waiting execute() is released even when
                // the runnable throws.
                latch.countDown();
            }
            if (children.size() > 0) {
                subject.onNext(LaunchTask.this);
            }
        }

    }

}
