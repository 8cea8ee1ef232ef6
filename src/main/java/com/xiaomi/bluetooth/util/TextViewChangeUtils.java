/*
 * Drives animated TextView text from RxJava intervals: one helper cycles trailing dots after a
 * formatted string, the other counts a number down. Each returns its Disposable, and the interval
 * never completes on its own, so the caller must pass it to cancel or dispose it when the view
 * goes away. The first setText runs on the caller's thread; later updates arrive on the main
 * thread through observeOn.
 */
package com.xiaomi.bluetooth.util;

import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.bluetooth.log.LogManager;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

public class TextViewChangeUtils {
    private static final String TAG = "XmTextViewChangeUtils";

    public static void cancel(Disposable rxDisposable) {
        // A null or already disposed value is ignored, so callers can cancel without checking
        // first.
        if (rxDisposable != null &&
                !rxDisposable.isDisposed()) {
            rxDisposable.dispose();
        }
    }

    /**
     * 文字后显示···
     * 隔300ms 增加一个"."
     *
     * @param textView TextView
     * @param strResId 展示XXX
     */
    public static Disposable changePointCount(TextView textView, int strResId) {
        textView.setText(StringUtils.getString(strResId, ""));
        Disposable rxDisposable = Observable.interval(300, TimeUnit.MILLISECONDS)
                .map(new Function<Long, String>() {
                    @Override
                    public String apply(Long aLong) {
                        // Tick n yields n % 3 dots, so the suffix cycles through empty, one dot
                        // and two dots; tick 4 gives 1 and ".".
                        aLong = aLong % 3;
                        StringBuilder strArgs = new StringBuilder();
                        for (long i = 0; i < aLong; ++i) {
                            strArgs.append(".");
                        }
                        return strArgs.toString();
                    }
                })
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String s) throws Exception {
                        // A hidden view skips the update, but the tick count keeps advancing, so
                        // the cycle resumes mid-way when the view shows again. This check runs on
                        // the interval's timer thread, since it sits before observeOn.
                        return textView.getVisibility() == View.VISIBLE;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String strArgs) {
                        textView.setText(StringUtils.getString(strResId, strArgs));
                    }
                });
        return rxDisposable;
    }

    /**
     * 倒计时
     *
     * @param textView   textView
     * @param strResId   文字Id
     * @param totalTimes 开始时间
     * @param period     每次时间间隔
     * @return Disposable
     */
    public static Disposable countBackwards(TextView textView, int strResId, int totalTimes, int period) {
        // The start value is shown at once. With totalTimes 3 and period 1000, ticks 0, 1 and 2
        // then show 2, 1 and 0 one second apart, and tick 3 onward is filtered out.
        textView.setText(StringUtils.getString(strResId, totalTimes));
        Disposable rxDisposable = Observable
                .interval(period, TimeUnit.MILLISECONDS)
                .filter(new Predicate<Long>() {
                    @Override
                    public boolean test(Long aLong) {
                        LogManager.d(TAG, "countBackwards : aLong = " + aLong);
                        // Ticks 0 to totalTimes - 1 pass. Later ticks are dropped, but the interval
                        // never completes, so the caller must dispose it.
                        return totalTimes - aLong > 0;
                    }
                })
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(Long aLong) {
                        int value = aLong.intValue();
                        LogManager.d(TAG, "countBackwards : value = " + value);
                        // The minus one makes the first tick, one period after start, show
                        // totalTimes - 1 rather than repeating the start value.
                        return totalTimes - value - 1;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) {
                        textView.setText(StringUtils.getString(strResId, integer));
                    }
                });
        return rxDisposable;
    }
}
