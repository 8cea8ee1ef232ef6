/*
 * Applies the single-to-main thread switch to a Flowable: subscription and cancellation run on
 * RxJava's shared single thread, and items, error and completion arrive on the Android main
 * thread.
 */
package com.xiaomi.xiaoailite.utils;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

/**
 * 对异步调用的线程进行切换。
 * 1）
 * 使用{@link Flowable#subscribeOn(io.reactivex.Scheduler)}方法，从任意线程切入单一线程。
 * 2）
 * 使用{@link Flowable#unsubscribeOn(io.reactivex.Scheduler)}方法，从任意线程切入单一线程。
 * 3）
 * 使用{@link Flowable#observeOn(io.reactivex.Scheduler)}方法，从单一线程切换回主线程。
 */
final class SingleToMainFlowableTransformer<Upstream, Downstream> implements FlowableTransformer {
    public static final SingleToMainFlowableTransformer INSTANCE = new SingleToMainFlowableTransformer();

    @Override
    public final Publisher apply(Flowable upstream) {
        // The bounded prefetch of observeOn makes a backpressure-aware source on the single thread
        // wait for main-thread demand rather than flood it.
        return upstream
                .subscribeOn(Schedulers.single())
                .unsubscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
