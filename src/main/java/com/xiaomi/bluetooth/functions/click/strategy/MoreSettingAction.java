/*
 * Opens the more-settings screen through ConnectGuideActivity for a device item. The click passes
 * only when the device's DeviceAction offers more settings, or when no action exists. It must also
 * pass ConnectedCheckFunction; a device reported as unconnected gets a wait-for-sync toast
 * instead. A passing click reports the item click with isEnabled() and then starts the setting
 * activity from the top activity with the same position and flag.
 */
package com.xiaomi.bluetooth.functions.click.strategy;

import com.xiaomi.bluetooth.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.device.action.DeviceAction;
import com.xiaomi.bluetooth.functions.device.action.DeviceActionManager;
import com.xiaomi.bluetooth.functions.operation.ConnectedCheckFunction;
import com.xiaomi.bluetooth.onetrack.OnetrackReporter;
import com.xiaomi.bluetooth.ui.presents.connectguide.ConnectGuideActivity;

import io.reactivex.Maybe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

/**
 * 更多设置
 */
public class MoreSettingAction extends BaseAction {

  public MoreSettingAction(boolean isEnable) {
    super(isEnable);
  }

  @Override
  public Disposable onClick(XmBluetoothDeviceInfo deviceInfo, DeviceDetailsItemData itemData, int position) {
    return Maybe.just(deviceInfo)
        .filter(new Predicate<XmBluetoothDeviceInfo>() {
          @Override
          public boolean test(XmBluetoothDeviceInfo deviceInfo) {
            DeviceAction action = DeviceActionManager.getInstance()
                .getAction(deviceInfo);
            // A null action is let through, so devices without a DeviceAction still reach the
            // connection check; example: null gives true, while an action whose haveMoreSetting is
            // false ends the click silently.
            return action != null ? action.haveMoreSetting() : true;
          }
        })
        .filter(new Predicate<XmBluetoothDeviceInfo>() {
          @Override
          public boolean test(XmBluetoothDeviceInfo deviceInfo) {
            // A true result means unconnected; it is unboxed in the if, so the function must not
            // return null.
            Boolean isUnConnect = new ConnectedCheckFunction().function(deviceInfo);
            if (isUnConnect) {
              ToastUtils.showShort(StringUtils.getString(R.string.xm_wait_device_syn_go_more_setting));
            }
            return !isUnConnect;
          }
        })
        .doOnSuccess(new Consumer<XmBluetoothDeviceInfo>() {
          @Override
          public void accept(XmBluetoothDeviceInfo info) {
            // Reporting comes before the launch and is not guarded by any activity check.
            OnetrackReporter.getInstance()
                .reportDeviceDetailsClick(position, "", "",
                    isEnabled(), info);
            ConnectGuideActivity.startSettingActivity(ActivityUtils.getTopActivity(), info, position, isEnabled());
          }
        })
        .subscribe();
  }
}
