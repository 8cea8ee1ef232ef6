/*
 * Flips the stored lost-reminder setting of a device. The setting is kept in the device_info_data
 * NamedDataStore under a key built from the classic address. Devices whose DeviceAction has no
 * more settings are skipped.
 */
package com.xiaomi.bluetooth.functions.click.strategy;

import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.functions.device.action.DeviceActionManager;
import com.xiaomi.bluetooth.util.BluetoothUtils;

import io.reactivex.Maybe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

/**
 * 开关丢失提醒
 */
public class RemindLostToggleAction implements ClickStrategy {

  @Override
  public Disposable onClick(XmBluetoothDeviceInfo deviceInfo, DeviceDetailsItemData itemData, int position) {
    return Maybe.just(deviceInfo)
        .filter(new Predicate<XmBluetoothDeviceInfo>() {
          @Override
          public boolean test(XmBluetoothDeviceInfo deviceInfo) {
            return DeviceActionManager.getInstance()
                .getAction(deviceInfo)
                .haveMoreSetting();
          }
        })
        .doOnSuccess(new Consumer<XmBluetoothDeviceInfo>() {
          @Override
          public void accept(XmBluetoothDeviceInfo info) {
            String remindLostKey =
                BluetoothUtils.createRemindLostKey(info.getClassicAddress());

            // A missing entry reads as false, so the first click stores true and the next one
            // stores false; the read and the write are separate calls, not one atomic toggle.
            boolean preStatus = NamedDataStore.getInstance("device_info_data")
                .getBoolean(remindLostKey, false);
            NamedDataStore.getInstance("device_info_data")
                .put(remindLostKey, !preStatus);
          }
        })
        .subscribe();
  }
}
