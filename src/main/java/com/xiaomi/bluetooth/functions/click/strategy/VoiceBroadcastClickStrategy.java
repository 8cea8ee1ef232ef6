/*
 * Opens the voice broadcast screen for a device that has more settings and reports the click.
 * Unlike the other strategies here, it extends BaseAction. The enabled flag given at construction
 * is passed to the screen and to the report.
 */
package com.xiaomi.bluetooth.functions.click.strategy;

import com.xiaomi.bluetooth.onetrack.OnetrackReporter;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.device.action.DeviceActionManager;
import com.xiaomi.bluetooth.ui.presents.deviceset.voicebroadcast.VoiceBroadcastActivity;
import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

public class VoiceBroadcastClickStrategy extends BaseAction {

    public VoiceBroadcastClickStrategy(boolean enabled) {
        super(enabled);
    }


    @Override
    public Disposable onClick(final XmBluetoothDeviceInfo deviceInfo, DeviceDetailsItemData data, final int position) {
        return Maybe.just(deviceInfo)
                .filter(new Predicate<XmBluetoothDeviceInfo>() {
                    @Override
                    public boolean test(XmBluetoothDeviceInfo deviceInfo) {
                        return DeviceActionManager.getInstance().getAction(deviceInfo).haveMoreSetting();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(new Consumer<XmBluetoothDeviceInfo>() {
                    @Override
                    public void accept(final XmBluetoothDeviceInfo info) {
                        // The onClick argument deviceInfo is passed rather than the lambda's info.
                        // Both are the same object, since the Maybe just emits it.
                        VoiceBroadcastActivity.start(deviceInfo, false, isEnabled());
                        // The report uses the fixed id 3020 instead of the position argument, with
                        // the enabled flag as its fourth argument.
                        OnetrackReporter.getInstance().reportDeviceDetailsClick(3020, "",
                                "", isEnabled(), info);
                    }
                })
                .subscribe();
    }

}
