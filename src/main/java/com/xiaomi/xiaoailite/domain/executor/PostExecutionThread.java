package com.xiaomi.xiaoailite.domain.executor;

import io.reactivex.Scheduler;

/**
 * Thread used to observe the result of the operation
 *
 */
public abstract class PostExecutionThread {
    /**
     * Set only by the constructor; each use case reads it once when built.
     */
    private Scheduler scheduler;

    public PostExecutionThread(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    public Scheduler getScheduler() {
        return scheduler;
    };
}
