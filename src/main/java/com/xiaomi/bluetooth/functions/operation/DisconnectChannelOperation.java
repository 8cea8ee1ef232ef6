/*
 * Wraps a channel disconnect in a cold Observable: nothing happens until subscription, and each
 * subscription adds the device to DisconnectedDeviceCache and then asks BluetoothProxy to
 * disconnect its channel.
 */
package com.xiaomi.bluetooth.functions.operation;

import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.connect.DisconnectedDeviceCache;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

public class DisconnectChannelOperation extends BaseFunction {

    @Override
    public Observable<XmBluetoothDeviceInfo> operation(XmBluetoothDeviceInfo info) {
        return Observable
                .just(info)
                .doOnNext(new Consumer<XmBluetoothDeviceInfo>() {
                    @Override
                    public void accept(XmBluetoothDeviceInfo deviceInfo) {
                        // Written before the disconnect call, so the device is already cached when
                        // the disconnect is issued.
                        DisconnectedDeviceCache.getInstance().putDevice4Disconnect(deviceInfo);
                        BluetoothProxy.getInstance().disconnectChannel(deviceInfo.getBluetoothDeviceExt());
                    }
                });
    }

}
