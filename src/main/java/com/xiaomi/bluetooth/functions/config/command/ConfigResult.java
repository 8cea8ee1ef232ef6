/*
 * Carries the outcome of reading device configs. The failure form keeps the error and the
 * requested ids and leaves deviceConfigs null. The success form turns each returned CommonConfig
 * into a typed BaseConfig through CommandFactory, keyed by its type, and leaves error and configs
 * null. Callers check isSuccess before reading the matching fields.
 */
package com.xiaomi.bluetooth.functions.config.command;

import android.util.SparseArray;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.data.CommonConfig;
import com.xiaomi.bluetooth.functions.commandfactory.CommandFactory;

public class ConfigResult {

    private BluetoothDeviceExt device;
    private BaseError error;
    /**
     * 读取成功时的配置数据
     */
    private SparseArray<BaseConfig> deviceConfigs;

    /**
     * 读取配置的ID
     */
    private int[] configs;

    private boolean success;

    /**
     * Failure form: deviceConfigs stays null, which getConfigByType checks before looking up.
     */
    public ConfigResult(BluetoothDeviceExt device, BaseError error, int[] configs) {
        this.device = device;
        this.error = error;
        this.success = false;
        this.configs = configs;
    }

    /**
     * 操作蓝牙返回的结果
     *
     * @param validExts 读配置的结果
     */
    public ConfigResult(BluetoothDeviceExt device, CommonConfig[] validExts) {
        // A repeated type replaces the earlier entry, since SparseArray.put overwrites the key;
        // error and configs stay null in this form.
        this.success = true;
        this.device = device;
        deviceConfigs = new SparseArray<>();
        for (CommonConfig config : validExts) {
            deviceConfigs.put(config.getType(),  CommandFactory.factoryDeviceConfig(config));
        }
    }

    public BaseError getBaseError() {
        return error;
    }

    public BluetoothDeviceExt getBluetoothDeviceExt() {
        return device;
    }

    public BaseConfig getConfigByType(int type) {
        // Returns null both for a failed result and for a type the device did not return, so
        // callers cannot tell the two apart here.
        if (deviceConfigs == null) {
            return null;
        }
        return deviceConfigs.get(type);
    }

    public int[] getConfigs() {
        return configs;
    }

    public SparseArray<BaseConfig> getDeviceConfigs() {
        return deviceConfigs;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setBaseError(BaseError error) {
        this.error = error;
    }

    public void setBluetoothDeviceExt(BluetoothDeviceExt device) {
        this.device = device;
    }

    public void setConfigs(int[] configs) {
        this.configs = configs;
    }

    public void setDeviceConfigs(SparseArray<BaseConfig> deviceConfigs) {
        this.deviceConfigs = deviceConfigs;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
