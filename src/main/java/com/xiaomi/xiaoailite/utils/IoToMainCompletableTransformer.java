/*
 * Makes a Completable subscribe and dispose on the IO pool from ThreadPoolManager, and deliver
 * completion or error on the Android main thread; one shared instance is handed out by
 * SchedulersUtils.
 */
package com.xiaomi.xiaoailite.utils;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.CompletableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executor;

/**
 * 对异步调用的线程进行切换。
 * 1）
 * 使用{@link Completable#subscribeOn(io.reactivex.Scheduler)}方法，从主线程切入IO线程池。
 * 2）
 * 使用{@link Completable#unsubscribeOn(io.reactivex.Scheduler)}方法，从主线程切入IO线程池。
 * 3）
 * 使用{@link Completable#observeOn(io.reactivex.Scheduler)}方法，从IO线程池切换回主线程。
 */
final class IoToMainCompletableTransformer implements CompletableTransformer {
    public static final IoToMainCompletableTransformer INSTANCE = new IoToMainCompletableTransformer();

    @Override
    public final CompletableSource apply(Completable upstream) {
        // The pool is looked up again on every apply, and each Schedulers.from call wraps that
        // executor in a new Scheduler of its own.
        return upstream
                .subscribeOn(Schedulers.from((Executor) ThreadPoolManager.getInstance().getPool(ThreadPoolManager.PoolType.IO)))
                .unsubscribeOn(Schedulers.from((Executor) ThreadPoolManager.getInstance().getPool(ThreadPoolManager.PoolType.IO)))
                .observeOn(AndroidSchedulers.mainThread());
    }
}
