/*
 * Collects the thread-switching transformers behind one object: each method returns the shared
 * instance of one package-private transformer class, to be passed to compose on a Completable,
 * Flowable, Observable, Maybe or Single. The ioTo methods run subscription and disposal on the IO
 * pool from ThreadPoolManager, the singleTo methods on RxJava's single shared thread, and both
 * deliver results on the Android main thread; mainToIo reverses this, for Observable only. No
 * method holds state, so the order of calls does not matter.
 */
package com.xiaomi.xiaoailite.utils;

import io.reactivex.CompletableTransformer;
import io.reactivex.FlowableTransformer;
import io.reactivex.MaybeTransformer;
import io.reactivex.ObservableTransformer;
import io.reactivex.SingleTransformer;

/**
 * RxJava的{@link io.reactivex.Scheduler}工具类。
 */
public final class SchedulersUtils {
    /**
     * Callers reach the instance methods through this one object, e.g.
     * SchedulersUtils.INSTANCE.ioToMainSingleTransformer(); the private constructor keeps it the
     * only one.
     */
    public static final SchedulersUtils INSTANCE = new SchedulersUtils();

    private SchedulersUtils() {
    }

    /**
     * 对异步调用的线程进行切换。
     * 1）
     * 使用{@link io.reactivex.Completable#subscribeOn(io.reactivex.Scheduler)}方法，从主线程切入IO线程池。
     * 2）
     * 使用{@link io.reactivex.Completable#unsubscribeOn(io.reactivex.Scheduler)}方法，从主线程切入IO线程池。
     * 3）
     * 使用{@link io.reactivex.Completable#observeOn(io.reactivex.Scheduler)}方法，从IO线程池切换回主线程。
     */
    public final CompletableTransformer ioToMainCompletableTransformer() {
        return IoToMainCompletableTransformer.INSTANCE;
    }

    /**
     * 对异步调用的线程进行切换。
     * 1）
     * 使用{@link io.reactivex.Flowable#subscribeOn(io.reactivex.Scheduler)}方法，从主线程切入IO线程池。
     * 2）
     * 使用{@link io.reactivex.Flowable#unsubscribeOn(io.reactivex.Scheduler)}方法，从主线程切入IO线程池。
     * 3）
     * 使用{@link io.reactivex.Flowable#observeOn(io.reactivex.Scheduler)}方法，从IO线程池切换回主线程。
     */
    public final <T> FlowableTransformer<T, T> ioToMainFlowableTransformer() {
        // The raw singleton is returned as FlowableTransformer<T, T> through an unchecked
        // conversion, which holds for any T because the transformer changes only threads, never
        // the item type.
        return IoToMainFlowableTransformer.INSTANCE;
    }

    /**
     * 对异步调用的线程进行切换。
     * 1）
     * 使用{@link io.reactivex.Observable#subscribeOn(io.reactivex.Scheduler)}方法，从主线程切入IO线程池。
     * 2）
     * 使用{@link io.reactivex.Observable#unsubscribeOn(io.reactivex.Scheduler)}方法，从主线程切入IO线程池。
     * 3）
     * 使用{@link io.reactivex.Observable#observeOn(io.reactivex.Scheduler)}方法，从IO线程池切换回主线程。
     */
    public final <T> ObservableTransformer<T, T> ioToMainObservableTransformer() {
        // Same unchecked conversion as the Flowable method; e.g. an Observable<String> composed
        // with it stays Observable<String>.
        return IoToMainObservableTransformer.INSTANCE;
    }

    /**
     * 对异步调用的线程进行切换。
     * 1）
     * 使用{@link io.reactivex.Maybe#subscribeOn(io.reactivex.Scheduler)}方法，从主线程切入IO线程池。
     * 2）
     * 使用{@link io.reactivex.Maybe#unsubscribeOn(io.reactivex.Scheduler)}方法，从主线程切入IO线程池。
     * 3）
     * 使用{@link io.reactivex.Maybe#observeOn(io.reactivex.Scheduler)}方法，从IO线程池切换回主线程。
     */
    public final <T> MaybeTransformer<T, T> ioToMainMaybeTransformer() {
        // A Maybe that completes empty still ends with onComplete on the main thread.
        return IoToMainMaybeTransformer.INSTANCE;
    }

    /**
     * 对异步调用的线程进行切换。
     * 1）
     * 使用{@link io.reactivex.Single#subscribeOn(io.reactivex.Scheduler)}方法，从主线程切入IO线程池。
     * 2）
     * 使用{@link io.reactivex.Single#unsubscribeOn(io.reactivex.Scheduler)}方法，从主线程切入IO线程池。
     * 3）
     * 使用{@link io.reactivex.Single#observeOn(io.reactivex.Scheduler)}方法，从IO线程池切换回主线程。
     */
    public final <T> SingleTransformer<T, T> ioToMainSingleTransformer() {
        return IoToMainSingleTransformer.INSTANCE;
    }

