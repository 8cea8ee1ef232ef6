/*
 * Handles a click on the clock-lock item by flipping a stored boolean, reporting the new value and
 * posting a FunctionEvent carrying the item position. All three steps run synchronously inside
 * doOnSuccess when the Maybe is subscribed, so the returned Disposable is already finished.
 */
package com.xiaomi.bluetooth.functions.click.strategy;

import com.xiaomi.bluetooth.onetrack.OnetrackReporter;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.functions.events.FunctionEventBus;
import io.reactivex.Maybe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class ClockLockClickStrategy implements ClickStrategy {
    @Override
    public Disposable onClick(XmBluetoothDeviceInfo info, DeviceDetailsItemData data, final int position) {
        return Maybe.just(info).doOnSuccess(new Consumer<XmBluetoothDeviceInfo>() {
            @Override
            public void accept(XmBluetoothDeviceInfo info) {
                // The flag is read with default true, so the first click on an unset key stores
                // false. The report on the next line reads the value back after this write, so it
                // sends the new state.
                NamedDataStore.getInstance().put("clock_lock_state", !NamedDataStore.getInstance().getBoolean("clock_lock_state", true));
                OnetrackReporter.getInstance().reportDeviceDetailsClick(position, "",
                        NamedDataStore.getInstance().getBoolean("clock_lock_state", true), true, info);
                FunctionEventBus.getInstance().postData(new FunctionEventBus.FunctionEvent(position));
            }
        }).subscribe();
    }
}
