/*
 * Small RxJava timer helpers: a one-shot timer that calls back on the main thread, a Maybe
 * variant, and checks that cancel or query a Disposable while accepting null.
 */
package com.xiaomi.bluetooth.util;

import java.util.concurrent.TimeUnit;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.Timed;

public class TimerUtils {

    /**
     * 取消Disposable
     *
     * @param rxDisposable Disposable
     */
    public static void cancelTimer(Disposable rxDisposable) {
        if (rxDisposable != null && !rxDisposable.isDisposed()) {
            rxDisposable.dispose();
        }
    }

    /**
     * rxDisposable倒计时是否还是启动状态
     *
     * @param rxDisposable Disposable
     * @return 是否还是启动状态
     */
    public static boolean isTimering(Disposable rxDisposable) {
        // Once a one-shot timer from timer has fired and completed, its Disposable reports
        // disposed, so this becomes false without an explicit cancel.
        if (rxDisposable != null && !rxDisposable.isDisposed()) {
            return true;
        }
        return false;
    }

    /**
     * 定时器1次
     *
     * @param time     定时时间
     * @param timeUnit 定时器时间单位
     * @param consumer 响应方法
     * @return Disposable
     */
    public static Disposable timer(int time, TimeUnit timeUnit, Consumer<Long> consumer) {
        // timeInterval measures the delay from subscription to the single emission in
        // milliseconds. The consumer therefore receives the elapsed time, roughly time converted
        // to ms, instead of the timer's 0 value.
        Disposable rxDisposable =
                Observable.timer(time, timeUnit)
                        .timeInterval()
                        .map(new Function<Timed<Long>, Long>() {
                            @Override
                            public Long apply(Timed<Long> longTimed) {
                                return longTimed.time();
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(consumer);
        return rxDisposable;
    }

    /**
     * 定时器1次（用于Maybe，等于timer）
     * timer(int time,TimeUnit timeUnit)
     *
     * @param time     定时时间
     * @param timeUnit 时间单位
     * @return Maybe
     */
    public static Maybe<Long> timer4Maybe(int time, TimeUnit timeUnit) {
        // Unlike timer, no observeOn is applied, so the value 0 arrives on RxJava's computation
        // scheduler unless the caller changes it.
        return Maybe.timer(time, timeUnit);
    }

}
