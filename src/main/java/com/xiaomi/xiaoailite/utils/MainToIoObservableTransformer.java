/*
 * Turns the usual direction around for an Observable: subscription and disposal run on the Android
 * main thread, and items, error and completion reach the observer on the IO pool from
 * ThreadPoolManager.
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
 * 使用{@link Observable#subscribeOn(io.reactivex.Scheduler)}方法，从主线程切入主线程。
 * 2）
 * 使用{@link Observable#unsubscribeOn(io.reactivex.Scheduler)}方法，从主线程切入主线程。
 * 3）
 * 使用{@link Observable#observeOn(io.reactivex.Scheduler)}方法，从主线程切换回IO线程池。
 */
final class MainToIoObservableTransformer<Upstream, Downstream> implements ObservableTransformer {
    public static final MainToIoObservableTransformer INSTANCE = new MainToIoObservableTransformer();

    @Override
    public final ObservableSource apply(Observable upstream) {
        // The main-thread scheduler posts the subscribe as a new message, so even a call made on
        // the main thread subscribes later; any subscribe-time work in the source runs there,
        // while each emitted item is handled on a pool thread.
        return upstream
                .subscribeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.from((Executor) ThreadPoolManager.getInstance().getPool(ThreadPoolManager.PoolType.IO)));
    }
}
