/*
 * Opens the find-device screen for a connected device. A device that fails
 * DeviceStateUtils.isConnection gets the connect toast and the click ends. Otherwise the result is
 * observed on the main thread, FindDeviceActivity is started from the top activity if that
 * activity is alive, and the click is reported.
 */
package com.xiaomi.bluetooth.functions.click.strategy;

import android.app.Activity;

import com.xiaomi.bluetooth.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.onetrack.OnetrackReporter;
import com.xiaomi.bluetooth.ui.presents.deviceset.finddevice.FindDeviceActivity;
import com.xiaomi.bluetooth.util.DeviceStateUtils;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

/**
 * 查找设备操作
 */
public class FindDeviceAction implements ClickStrategy {

  @Override
  public Disposable onClick(XmBluetoothDeviceInfo deviceInfo, DeviceDetailsItemData itemData, int position) {
    return Maybe.just(deviceInfo)
        .filter(new Predicate<XmBluetoothDeviceInfo>() {
          @Override
          public boolean test(XmBluetoothDeviceInfo deviceInfo) {
            if (DeviceStateUtils.isConnection(deviceInfo.getConnectionState())) {
              return true;
            } else {
              ToastUtils.showShort(
                  StringUtils.getString(R.string.xm_connect_device_more_setting));
              return false;
            }
          }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            new Consumer<XmBluetoothDeviceInfo>() {
              @Override
              public void accept(XmBluetoothDeviceInfo deviceInfo) {
                final Activity activity = ActivityUtils.getTopActivity();
                if (ActivityUtils.isActivityAlive(activity)) {
                  FindDeviceActivity.startActivity(activity, deviceInfo);
                }
                // Unlike the launch, the report is not guarded by the activity check, so it is
                // sent even when no screen opens.
                OnetrackReporter.getInstance()
                    .reportDeviceDetailsClick(position, "", "",
                        true, deviceInfo);
              }
            });
  }
}
