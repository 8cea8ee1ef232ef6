/*
 * Opens the device detail page for the clicked device on the main thread, passing whether the
 * click came with position 2003.
 */
package com.xiaomi.bluetooth.functions.click.strategy;

import com.xiaomi.bluetooth.util.ActivityUtils;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 进入设备详情页面
 */
public class OpenDeviceDetailAction implements ClickStrategy {

    @Override
    public Disposable onClick(XmBluetoothDeviceInfo deviceInfo, DeviceDetailsItemData itemData, int position) {
        // Maybe.create emits the outer deviceInfo as soon as subscribe runs; observeOn then moves
        // the launch onto the main thread.
        return Maybe.create(new MaybeOnSubscribe<XmBluetoothDeviceInfo>() {
            @Override
            public void subscribe(MaybeEmitter<XmBluetoothDeviceInfo> emitter) throws Exception {
                emitter.onSuccess(deviceInfo);
            }
        })
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess(
                new Consumer<XmBluetoothDeviceInfo>() {
                    @Override
                    public void accept(XmBluetoothDeviceInfo deviceInfo) {
                        // Only position 2003 sets the flag; example: 2003 gives true, while 0 or
                        // any ordinary list index gives false.
                        final boolean wasCollectionActivity = position == 2003;
                        ActivityUtils.startDeviceDetail(ActivityUtils.getTopActivity(), deviceInfo, wasCollectionActivity);
                    }
                })
            .subscribe();
    }
}
