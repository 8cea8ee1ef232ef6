/*
 * Handles a tap on function 4005 by sending the device a SwitchConfig. One Maybe runs the steps in
 * order. It needs the device action to report more settings, then checks a flag in the default
 * NamedDataStore and stops with a toast when that flag is false. It then sends the switch and
 * finally either asks DeviceConfigManager to refresh configs 1 and 4 or shows a retry toast.
 */
package com.xiaomi.bluetooth.functions.click.strategy;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.DeviceCmdResult;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.functions.device.action.DeviceActionManager;
import com.xiaomi.bluetooth.functions.config.ConfigCommandSender;
import com.xiaomi.bluetooth.functions.config.DeviceConfigManager;
import com.xiaomi.bluetooth.functions.config.command.SwitchConfig;
import com.xiaomi.bluetooth.util.BluetoothUtils;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

public class MoreConnectStrategy implements ClickStrategy {

    /**
     * Any failed filter completes the Maybe empty, so no command is sent and the success step
     * never runs. The returned Disposable lets the caller cancel a pending command.
     */
    @Override
    public Disposable onClick(final XmBluetoothDeviceInfo deviceInfo,
                              DeviceDetailsItemData data, final int functionId) {
        return Maybe.just(deviceInfo)
                // 是否支持有超过一个设置
                .filter(new Predicate<XmBluetoothDeviceInfo>() {
                    @Override
                    public boolean test(XmBluetoothDeviceInfo bluetoothDeviceInfo) {
                        return DeviceActionManager.getInstance().getAction(bluetoothDeviceInfo).haveMoreSetting();
                    }
                })
                .filter(new Predicate<XmBluetoothDeviceInfo>() {
                    @Override
                    public boolean test(XmBluetoothDeviceInfo bluetoothDeviceInfo) {
                        // This flag is read from the default store rather than the
                        // device_info_data store used elsewhere here, and it defaults to true, so
                        // a device with nothing stored passes. Only an explicit false blocks the
                        // tap and shows the xm_get_fail_please_disconnect_other_phone message.
                        String functionLinkMoreConnectKey = BluetoothUtils.createFunctionLinkMoreConnectKey(bluetoothDeviceInfo.getClassicAddress());
                        boolean main = NamedDataStore.getInstance().getBoolean(functionLinkMoreConnectKey, true);
                        if (!main) {
                            ToastUtils.showShort(StringUtils.getString(R.string.xm_get_fail_please_disconnect_other_phone));
                        }
                        return main;
                    }
                })
                .flatMap(new Function<XmBluetoothDeviceInfo, MaybeSource<DeviceCmdResult<CommandBase>>>() {
                    @Override
                    public MaybeSource<DeviceCmdResult<CommandBase>> apply(final XmBluetoothDeviceInfo deviceInfo) {

                        // The switch state comes from the value stored under the key built by
                        // createHdAudioKey, false when absent. For example, a stored true sends
                        // setOpenState(true).
                        SwitchConfig switchConfig = new SwitchConfig();
                        String hdAudioKey = BluetoothUtils.createHdAudioKey(deviceInfo.getClassicAddress());
                        boolean isHdAudioOpen = NamedDataStore.getInstance("device_info_data")
                                .getBoolean(hdAudioKey, false);
                        switchConfig.setOpenState(isHdAudioOpen);
                        return new ConfigCommandSender().updateDeviceConfig(
                                deviceInfo.getBluetoothDeviceExt(),
                                switchConfig);
                    }
                })
                .doOnSuccess(new Consumer<DeviceCmdResult<CommandBase>>() {
                    @Override
                    public void accept(DeviceCmdResult<CommandBase> deviceCmdResult) {
                        // A non-null result counts as success and refreshes both config 1 and
                        // config 4 for the device in the result.
                        if (deviceCmdResult.getResult() != null) {
                            DeviceConfigManager.getInstance().updateDeviceConfig(deviceCmdResult.getBluetoothDeviceExt(), new int[]{1, 4});
                        } else {
                            ToastUtils.showShort(R.string.xm_get_fail_please_retry);
                        }
                    }
                })
                .subscribe();
    }

}
