/*
 * Applies the IO-to-main thread switch to a Single: subscription and disposal run on the IO pool
 * from ThreadPoolManager, and its one result reaches the subscriber on the Android main thread.
 */
package com.xiaomi.xiaoailite.utils;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executor;

/**
 * 对异步调用的线程进行切换。
 * 1）
 * 使用{@link Single#subscribeOn(io.reactivex.Scheduler)}方法，从主线程切入IO线程池。
 * 2）
 * 使用{@link Single#unsubscribeOn(io.reactivex.Scheduler)}方法，从主线程切入IO线程池。
 * 3）
 * 使用{@link Single#observeOn(io.reactivex.Scheduler)}方法，从IO线程池切换回主线程。
 */
final class IoToMainSingleTransformer<Upstream, Downstream> implements SingleTransformer {
    public static final IoToMainSingleTransformer INSTANCE = new IoToMainSingleTransformer();

    @Override
    public final SingleSource apply(Single upstream) {
        // Because observeOn comes last, any operator the caller chains after compose also runs on
        // the main thread.
        return upstream
                .subscribeOn(Schedulers.from((Executor) ThreadPoolManager.getInstance().getPool(ThreadPoolManager.PoolType.IO)))
                .unsubscribeOn(Schedulers.from((Executor) ThreadPoolManager.getInstance().getPool(ThreadPoolManager.PoolType.IO)))
                .observeOn(AndroidSchedulers.mainThread());
    }
}
