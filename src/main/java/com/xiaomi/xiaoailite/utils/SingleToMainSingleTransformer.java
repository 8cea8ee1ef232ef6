/*
 * Applies the single-to-main thread switch to a Single: subscription and disposal run on RxJava's
 * shared single thread, and its one result arrives on the Android main thread.
 */
package com.xiaomi.xiaoailite.utils;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 对异步调用的线程进行切换。
 * 1）
 * 使用{@link Single#subscribeOn(io.reactivex.Scheduler)}方法，从任意线程切入单一线程。
 * 2）
 * 使用{@link Single#unsubscribeOn(io.reactivex.Scheduler)}方法，从任意线程切入单一线程。
 * 3）
 * 使用{@link Single#observeOn(io.reactivex.Scheduler)}方法，从单一线程切换回主线程。
 */
final class SingleToMainSingleTransformer<Upstream, Downstream> implements SingleTransformer {
    public static final SingleToMainSingleTransformer INSTANCE = new SingleToMainSingleTransformer();

    @Override
    public final SingleSource apply(Single upstream) {
        // subscribeOn always schedules the subscribe as a new task, so it is deferred even when
        // called from the single thread itself.
        return upstream
                .subscribeOn(Schedulers.single())
                .unsubscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
