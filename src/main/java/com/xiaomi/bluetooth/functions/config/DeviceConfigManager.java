/*
 * Requests configuration items from Bluetooth devices through a singleton and broadcasts every
 * outcome on one shared PublishSubject. The updateDeviceConfig overloads send get-config command
 * 243 and return nothing. ConfigCommandCallback later pushes a success or failure ConfigResult
 * onto this manager's subject. Past results are not replayed, so listeners must call register
 * before requesting. They select their device, and optionally one config type, through the
 * filtered Observables.
 */
package com.xiaomi.bluetooth.functions.config;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.interfaces.CommandCallback;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.GetDeviceConfigCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.data.CommonConfig;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.GetDeviceConfigParam;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.util.CommandSendUtils;
import com.xiaomi.bluetooth.functions.config.command.BaseConfig;
import com.xiaomi.bluetooth.functions.config.command.ConfigResult;

import io.reactivex.Observable;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;

/**
 * 更新设备配置的管理
 */
public class DeviceConfigManager {
    /**
     * Shared by all listeners and written only by ConfigCommandCallback; results for every device
     * and type flow through it.
     */
    private PublishSubject<ConfigResult> configSubject;

    private DeviceConfigManager() {
        configSubject = PublishSubject.create();
    }

    public static DeviceConfigManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 监听配置命令
     */
    public Observable<ConfigResult> register(final XmBluetoothDeviceInfo deviceInfo) {
        return configSubject.filter(new Predicate<ConfigResult>() {
            @Override
            public boolean test(ConfigResult configResult) throws Exception {
                return ObjectUtils.equals(configResult.getBluetoothDeviceExt(), deviceInfo.getBluetoothDeviceExt());
            }
        });
    }

    /**
     * 监听指定类型的配置
     */
    public Observable<ConfigResult> register(final XmBluetoothDeviceInfo deviceInfo, final int configType) {
        // A success passes when it holds a config of configType. A failure passes when configType
        // is among the requested ids attached to it, so a failed request for {1, 3} reaches
        // listeners for both 1 and 3.
        return configSubject.filter(new Predicate<ConfigResult>() {
            @Override
            public boolean test(ConfigResult configResult) throws Exception {
                if (!ObjectUtils.equals(configResult.getBluetoothDeviceExt(), deviceInfo.getBluetoothDeviceExt())) {
                    return false;
                }

                if (configResult.isSuccess()) {
                    BaseConfig config = configResult.getConfigByType(configType);
                    return config != null;
                } else if (!configResult.isSuccess()) {
                    final int[] configs = configResult.getConfigs();
                    if (ObjectUtils.isEmpty(configs)) {
                        return false;
                    }
                    for (int c : configs) {
                        if (c == configType) {
                            return true;
                        }
                    }
                }
                return false;

            }
        });
    }

    /**
     * Single-type shortcut that wraps the type in a one-element array.
     */
    public void  updateDeviceConfig(BluetoothDeviceExt ext, int configType) {
        updateDeviceConfig(ext, new int[] {configType});
    }

    /**
     * 获取配置
     */
    public void updateDeviceConfig(BluetoothDeviceExt deviceExt, int[] configs) {
        // All requested ids go in one command, so one response or error covers the whole batch.
        GetDeviceConfigParam deviceConfigParam = new GetDeviceConfigParam(configs);
        // The callback keeps the requested ids so that a failure can be reported against them.
        CommandSendUtils.sendCMDAsync(
                deviceExt,
                CommandSendUtils.createCMDCommand(deviceExt, 243, false, deviceConfigParam),
                2000,
                new ConfigCommandCallback(configs,this) );
    }

    public void updateDeviceConfig(XmBluetoothDeviceInfo deviceInfo, int configType) {
        updateDeviceConfig(deviceInfo.getBluetoothDeviceExt(), configType );
    }

    private static class InstanceHolder {
        private static DeviceConfigManager instance = new DeviceConfigManager();
    }

    /**
     * Turns the SDK callback into a ConfigResult on the manager's subject, keeping the ids that
     * were requested.
     */
    private static class ConfigCommandCallback implements CommandCallback {

        private int[] configs;
        private DeviceConfigManager manager;

        public ConfigCommandCallback(int[] configs, DeviceConfigManager manager){
            this.configs = configs;
            this.manager = manager;
        }

        public int[] getConfigs() {
            return configs;
        }

        public void setConfigs(int[] configs) {
            this.configs = configs;
        }

        @Override
        public void onCommandResponse(BluetoothDeviceExt bluetoothDeviceExt, CommandBase commandBase) {
            if (commandBase instanceof GetDeviceConfigCmd) {
                GetDeviceConfigCmd deviceConfigCmd = (GetDeviceConfigCmd)commandBase;

                CommonConfig[] configs = deviceConfigCmd.getResponse().getConfigs();
                // A non-empty config list is published as a success and returns early; anything
                // else falls through to a made-up error.
                if (!ObjectUtils.isEmpty(configs)) {
                    ConfigResult result = new ConfigResult(bluetoothDeviceExt, configs);
                    manager.configSubject.onNext(result);
                    return;
                }
            }
            // Code -1 with a localized message marks a response that arrived but held no configs
            // or was of an unexpected command class.
            BaseError error = new BaseError();
            error.setCode(-1);
            error.setMessage(StringUtils.getString(R.string.xm_get_common_config_fail));
            manager.configSubject.onNext(
                    new ConfigResult(bluetoothDeviceExt,error, configs));
        }

        @Override
        public void onErrCode(BluetoothDeviceExt bluetoothDeviceExt, BaseError error) {
            manager.configSubject.onNext(
                    new ConfigResult(bluetoothDeviceExt, error,configs));
        }
    }
}
