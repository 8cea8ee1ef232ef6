/*
 * Toggles the device's auto-play flag from a details item click. The Maybe chain drops the click
 * with a toast unless the device is really connected. It then drops the click when no run info is
 * cached, or when the cached auto-play value is -1, which shows a not-supported toast. A surviving
 * click sends VendorFlagInverseCommand with a flag taken from the cached value, and a non-null
 * command result makes RunInfoManager request fresh run info.
 */
package com.xiaomi.bluetooth.functions.click.strategy;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.DeviceCmdResult;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.RunResponseWrap;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.device.runinfo.RunInfoManager;
import com.xiaomi.bluetooth.functions.device.runinfo.vendor.VendorFlagInverseCommand;
import com.xiaomi.bluetooth.util.DeviceStateUtils;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

/**
 * 自动播放 开关
 */
public class AutoPlayToggleAction implements ClickStrategy {

  @Override
  public Disposable onClick(XmBluetoothDeviceInfo deviceInfo, DeviceDetailsItemData itemData, int position) {
    return Maybe.just(deviceInfo)
        .subscribeOn(AndroidSchedulers.mainThread())
        .filter(new Predicate<XmBluetoothDeviceInfo>() {
          @Override
          public boolean test(XmBluetoothDeviceInfo deviceInfo) {
            // Uses isReallyConnection rather than the isConnection used by other actions; on
            // failure the connect toast is shown and no command is sent.
            if (DeviceStateUtils.isReallyConnection(deviceInfo.getConnectionState())) {
              return true;
            } else {
              ToastUtils.showShort(
                  StringUtils.getString(R.string.xm_connect_device_more_setting));
              return false;
            }
          }
        })
        .filter(new Predicate<XmBluetoothDeviceInfo>() {
          @Override
          public boolean test(XmBluetoothDeviceInfo deviceInfo) {
            RunResponseWrap runInfo =
                RunInfoManager.getInstance().getRunInfo(deviceInfo.getBluetoothDeviceExt());
            // A missing wrapper or response ends the chain silently; the flatMap below depends on
            // this filter to dereference both without null checks.
            if (runInfo == null || runInfo.getDeviceRunInfoResponse() == null) {
              return false;
            } else if (runInfo.getDeviceRunInfoResponse().getAutoPlay() == -1) {
              ToastUtils.showShort(StringUtils.getString(R.string.xm_version_not_sup));
              return false;
            }
            return true;
          }
        })
        .flatMap(new Function<XmBluetoothDeviceInfo, MaybeSource<DeviceCmdResult<CommandBase>>>() {
          @Override
          public MaybeSource<DeviceCmdResult<CommandBase>> apply(
              XmBluetoothDeviceInfo deviceInfo)
              throws Exception {
            // Reads the cached value again instead of carrying it over from the filter; example: a
            // cached value of 1 gives update(..., true), while 0 or any other value gives false.
            final int autoPlay =
                RunInfoManager.getInstance()
                    .getRunInfo(deviceInfo.getBluetoothDeviceExt())
                    .getDeviceRunInfoResponse()
                    .getAutoPlay();
            return new VendorFlagInverseCommand().update(deviceInfo, autoPlay == 1).toMaybe();
          }
        })
        .doOnSuccess(new Consumer<DeviceCmdResult<CommandBase>>() {
          @Override
          public void accept(DeviceCmdResult<CommandBase> result) {
            // A non-null result re-requests run info, so the next click reads the new flag; a null
            // result only shows the connect toast. deviceInfo here is the outer parameter, the
            // same object that entered the chain.
            if (result.getResult() != null) {
              RunInfoManager.getInstance().requestRunInfo(deviceInfo.getBluetoothDeviceExt());
            } else {
              ToastUtils.showShort(R.string.xm_connect_device_more_setting);
            }
          }
        })
        .subscribe();
  }
}
