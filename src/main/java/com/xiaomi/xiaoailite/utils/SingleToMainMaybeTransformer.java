/*
 * Applies the single-to-main thread switch to a Maybe: subscription and disposal run on RxJava's
 * shared single thread, and the terminal signal arrives on the Android main thread.
 */
package com.xiaomi.xiaoailite.utils;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.MaybeTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 对异步调用的线程进行切换。
 * 1）
 * 使用{@link Maybe#subscribeOn(io.reactivex.Scheduler)}方法，从任意线程切入单一线程。
 * 2）
 * 使用{@link Maybe#unsubscribeOn(io.reactivex.Scheduler)}方法，从任意线程切入单一线程。
 * 3）
 * 使用{@link Maybe#observeOn(io.reactivex.Scheduler)}方法，从单一线程切换回主线程。
 */
final class SingleToMainMaybeTransformer<Upstream, Downstream> implements MaybeTransformer {
    public static final SingleToMainMaybeTransformer INSTANCE = new SingleToMainMaybeTransformer();

    @Override
    public final MaybeSource apply(Maybe upstream) {
        // Only one terminal signal crosses threads, whether success, completion or error, and it
        // always arrives on the main thread.
        return upstream
                .subscribeOn(Schedulers.single())
                .unsubscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
