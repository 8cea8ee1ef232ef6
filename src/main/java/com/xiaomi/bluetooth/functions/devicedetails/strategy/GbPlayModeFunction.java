/*
 * Refreshes the checkbox of item 4003 from GbPlayModeManager's listener flag each time device info
 * changes. A Single reads the flag when subscribed; no subscribeOn is set, so this runs on the
 * subscribing thread. The result is then moved to the main thread, where the item's function
 * object is updated and that item redrawn. Nothing is cached.
 */
package com.xiaomi.bluetooth.functions.devicedetails.strategy;

import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemFunction;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.connect.GbPlayModeManager;
import com.xiaomi.bluetooth.ui.presents.devicedetails.DeviceDetailsFragment;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class GbPlayModeFunction implements DeviceDetailsFunctionStrategy {


    @Override
    public Disposable onDeviceInfoChange(final XmBluetoothDeviceInfo info, final DeviceDetailsFragment fragment) {
        return Single.create(new SingleOnSubscribe<Boolean>() {

            @Override
            public void subscribe(SingleEmitter<Boolean> e) throws Exception {
                // The flag is read lazily, once per subscription, so each call sees the current
                // value.
                e.onSuccess(GbPlayModeManager.isOpenGbPlayModeListener(info));
            }
        }).observeOn(AndroidSchedulers.mainThread()).
                doOnSuccess(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean gbPlayModeOpen) throws Exception {
                        // The item may be missing from the fragment, and then nothing changes.
                        // When it is present, its function is cast to the checkbox type.
                        DeviceDetailsItemData data = fragment.getItemByKey(4003);
                        if (data != null) {
                            DeviceDetailsItemFunction.CheckBoxManagementFunction function = (DeviceDetailsItemFunction.CheckBoxManagementFunction) data.getDeviceDetailsItemFunction();
                            // The check flag is set directly on the item's function;
                            // updateItem(4003) then makes the change visible.
                            function.mIsCheck = gbPlayModeOpen;
                            fragment.updateItem(4003);
                        }
                    }
                }).subscribe();


    }
}
