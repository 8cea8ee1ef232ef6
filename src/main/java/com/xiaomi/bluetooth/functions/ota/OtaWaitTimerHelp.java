/*
 * Runs one three-minute one-shot timer: startOtaWaitTime schedules it, logs the timeout and passes
 * the tick to the caller's consumer, while stopOtaWait cancels it.
 */
package com.xiaomi.bluetooth.functions.ota;

import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.TimerUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class OtaWaitTimerHelp {

    private static final String TAG = "SynchronizationOtaWaitTimerHelp";

    /**
     * Each start overwrites this reference, so stopOtaWait cancels the most recently started
     * timer.
     */
    private Disposable timerDisposable;

    public void startOtaWaitTime(Consumer<Long> onSuccessConsumer) {
        timerDisposable = TimerUtils.timer4Maybe(3, TimeUnit.MINUTES)
                .doOnSuccess(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        LogManager.d(TAG, "startOtaWaitTime : timeout");
                    }
                })
                .subscribe(onSuccessConsumer);
    }

    public void stopOtaWait() {
        LogManager.d(TAG, "stopOtaWait : cancel disposable");
        TimerUtils.cancelTimer(timerDisposable);
    }

}