    /**
     * 对异步调用的线程进行切换。
     * 1）
     * 使用{@link io.reactivex.Observable#subscribeOn(io.reactivex.Scheduler)}方法，从主线程切入主线程。
     * 2）
     * 使用{@link io.reactivex.Observable#unsubscribeOn(io.reactivex.Scheduler)}方法，从主线程切入主线程。
     * 3）
     * 使用{@link io.reactivex.Observable#observeOn(io.reactivex.Scheduler)}方法，从主线程切换回IO线程池。
     */
    public final <T> ObservableTransformer<T, T> mainToIoObservableTransformer() {
        // Unlike every other method here, the observer runs on the IO pool, so it must not touch
        // objects that Android restricts to the main thread.
        return MainToIoObservableTransformer.INSTANCE;
    }

    /**
     * 对异步调用的线程进行切换。
     * 1）
     * 使用{@link io.reactivex.Completable#subscribeOn(io.reactivex.Scheduler)}方法，从任意线程切入单一线程。
     * 2）
     * 使用{@link io.reactivex.Completable#unsubscribeOn(io.reactivex.Scheduler)}方法，从任意线程切入单一线程。
     * 3）
     * 使用{@link io.reactivex.Completable#observeOn(io.reactivex.Scheduler)}方法，从单一线程切换回主线程。
     */
    public final CompletableTransformer singleToMainCompletableTransformer() {
        // Schedulers.single() is one thread shared by every user of that scheduler, so work
        // started through any singleTo transformer is serialized with all other work on it.
        return SingleToMainCompletableTransformer.INSTANCE;
    }

    /**
     * 对异步调用的线程进行切换。
     * 1）
     * 使用{@link io.reactivex.Flowable#subscribeOn(io.reactivex.Scheduler)}方法，从任意线程切入单一线程。
     * 2）
     * 使用{@link io.reactivex.Flowable#unsubscribeOn(io.reactivex.Scheduler)}方法，从任意线程切入单一线程。
     * 3）
     * 使用{@link io.reactivex.Flowable#observeOn(io.reactivex.Scheduler)}方法，从单一线程切换回主线程。
     */
    public final <T> FlowableTransformer<T, T> singleToMainFlowableTransformer() {
        // Example: two Flowables composed with this and subscribed together start one after the
        // other; the second waits until the first's subscribe-time work returns.
        return SingleToMainFlowableTransformer.INSTANCE;
    }

    /**
     * 对异步调用的线程进行切换。
     * 1）
     * 使用{@link io.reactivex.Observable#subscribeOn(io.reactivex.Scheduler)}方法，从任意线程切入单一线程。
     * 2）
     * 使用{@link io.reactivex.Observable#unsubscribeOn(io.reactivex.Scheduler)}方法，从任意线程切入单一线程。
     * 3）
     * 使用{@link io.reactivex.Observable#observeOn(io.reactivex.Scheduler)}方法，从单一线程切换回主线程。
     */
    public final <T> ObservableTransformer<T, T> singleToMainObservableTransformer() {
        // A source that blocks inside its subscribe stalls every other stream on
        // Schedulers.single() until it returns.
        return SingleToMainObservableTransformer.INSTANCE;
    }

    /**
     * 对异步调用的线程进行切换。
     * 1）
     * 使用{@link io.reactivex.Maybe#subscribeOn(io.reactivex.Scheduler)}方法，从任意线程切入单一线程。
     * 2）
     * 使用{@link io.reactivex.Maybe#unsubscribeOn(io.reactivex.Scheduler)}方法，从任意线程切入单一线程。
     * 3）
     * 使用{@link io.reactivex.Maybe#observeOn(io.reactivex.Scheduler)}方法，从单一线程切换回主线程。
     */
    public final <T> MaybeTransformer<T, T> singleToMainMaybeTransformer() {
        // Disposal is posted to the single thread too, so it queues behind any task already
        // running there.
        return SingleToMainMaybeTransformer.INSTANCE;
    }

    /**
     * 对异步调用的线程进行切换。
     * 1）
     * 使用{@link io.reactivex.Single#subscribeOn(io.reactivex.Scheduler)}方法，从任意线程切入单一线程。
     * 2）
     * 使用{@link io.reactivex.Single#unsubscribeOn(io.reactivex.Scheduler)}方法，从任意线程切入单一线程。
     * 3）
     * 使用{@link io.reactivex.Single#observeOn(io.reactivex.Scheduler)}方法，从单一线程切换回主线程。
     */
    public final <T> SingleTransformer<T, T> singleToMainSingleTransformer() {
        return SingleToMainSingleTransformer.INSTANCE;
    }
}
