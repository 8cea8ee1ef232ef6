/*
 * Shared flow for switch-type items: a tap sends a config built by the subclass straight to the
 * device, with no dialog. Afterwards it either refreshes the stored config for the subclass's
 * command type or shows a retry toast. The send happens only when isMoreSettingAvailable returns
 * true for the device, and classes in this package may override that check. The chain is
 * subscribed immediately, so the filter and the send request start on the calling thread.
 */
package com.xiaomi.bluetooth.functions.click.strategy;

import com.blankj.utilcode.util.ToastUtils;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.DeviceCmdResult;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.device.action.DeviceActionManager;
import com.xiaomi.bluetooth.functions.config.ConfigCommandSender;
import com.xiaomi.bluetooth.functions.config.DeviceConfigManager;
import com.xiaomi.bluetooth.functions.config.command.BaseConfig;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

/**
 * 点击开关
 * 点击后直接修改配置
 */
abstract class BaseToggleStrategy implements ClickStrategy {

    /**
     * 获取命令类型
     * @return 指令类型
     */
    protected abstract int getCommandType();



    /**
     * 是否支持打开更多设置
     * @param device 耳机信息
     * @return 是否支持
     */
    boolean isMoreSettingAvailable(XmBluetoothDeviceInfo device) {
        // The check delegates to the device's action from DeviceActionManager. A false result
        // makes onClick send nothing.
        return DeviceActionManager.getInstance().getAction(device).haveMoreSetting();
    }

    /**
     * 构建配置信息
     * @param device 耳机信息
     * @return 对应的config信息
     */
    protected abstract BaseConfig buildConfig(XmBluetoothDeviceInfo device);

    @Override
    public Disposable onClick(final XmBluetoothDeviceInfo device, DeviceDetailsItemData data, int functionId) {
        return Maybe.just(device)
                .filter(new Predicate<XmBluetoothDeviceInfo>() {
                    @Override
                    public boolean test(XmBluetoothDeviceInfo bluetoothDeviceInfo) {
                        return isMoreSettingAvailable(bluetoothDeviceInfo);
                    }
                })
                .flatMap(
                        new Function<XmBluetoothDeviceInfo, MaybeSource<DeviceCmdResult<CommandBase>>>() {
                            @Override
                            public MaybeSource<DeviceCmdResult<CommandBase>> apply(XmBluetoothDeviceInfo device) {
                                // buildConfig runs only after the filter has passed, so a subclass
                                // is asked for a config only when a command will be sent.
                                return new ConfigCommandSender().updateDeviceConfig(device.getBluetoothDeviceExt(), buildConfig(device));
                            }
                        })
                .doOnSuccess(new Consumer<DeviceCmdResult<CommandBase>>() {
                    @Override
                    public void accept(DeviceCmdResult<CommandBase> commandBaseDeviceCmdResult) {
                        // A null result only shows the retry toast. The stored config is refreshed
                        // only when a result is present.
                        if (commandBaseDeviceCmdResult.getResult() != null) {
                            DeviceConfigManager.getInstance().updateDeviceConfig(commandBaseDeviceCmdResult.getBluetoothDeviceExt(), getCommandType());
                        } else {
                            ToastUtils.showShort(R.string.xm_get_fail_please_retry);
                        }
                    }
                })
                .subscribe();
    }
}
