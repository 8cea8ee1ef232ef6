/*
 * Status snapshot of one function on a device. Support is inferred from whether any JSON came
 * back, and when it did, the parsed payload is kept under the function name.
 */
package com.xiaomi.bluetooth.functions.cmd.model;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;

public class FunctionStatusInfo {
    private boolean support;
    private BaseCmdInfo baseInfo;
    private BluetoothDevice device;

    public FunctionStatusInfo(String json, String functionName, BluetoothDevice device) {
        this.device = device;
        // Null or empty JSON means unsupported, and baseInfo stays null.
        if (TextUtils.isEmpty(json)) {
            support = false;
            return;
        }

        support = true;
        // "hd_audio" parses into HdAudioCmdInfo, and any other name into the plain base class.
        switch (functionName) {
            case "hd_audio":
                baseInfo = GsonUtils.fromJson(json, HdAudioCmdInfo.class);
                break;
            default:
                baseInfo = GsonUtils.fromJson(json, BaseCmdInfo.class);
        }
        // Forces the payload key to match the function name whatever the JSON held.
        baseInfo.setKey(functionName);
    }

    public BaseCmdInfo getBaseMIUICmdOperationInfo() {
        return baseInfo;
    }

    public void setBaseMIUICmdOperationInfo(BaseCmdInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    public BluetoothDevice getBluetoothDevice() {
        return device;
    }

    public void setBluetoothDevice(BluetoothDevice device) {
        this.device = device;
    }

    public boolean isSupport() {
        return support;
    }

    public void setSupport(boolean support) {
        this.support = support;
    }

}
