package com.xiaomi.xiaoailite.domain.usecase;

import com.xiaomi.xiaoailite.domain.executor.PostExecutionThread;
import com.xiaomi.xiaoailite.domain.executor.ThreadExecutor;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;

/**
 * * This class gathers the basic configuration of a use case for create [DisposableObserver]s.
 *
 * @property threadExecutor an instance of executor thread pool to execute the use case.
 * @property postExecutionThread an instance of UI thread scheduler.
 *
 * @param <R> Type of [Observer]'s response value
 * @param <T> Type of params received  by UseCase

 */
public abstract class ObservableUseCase<R,T> extends UseCase {
    /**
     * Log tag for events that DefaultObserver receives but does not handle.
     */
    private static final String TAG = "ObservableUseCase";

    protected ObservableUseCase(ThreadExecutor threadExecutor,
                                PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
    }

    /**
     * Subclasses return an unscheduled stream; createObservable adds the threading.
     */
    protected abstract Observable<R> buildUseCaseObservable(T param);

    /**
     * Protected so subclasses can reuse the threading without subscribing. Work runs on the
     * executor, and results arrive on the post-execution scheduler.
     */
    protected Observable<R> createObservable(T param) {
        return buildUseCaseObservable(param)
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler);
    }

    /**
     * Executes the current use case.
     *
     * @param observer Observer based on a [DisposableObserver]; if null, an empty one is used
     * @param param the params passed to the use case
      */
    public void execute(DisposableObserver<R> observer,T param) {
        // With no observer given, events are only logged, never acted on.
        DisposableObserver<R> disposableObserver = (observer == null) ? new DefaultObserver<R>() :observer;
        addDisposable(createObservable(param).subscribeWith(disposableObserver));
    }

    /**
     * Fallback observer that logs each event, so otherwise ignored items and errors still show up
     * in the log.
     */
    public static class DefaultObserver<T> extends DisposableObserver<T> {

        @Override
        public void onNext(T t) {
            Logger2.logDebug(TAG,"[onNext] is not handled ");
        }

        @Override
        public void onError(Throwable e) {
            Logger2.logError(TAG,"[onError] " + e + " is not handled ");
        }

        @Override
        public void onComplete() {
            Logger2.logError(TAG,"[onComplete] of " +this + " is not handled ");
        }
    }

    /**
     * An observer that ignores every event its subclass does not handle.
     */
    public static class EmptyDisposableObserver<T> extends DisposableObserver<T> {

        @Override
        public void onNext(T t) {
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onComplete() {
        }
    }
}
