package com.xiaomi.xiaoailite.domain.usecase;

import com.xiaomi.xiaoailite.domain.executor.PostExecutionThread;
import com.xiaomi.xiaoailite.domain.executor.ThreadExecutor;
import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * This class gathers the basic configuration of a use case and is tighly related with [Observable] from RxJava library.
 */
public abstract class UseCase {

    /**
     * Holds every subscription started by execute so dispose() can end them together. Once
     * disposed, anything added later is disposed at once.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    protected Scheduler subscribeScheduler;
    protected Scheduler observeScheduler;

    UseCase(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        // Work subscribes on the executor's threads, off the caller's thread.
        subscribeScheduler = Schedulers.from(threadExecutor);
        observeScheduler = postExecutionThread.getScheduler();
    }

    /**
     * Add an observer to the unsubscribe queue
     */
    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * Dispose from current [CompositeDisposable].
     */
    public void dispose() {
        // The guard makes repeated calls no-ops; afterwards new runs of this use case are
        // cancelled as soon as they are added.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }
}
