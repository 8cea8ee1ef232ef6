/*
 * Applies the IO-to-main thread switch to a Flowable: subscription and cancellation run on the IO
 * pool from ThreadPoolManager, and items, error and completion reach the subscriber on the Android
 * main thread.
 */
package com.xiaomi.xiaoailite.utils;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executor;

import org.reactivestreams.Publisher;

/**
 * 对异步调用的线程进行切换。
 * 1）
 * 使用{@link Flowable#subscribeOn(io.reactivex.Scheduler)}方法，从主线程切入IO线程池。
 * 2）
 * 使用{@link Flowable#unsubscribeOn(io.reactivex.Scheduler)}方法，从主线程切入IO线程池。
 * 3）
 * 使用{@link Flowable#observeOn(io.reactivex.Scheduler)}方法，从IO线程池切换回主线程。
 */
final class IoToMainFlowableTransformer<Upstream, Downstream> implements FlowableTransformer {
    public static final IoToMainFlowableTransformer INSTANCE = new IoToMainFlowableTransformer();

    @Override
    public final Publisher apply(Flowable upstream) {
        // observeOn keeps a bounded prefetch, so a backpressure-aware source on the IO pool is
        // asked for items in batches and they are replayed on the main thread as downstream demand
        // allows.
        return upstream
                .subscribeOn(Schedulers.from((Executor) ThreadPoolManager.getInstance().getPool(ThreadPoolManager.PoolType.IO)))
                .unsubscribeOn(Schedulers.from((Executor) ThreadPoolManager.getInstance().getPool(ThreadPoolManager.PoolType.IO)))
                .observeOn(AndroidSchedulers.mainThread());
    }
}
