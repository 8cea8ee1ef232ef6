/*
 * Opens the device lab screen for the tapped device and records the click. The work runs
 * synchronously inside doOnSuccess when the Maybe is subscribed.
 */
package com.xiaomi.bluetooth.functions.click.strategy;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;
import com.xiaomi.bluetooth.onetrack.OnetrackReporter;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.ui.presents.deviceset.devicelab.DeviceLabActivity;
import io.reactivex.Maybe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class DeviceLabClickStrategy implements ClickStrategy {
    @Override
    public Disposable onClick(final XmBluetoothDeviceInfo info, DeviceDetailsItemData data, final int position) {
        return Maybe.just(info)
                .doOnSuccess(new Consumer<XmBluetoothDeviceInfo>() {
                    @Override
                    public void accept(XmBluetoothDeviceInfo info) {
                        // The screen is started from whatever activity is in front rather than
                        // from a passed context. If that activity is missing or not alive, nothing
                        // opens, but the click is still reported below.
                        Activity activityByContext = ActivityUtils.getTopActivity();
                        if (ActivityUtils.isActivityAlive(activityByContext)){
                            DeviceLabActivity.startLab(activityByContext, info ,false);
                        }
                        OnetrackReporter.getInstance().reportDeviceDetailsClick(position, "", "", true, info);
                    }
                })
                .subscribe();
    }
}
