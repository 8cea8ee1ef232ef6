/*
 * Runs an OTA that comes in two parts, where the device must reconnect and start the second part
 * within two minutes. onOtaStart arms needWaitOta. onOtaEnd turns it into waitingReconnect plus a
 * timeout, and the next onOtaStart uses up that state without calling the parent. Only the final
 * end reaches the parent's synchronization handling.
 */
package com.xiaomi.bluetooth.functions.device.action;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.ota.OtaManager;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.TimerUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class OtaSegmentedUpgradeAction extends OtaSynchronizationAction {
    private static final String TAG = "OtaSegmentedUpgradeActionImp";
    /**
     * Set at the first start when needForceOta() is false; it marks the next end as the end of
     * part one only.
     */
    private boolean needWaitOta;
    /**
     * True from the end of part one until part two starts or the timeout fires. While it is set,
     * the device counts as updating and errors are ignored.
     */
    private boolean waitingReconnect;
    private Disposable timeoutTimer;

    OtaSegmentedUpgradeAction(XmBluetoothDeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    private void startTimerWaitOta() {
        LogManager.d(TAG, "startTimerWaitOta");
        // Cancelling first keeps only one pending timeout if this method runs twice.
        cancelTimer();
        timeoutTimer = TimerUtils.timer4Maybe(2, TimeUnit.MINUTES)
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnDispose(new Action() {
                    @Override
                    public void run() {
                        LogManager.d(TAG, "startTimerWaitOta : cancel time out");
                    }
                })
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        // The flag is cleared before sendOtaError, so onOtaError no longer returns
                        // early if it is reached.
                        waitingReconnect = false;
                        LogManager.d(TAG, "startTimerWaitOta : ota reconnect is timeOut");
                        OtaManager.getInstance().sendOtaError();
                    }
                });
    }

    private void cancelTimer() {
        TimerUtils.cancelTimer(timeoutTimer);
    }

    @Override
    public boolean currentDeviceIsOtaing() {
        return OtaManager.getInstance().isOta(deviceInfo) || waitingReconnect;
    }

    @Override
    public void initOta(OtaCallback callback) {
        super.initOta(callback);
    }

    @Override
    public void onOtaEnd(OtaCallback callback) {
        if (callback == null) {
            return;
        }
        if (needWaitOta) {
            // First part finished: wait for the device to come back for the second OTA
            LogManager.d(TAG, "onOtaEnd : device start wait seconds");
            waitingReconnect = true;
            needWaitOta = false;
            startTimerWaitOta();
            return;
        } else {
            super.onOtaEnd(callback);
        }
    }

    @Override
    public void onOtaError(int errorCode, OtaCallback callback) {
        if (waitingReconnect) {
            LogManager.d(TAG, "onOtaStart need wait Second ota");
            return;
        }
        cancelTimer();
        super.onOtaError(errorCode, callback);
    }

    @Override
    public void onOtaStart(OtaCallback callback) {
        // Any start, whether of part one or part two, stops a pending reconnect timeout.
        cancelTimer();
        if (waitingReconnect) {
            LogManager.d(TAG, "onOtaStart need wait Second ota");
            waitingReconnect = false;
            return;
        }
        super.onOtaStart(callback);
        // Part two returns before reaching this line, so needWaitOta stays false and that part's
        // end goes to the parent.
        needWaitOta = !needForceOta();
    }
}
