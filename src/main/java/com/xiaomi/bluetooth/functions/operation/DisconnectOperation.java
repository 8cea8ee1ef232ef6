/*
 * Same shape as the channel variant but performs a full disconnect: on each subscription the
 * device enters DisconnectedDeviceCache, then BluetoothProxy.disconnect runs on its
 * BluetoothDeviceExt.
 */
package com.xiaomi.bluetooth.functions.operation;

import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.connect.DisconnectedDeviceCache;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

public class DisconnectOperation extends BaseFunction {

    @Override
    public Observable<XmBluetoothDeviceInfo> operation(XmBluetoothDeviceInfo info) {
        // Observable.just emits the given info once per subscription, so a second subscription
        // repeats both calls.
        return Observable
                .just(info)
                .doOnNext(new Consumer<XmBluetoothDeviceInfo>() {
                    @Override
                    public void accept(XmBluetoothDeviceInfo deviceInfo) {
                        DisconnectedDeviceCache.getInstance().putDevice4Disconnect(deviceInfo);
                        BluetoothProxy.getInstance().disconnect(deviceInfo.getBluetoothDeviceExt());
                    }
                });
    }

}
