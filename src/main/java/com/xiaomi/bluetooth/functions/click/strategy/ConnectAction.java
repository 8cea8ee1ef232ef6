/*
 * Handles a connect click by branching on the connect state in the device's DeviceAction button
 * state. State 0 reconnects from the top activity and reports the click. State 6 either wakes a
 * waiting device or sets it active and toasts on failure, and any other state returns the
 * Disposable of a chain that does nothing.
 */
package com.xiaomi.bluetooth.functions.click.strategy;

import com.xiaomi.bluetooth.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.device.action.DeviceAction;
import com.xiaomi.bluetooth.functions.device.action.DeviceActionManager;
import com.xiaomi.bluetooth.functions.ota.OtaManager;
import com.xiaomi.bluetooth.onetrack.OnetrackReporter;
import com.xiaomi.bluetooth.util.DeviceStateUtils;

import io.reactivex.Maybe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 连接设备：重连、唤醒或设为活动设备
 */
public class ConnectAction implements ClickStrategy {

  @Override
  public Disposable onClick(XmBluetoothDeviceInfo deviceInfo, DeviceDetailsItemData itemData, int position) {
    final DeviceAction action = DeviceActionManager.getInstance()
        .getAction(deviceInfo);

    // The button state, not the raw connection state, picks the branch; the connection state is
    // only consulted inside case 6.
    final int buttonState = action.getDeviceButtonStateInfo()
        .getConnectState();
    switch (buttonState) {
      // 重新连接设备
      case 0:
        // Wrapping in Maybe.just lets this branch return a Disposable like the others; the
        // reconnect and the report run synchronously during subscribe.
        return Maybe.just(action)
            .doOnSuccess(new Consumer<DeviceAction>() {
              @Override
              public void accept(DeviceAction action) {
                action.reconnectDevice(ActivityUtils.getTopActivity());
                OnetrackReporter.getInstance()
                    .reportDeviceFunctionClick("\u8fde\u63a5", false, deviceInfo);
              }
            })
            .subscribe();
      // 等待中则唤醒，否则设为活动设备
      case 6:
        if (DeviceStateUtils.isWaiting(deviceInfo.getConnectionState())) {
          return action.wakeupDevice()
              .subscribe();
        } else {
          return action.setActive()
              .subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean isSetActiveSucceed) {
                  // A failed setActive shows the OTA toast when OtaManager reports an OTA in
                  // progress, and the normal failure toast otherwise; success shows nothing.
                  if (!isSetActiveSucceed && OtaManager.getInstance()
                      .isOta(null)) {
                    ToastUtils.showShort(R.string.xm_setactive_fail_ota);
                  } else if (!isSetActiveSucceed) {
                    ToastUtils.showShort(R.string.xm_setactive_fail_normal);
                  }
                }
              });
        }

      // Other states subscribe to an empty pass-through so callers still receive a Disposable.
      default: {
        return Maybe.just(deviceInfo)
            .subscribe();
      }
    }
  }
}
