/*
 * Applies the single-to-main thread switch to an Observable: subscription and disposal run on
 * RxJava's shared single thread, and every signal arrives on the Android main thread.
 */
package com.xiaomi.xiaoailite.utils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 对异步调用的线程进行切换。
 * 1）
 * 使用{@link Observable#subscribeOn(io.reactivex.Scheduler)}方法，从任意线程切入单一线程。
 * 2）
 * 使用{@link Observable#unsubscribeOn(io.reactivex.Scheduler)}方法，从任意线程切入单一线程。
 * 3）
 * 使用{@link Observable#observeOn(io.reactivex.Scheduler)}方法，从单一线程切换回主线程。
 */
final class SingleToMainObservableTransformer<Upstream, Downstream> implements ObservableTransformer {
    public static final SingleToMainObservableTransformer INSTANCE = new SingleToMainObservableTransformer();

    @Override
    public final ObservableSource apply(Observable upstream) {
        // Without delayError, an error raised on the single thread may reach the main thread
        // before items still queued there.
        return upstream
                .subscribeOn(Schedulers.single())
                .unsubscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
