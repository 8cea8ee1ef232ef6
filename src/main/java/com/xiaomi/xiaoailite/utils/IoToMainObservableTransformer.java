/*
 * Applies the IO-to-main thread switch to an Observable: subscription and disposal run on the IO
 * pool from ThreadPoolManager, and items, error and completion reach the observer on the Android
 * main thread.
 */
package com.xiaomi.xiaoailite.utils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executor;

/**
 * 对异步调用的线程进行切换。
 * 1）
 * 使用{@link Observable#subscribeOn(io.reactivex.Scheduler)}方法，从主线程切入IO线程池。
 * 2）
 * 使用{@link Observable#unsubscribeOn(io.reactivex.Scheduler)}方法，从主线程切入IO线程池。
 * 3）
 * 使用{@link Observable#observeOn(io.reactivex.Scheduler)}方法，从IO线程池切换回主线程。
 */
final class IoToMainObservableTransformer<Upstream, Downstream> implements ObservableTransformer {
    public static final IoToMainObservableTransformer INSTANCE = new IoToMainObservableTransformer();

    @Override
    public final ObservableSource apply(Observable upstream) {
        // observeOn is called without delayError, so an error can reach the main thread ahead of
        // items still queued behind it, and those items are dropped.
        return upstream
                .subscribeOn(Schedulers.from((Executor) ThreadPoolManager.getInstance().getPool(ThreadPoolManager.PoolType.IO)))
                .unsubscribeOn(Schedulers.from((Executor) ThreadPoolManager.getInstance().getPool(ThreadPoolManager.PoolType.IO)))
                .observeOn(AndroidSchedulers.mainThread());
    }
}
