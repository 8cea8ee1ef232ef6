/*
 * Handles a tap on function 3039 by sending the device a switch config built from the state stored
 * on the phone. A single Maybe runs the steps in order: it stops quietly unless the device action
 * reports more settings, then reads the stored flag, sends an InvertedSwitchConfig through
 * ConfigCommandSender, and finally either asks DeviceConfigManager to refresh config 3 or shows a
 * retry toast.
 */
package com.xiaomi.bluetooth.functions.click.strategy;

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
import com.xiaomi.bluetooth.functions.config.command.InvertedSwitchConfig;
import com.xiaomi.bluetooth.util.BluetoothUtils;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

public class AutoAnswerPhoneStrategy implements ClickStrategy {

    /**
     * Returns the subscription so the caller can dispose it. When the filter rejects the device,
     * the Maybe completes empty and neither the toast nor the refresh runs.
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
                // 获取当前功能设置状态
                .flatMap(new Function<XmBluetoothDeviceInfo, MaybeSource<DeviceCmdResult<CommandBase>>>() {
                    @Override
                    public MaybeSource<DeviceCmdResult<CommandBase>> apply(XmBluetoothDeviceInfo bluetoothDeviceInfo) {
                        String autoAnswerPhoneKey = BluetoothUtils.createAutoAnswerPhoneKey(bluetoothDeviceInfo.getClassicAddress());
                        // The flag defaults to false when the key is absent and is handed
                        // unchanged to setOpenState. For example, a stored true gives
                        // setOpenState(true) on the InvertedSwitchConfig.
                        boolean mEnable = NamedDataStore.getInstance("device_info_data")
                                .getBoolean(autoAnswerPhoneKey, false);

                        InvertedSwitchConfig mInvertedSwitchConfig = new InvertedSwitchConfig();
                        mInvertedSwitchConfig.setOpenState(mEnable);
                        return new ConfigCommandSender().updateDeviceConfig(
                                bluetoothDeviceInfo.getBluetoothDeviceExt(),
                                mInvertedSwitchConfig);
                    }
                })
                .doOnSuccess(new Consumer<DeviceCmdResult<CommandBase>>() {
                    @Override
                    public void accept(DeviceCmdResult<CommandBase> deviceCmdResult) {
                        // A null result means the command failed, so no config refresh is
                        // requested and the user is asked to retry. On success only the device
                        // taken from the result is refreshed.
                        if (deviceCmdResult.getResult() != null) {
                            DeviceConfigManager.getInstance().updateDeviceConfig(deviceCmdResult.getBluetoothDeviceExt(), 3);
                        } else {
                            ToastUtils.showShort(R.string.xm_get_fail_please_retry);
                        }
                    }
                })
                .subscribe();
    }

}
