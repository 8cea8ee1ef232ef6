package com.xiaomi.xiaoailite.domain.usecase;

import com.xiaomi.xiaoailite.domain.executor.PostExecutionThread;
import com.xiaomi.xiaoailite.domain.executor.ThreadExecutor;
import io.reactivex.Completable;
import io.reactivex.internal.observers.EmptyCompletableObserver;

/**
 * Base use case for [Completable]s.
 *
 * Every use case that must use a [Completable] should inherit from this class.
 *
 * @property threadExecutor an instance of executor thread pool to execute the use case.
 * @property postExecutionThread an instance of UI thread scheduler.
 */
public abstract class CompletableUseCase<T> extends UseCase {

    public CompletableUseCase(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
    }

    /**
     * Subclasses return the unscheduled Completable; threading is added in prepareCompletable.
     */
    protected abstract Completable buildUseCaseCompletable(T param);

    /**
     * Execute the [Completable] in the [Scheduler].
     */
    private Completable
    prepareCompletable(T param) {
        return buildUseCaseCompletable(param)
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler);
    }

    /**
     * Runs the [Completable] through the [Observer].
     * If no [Observer] is passed it runs an empty one.
     *
     * @param execute an instance of [Completable][Observer].
     * @param param the params passed to the use case.
     */
    public void execute(EmptyCompletableObserver execute, T param) {
        // A null observer is replaced by a fresh o, so the run still subscribes and is tracked.
        EmptyCompletableObserver completableObserver = (execute == null) ? new EmptyCompletableObserver() : execute;
        // The disposable joins the shared set, so dispose() cancels this run too.
        addDisposable(prepareCompletable(param).subscribeWith(completableObserver));
    }
}
