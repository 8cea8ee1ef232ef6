/*
 * Applies the IO-to-main thread switch to a Maybe: subscription and disposal run on the IO pool
 * from ThreadPoolManager, and the terminal signal reaches the subscriber on the Android main
 * thread.
 */
package com.xiaomi.xiaoailite.utils;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.MaybeTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executor;

/**
 * 对异步调用的线程进行切换。
 * 1）
 * 使用{@link Maybe#subscribeOn(io.reactivex.Scheduler)}方法，从主线程切入IO线程池。
 * 2）
 * 使用{@link Maybe#unsubscribeOn(io.reactivex.Scheduler)}方法，从主线程切入IO线程池。
 * 3）
 * 使用{@link Maybe#observeOn(io.reactivex.Scheduler)}方法，从IO线程池切换回主线程。
 */
final class IoToMainMaybeTransformer<Upstream, Downstream> implements MaybeTransformer {
    public static final IoToMainMaybeTransformer INSTANCE = new IoToMainMaybeTransformer();

    @Override
    public final MaybeSource apply(Maybe upstream) {
        // At most one success, completion or error crosses to the main thread, and a dispose
        // called on the main thread is posted to the IO pool instead of running in the caller.
        return upstream
                .subscribeOn(Schedulers.from((Executor) ThreadPoolManager.getInstance().getPool(ThreadPoolManager.PoolType.IO)))
                .unsubscribeOn(Schedulers.from((Executor) ThreadPoolManager.getInstance().getPool(ThreadPoolManager.PoolType.IO)))
                .observeOn(AndroidSchedulers.mainThread());
    }
}
