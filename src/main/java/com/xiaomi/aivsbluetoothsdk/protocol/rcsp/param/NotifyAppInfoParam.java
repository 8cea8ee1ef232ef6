/*
 * Stores one app-state byte as an unsigned int and writes it back out as a single byte.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;

/**
 * App state told to the device (opcode 4).
 */
public class NotifyAppInfoParam extends BaseParam {
    private int appInfo;

    public NotifyAppInfoParam(byte appInfo) {
        // The mask stores a negative byte unsigned; e.g. -1 is kept as 255 rather than -1.
        this.appInfo = appInfo & 0xFF;
    }

    @Override
    public byte[] getParamData() {
        return new byte[]{(byte) appInfo};
    }

    @Override
    public void parsePacket(byte[] rawData) {
        if (rawData != null && rawData.length > 0) {
            appInfo = rawData[0] & 0xFF;
        }
    }
}
