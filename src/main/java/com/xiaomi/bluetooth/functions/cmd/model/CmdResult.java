/*
 * Outcome of one command for a device: function key, error code and, on success, the parsed
 * payload.
 */
package com.xiaomi.bluetooth.functions.cmd.model;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;

public class CmdResult {
    private int errorCode;
    private String key;
    private BaseCmdInfo baseInfo;
    private BluetoothDevice device;

    public CmdResult(String json, String functionName, BluetoothDevice device) {
        this.key = functionName;
        this.device = device;

        // With empty or null JSON, the success path leaves baseInfo null and errorCode 0, the same
        // as a success with no payload.
        if (TextUtils.isEmpty(json)) {
            return;
        }

        errorCode = 0;
        // The function name picks the payload class, for example "hd_audio" gives HdAudioCmdInfo;
        // a null name here throws NullPointerException from the string switch.
        switch (functionName) {
            case "hd_audio":
                baseInfo = GsonUtils.fromJson(json, HdAudioCmdInfo.class);
                break;
            default:
                baseInfo = GsonUtils.fromJson(json, BaseCmdInfo.class);
        }
        // Overwrites any key read from the JSON, so the payload key always equals the function
        // name.
        baseInfo.setKey(functionName);
    }

    /**
     * Error path: no payload is parsed, so getBaseMIUICmdOperationInfo returns null.
     */
    public CmdResult(BluetoothDevice device, String functionName, int errorCode) {
        this.device = device;
        this.errorCode = errorCode;
        this.key = functionName;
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

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
