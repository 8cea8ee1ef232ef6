package com.xiaomi.xiaoailite.domain.usecase;

import com.xiaomi.xiaoailite.domain.executor.PostExecutionThread;
import com.xiaomi.xiaoailite.domain.executor.ThreadExecutor;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.Single;

/**
 * This class gathers the basic configuration of a use case for creates [DisposableSingleObserver]s.
 *
 * @property threadExecutor an instance of executor thread pool to execute the use case.
 * @property postExecutionThread an instance of UI thread scheduler.
 *
 * @param <R> Type of [SingleObserver]'s response value
 * @param <T> Type of params received  by UseCase

 */
public abstract class SingleUseCase<R,T> extends UseCase {

    protected SingleUseCase(
            ThreadExecutor threadExecutor,
            PostExecutionThread postExecutionThread

    ) {
        super(threadExecutor, postExecutionThread);
    }

    /**
     * Subclasses return the unscheduled Single; prepareSingle adds the threading.
     */
    protected abstract Single<R> buildUseCaseSingle(T param);

    /**
     * Execute the [Single] in the [Scheduler].
     */

    private Single<R> prepareSingle(T param) {
        // Built on the executor's threads; success or error is delivered on the post-execution
        // scheduler.
        return buildUseCaseSingle(param)
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler);
    }

    /**
     * Runs the [Single] through the given [DisposableSingleObserver].
     */
    public void execute(DisposableSingleObserver<R> observer,T param) {
        // There is no fallback for a null observer here; to ignore the result, pass a
        // DefaultSingleObserver.
        addDisposable(prepareSingle(param).subscribeWith(observer));
    }

    /**
     * Drops both success and error silently, unlike ObservableUseCase.DefaultObserver, which logs
     * them.
     */
    public static class DefaultSingleObserver<R> extends DisposableSingleObserver<R> {

        @Override
        public void onSuccess(R t) {

        }

        @Override
        public void onError(Throwable e) {

        }

    }
}
