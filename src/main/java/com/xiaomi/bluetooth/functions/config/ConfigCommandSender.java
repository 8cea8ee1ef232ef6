/*
 * Sends a set-config command for one configuration item to a Bluetooth device and returns the
 * outcome as an RxJava Maybe. The public method turns a BaseConfig into the SDK's CommonConfig.
 * The private sender then builds command 242 only when the Maybe is subscribed, and completes it
 * from the SDK's asynchronous callback.
 */
package com.xiaomi.bluetooth.functions.config;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.interfaces.CommandCallback;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.data.CommonConfig;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.SetDeviceConfigParam;
import com.xiaomi.bluetooth.beans.bean.DeviceCmdResult;
import com.xiaomi.bluetooth.util.CommandSendUtils;
import com.xiaomi.bluetooth.functions.config.command.BaseConfig;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;

/**
 * 设置配置命令发送器
 */
public class ConfigCommandSender {

    /**
     * Nothing is sent until subscription, and each new subscription sends a fresh command.
     */
    private Maybe<DeviceCmdResult<CommandBase>> sendSetConfig(
            final BluetoothDeviceExt device, final CommonConfig config) {
        return Maybe.create(new MaybeOnSubscribe<DeviceCmdResult<CommandBase>>() {
            @Override
            public void subscribe(final MaybeEmitter<DeviceCmdResult<CommandBase>> emitter) throws Exception {

                // The param wraps a one-element array, so each call carries exactly one config
                // item.
                SetDeviceConfigParam param = new SetDeviceConfigParam(new CommonConfig[]{config});
                final CommandBase command = CommandSendUtils.createCMDCommand(device, 242, false, param);
                // Both callbacks call onSuccess, so the Maybe never errors: a device error arrives
                // as a DeviceCmdResult holding the BaseError, and callers must inspect the result
                // to tell it apart from a response.
                CommandSendUtils.sendCMDAsync(device, command, 1000, new CommandCallback() {
                    @Override
                    public void onCommandResponse(BluetoothDeviceExt bluetoothDeviceExt, CommandBase commandBase) {
                        emitter.onSuccess(new DeviceCmdResult<>(commandBase, bluetoothDeviceExt));
                    }

                    @Override
                    public void onErrCode(BluetoothDeviceExt bluetoothDeviceExt, BaseError baseError) {
                        emitter.onSuccess(new DeviceCmdResult<>(baseError, bluetoothDeviceExt));
                    }
                });
            }
        });

    }

    public Maybe<DeviceCmdResult<CommandBase>> updateDeviceConfig(BluetoothDeviceExt deviceExt,
                                                              BaseConfig baseConfig) {
        // The conversion runs at call time, before subscription, so an exception from
        // createCommonConfig is thrown here rather than through the Maybe.
        CommonConfig config = baseConfig.createCommonConfig();

        return sendSetConfig(deviceExt, config);
    }

}
