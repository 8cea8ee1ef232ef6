/*
 * Final chain step for a connected device that is not first in the list. An active device has its
 * info pushed to the context's subject and the list refreshed; an inactive device causes nothing.
 * The state is not changed, so later calls repeat this step.
 */
package com.xiaomi.bluetooth.functions.devicestate;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.livedata.ConnectionListLiveData;
import com.xiaomi.bluetooth.log.LogManager;

import io.reactivex.Maybe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

public class NotFirstState implements DeviceActiveState {
    private static final String TAG = "DeviceActiveNotFistState";

    @Override
    public void onDeviceActiveChange(DeviceActiveContext context) {
        LogManager.debug("DeviceActiveNotFistState", "onDeviceActiveChange");
        // Publishes the device info only when the device is active
        Maybe.just(context.getXmBluetoothDeviceInfo())
              .filter(new Predicate<XmBluetoothDeviceInfo>() {
                  @Override
                  public boolean test(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
                      return xmBluetoothDeviceInfo.isActive();
                  }
              })
              .doOnSuccess(new Consumer<XmBluetoothDeviceInfo>() {
                  @Override
                  public void accept(XmBluetoothDeviceInfo info) {
                      // The info is emitted before the refresh is requested.
                      context.getDeviceInfoPublishSubject().onNext(info);
                      ConnectionListLiveData.getInstance().refreshConnectList();
                  }
              })
              .subscribe();
    }
}
