/*
 * Fetches one configuration item from a Bluetooth device on demand and returns it as an RxJava
 * Maybe. On subscription it sends get-config command 243 for the single requested type and
 * resolves the Maybe from the SDK callback. A non-empty response becomes a ConfigResult. An empty
 * or unexpected response completes without a value. A device error becomes a failed ConfigResult
 * naming the requested type.
 */
package com.xiaomi.bluetooth.functions.config;

import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.interfaces.CommandCallback;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.GetDeviceConfigCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.data.CommonConfig;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.GetDeviceConfigParam;
import com.xiaomi.bluetooth.util.CommandSendUtils;
import com.xiaomi.bluetooth.functions.config.command.ConfigResult;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;

public class ConfigUpdater {

    /**
     * 获取一项新的配置
     */
    public Maybe<ConfigResult> updateDeviceConfig(final BluetoothDeviceExt device, final int configType) {
        // The param is built once, before subscription, so every resubscription resends the same
        // single-type request.
        final GetDeviceConfigParam param = new GetDeviceConfigParam(new int[]{configType});
        return Maybe.create(new MaybeOnSubscribe<ConfigResult>() {
            @Override
            public void subscribe(final MaybeEmitter<ConfigResult> emitter) throws Exception {
                CommandBase command = CommandSendUtils.createCMDCommand(device, 243, false, param);
                CommandSendUtils.sendCMDAsync(device, command,
                        2000, new CommandCallback() {
                            @Override
                            public void onCommandResponse(BluetoothDeviceExt bluetoothDeviceExt, CommandBase commandBase) {
                                // Responses of any other command class skip straight to completion
                                // without a value.
                                if (commandBase instanceof GetDeviceConfigCmd) {
                                    final GetDeviceConfigCmd deviceConfigCmd = (GetDeviceConfigCmd)commandBase;

                                    final CommonConfig[] configs = deviceConfigCmd.getResponse().getConfigs();
                                    if (!ObjectUtils.isEmpty(configs)) {
                                        ConfigResult result = new ConfigResult(bluetoothDeviceExt, configs);
                                        emitter.onSuccess(result);
                                    }
                                }
                                // A Maybe ignores onComplete after onSuccess, so this ends the
                                // Maybe empty only when no result was emitted above.
                                emitter.onComplete();
                            }

                            @Override
                            public void onErrCode(BluetoothDeviceExt bluetoothDeviceExt, BaseError baseError) {
                                // Errors are delivered as a value rather than through onError.
                                // They carry the requested type so that type-filtered consumers
                                // can match the failure.
                                emitter.onSuccess(
                                        new ConfigResult(bluetoothDeviceExt, baseError, new int[]{configType}));
                            }
                        });

            }
        });

    }
}
