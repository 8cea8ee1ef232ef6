/*
 * Toggles the device's hot-word setting on click. The chain keeps only devices with more settings
 * and reads the cached run info from RunInfoManager. It extracts the current hot-word byte for the
 * device's vid and pid, and drops the click when that value is unknown. It then sends the opposite
 * value through SetRunInfoCommand, and on a non-null result re-requests run info so the cache
 * follows the change. Failures along the way show a retry toast.
 */
package com.xiaomi.bluetooth.functions.click.strategy;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.DeviceCmdResult;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.RunResponseWrap;
import com.xiaomi.bluetooth.beans.bean.VendorData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.device.action.DeviceActionManager;
import com.xiaomi.bluetooth.functions.device.runinfo.RunInfoManager;
import com.xiaomi.bluetooth.functions.device.runinfo.SetRunInfoCommand;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.VendorDataUtils;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

public class VoiceHotWorldClickStrategy implements ClickStrategy {
    private static final String TAG = "VoiceHotWorldClickStrategy";

    @Override
    public Disposable onClick(final XmBluetoothDeviceInfo deviceInfo, DeviceDetailsItemData data, final int position) {
        return Maybe.just(deviceInfo)
                .filter(new Predicate<XmBluetoothDeviceInfo>() {
                    @Override
                    public boolean test(XmBluetoothDeviceInfo deviceInfo) {
                        return DeviceActionManager.getInstance().getAction(deviceInfo).haveMoreSetting();
                    }
                })
                .map(new Function<XmBluetoothDeviceInfo, Integer>() {
                    @Override
                    public Integer apply(XmBluetoothDeviceInfo deviceInfo) {
                        RunResponseWrap runInfo = RunInfoManager.getInstance().getRunInfo(deviceInfo.getBluetoothDeviceExt());
                        // -1 marks an unknown value. It is kept when no run info is cached, and
                        // the filter below drops it, so nothing is sent. Widening the byte to int
                        // keeps -1 as -1.
                        byte hotWorldConfig = -1;
                        if (runInfo == null) {
                            LogManager.w(TAG, "runInfo is null");
                        } else {
                            hotWorldConfig = VendorDataUtils.getHotWorldConfig(runInfo.getDeviceRunInfoResponse(), deviceInfo.getVid(), deviceInfo.getPid());
                        }
                        return (int) hotWorldConfig;
                    }
                })
                .filter(new Predicate<Integer>() {
                    @Override
                    public boolean test(Integer hotWorldConfig) {
                        // The Integer is unboxed against the int literal, so values are compared,
                        // not references. An empty result from this or the first filter completes
                        // silently, without a toast.
                        return hotWorldConfig != -1;
                    }
                })
                .flatMap(new Function<Integer, MaybeSource<DeviceCmdResult<CommandBase>>>() {
                    @Override
                    public MaybeSource<DeviceCmdResult<CommandBase>> apply(Integer hotWorldConfig) {
                        // toggle the current hot word setting
                        byte open = 0;
                        // Only a current value of exactly 1 turns the setting off; 0 or any other
                        // value that passed the filter sends 1.
                        if (hotWorldConfig == 1) {
                            open = 0;
                        } else {
                            open = 1;
                        }
                        // The payload is the single toggle byte. The two leading bytes (2, 2) are
                        // fixed for this setting, unlike the (0, 2) pair used for shutdown mode.
                        VendorData vendorData = new VendorData((byte) 2, (byte) 2, new byte[]{open});
                        return new SetRunInfoCommand().update(deviceInfo, VendorDataUtils.toParam(vendorData)).toMaybe();
                    }
                })
                .doOnSuccess(new Consumer<DeviceCmdResult<CommandBase>>() {
                    @Override
                    public void accept(DeviceCmdResult<CommandBase> commandBaseDeviceCmdResult) {
                        // A null result counts as failure: the toast appears and run info is not
                        // re-requested, so the cache keeps the old value.
                        if (commandBaseDeviceCmdResult.getResult() != null) {
                            RunInfoManager.getInstance().requestRunInfo(deviceInfo.getBluetoothDeviceExt());
                        } else {
                            ToastUtils.showShort(StringUtils.getString(R.string.xm_get_fail_please_retry));
                        }
                    }
                })
                .subscribe(new Consumer<DeviceCmdResult<CommandBase>>() {
                    @Override
                    public void accept(DeviceCmdResult<CommandBase> commandBaseDeviceCmdResult) {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Errors from the lookup, the filters or the command end here with a log
                        // line and the same retry toast as a null result.
                        LogManager.w(TAG, "set hot word failed: " + throwable);
                        ToastUtils.showShort(StringUtils.getString(R.string.xm_get_fail_please_retry));
                    }
                });
    }
}
