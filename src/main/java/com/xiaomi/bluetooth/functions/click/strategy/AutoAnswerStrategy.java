/*
 * Handles a tap on the auto-answer item by opening the phone app's auto-answer settings activity
 * and recording the tap with two reporters. The Maybe wraps the device only to fit the
 * ClickStrategy return type. It always emits, so the work runs synchronously on the calling thread
 * during subscribe.
 */
package com.xiaomi.bluetooth.functions.click.strategy;

import android.content.Intent;

import com.xiaomi.bluetooth.onetrack.OnetrackReporter;
import com.xiaomi.bluetooth.report2.ReportV3;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.util.ActivityUtils;

import io.reactivex.Maybe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class AutoAnswerStrategy implements ClickStrategy {

    @Override
    public Disposable onClick(final XmBluetoothDeviceInfo device, DeviceDetailsItemData data, final int functionId) {
        return Maybe.just(device)
                .doOnSuccess(new Consumer<XmBluetoothDeviceInfo>() {
                    @Override
                    public void accept(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
                        Intent intent = new Intent();
                        intent.setClassName("com.android.phone", "com.android.phone.settings.AutoAnswerSetting");
                        ActivityUtils.startActivity(intent);
                        ReportV3.reportPhoneAutoAnserClick(xmBluetoothDeviceInfo.getVidPid());
                        // The tap is reported with the caller's function id and the device, after
                        // the activity launch has been requested.
                        OnetrackReporter.getInstance().reportDeviceDetailsClick(functionId, "", "", true, xmBluetoothDeviceInfo);
                    }
                })
                .subscribe();
    }
}
