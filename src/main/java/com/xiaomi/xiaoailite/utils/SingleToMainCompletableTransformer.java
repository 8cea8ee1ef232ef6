/*
 * Makes a Completable subscribe and dispose on RxJava's shared single thread and deliver
 * completion or error on the Android main thread; SchedulersUtils hands out the one instance.
 */
package com.xiaomi.xiaoailite.utils;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.CompletableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 对异步调用的线程进行切换。
 * 1）
 * 使用{@link Completable#subscribeOn(io.reactivex.Scheduler)}方法，从任意线程切入单一线程。
 * 2）
 * 使用{@link Completable#unsubscribeOn(io.reactivex.Scheduler)}方法，从任意线程切入单一线程。
 * 3）
 * 使用{@link Completable#observeOn(io.reactivex.Scheduler)}方法，从单一线程切换回主线程。
 */
final class SingleToMainCompletableTransformer implements CompletableTransformer {
    public static final SingleToMainCompletableTransformer INSTANCE = new SingleToMainCompletableTransformer();

    @Override
    public final CompletableSource apply(Completable upstream) {
        // Both calls yield the same single-thread scheduler, so subscription and disposal are
        // ordered with each other on that one thread.
        return upstream
                .subscribeOn(Schedulers.single())
                .unsubscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
