/*
 * Holds the low-power operation code as one unsigned byte, read from a payload or written to one.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;

/**
 * Low-power operation the device announces (opcode 13): 0 enters low power, 1 leaves it.
 */
public class DeviceNotifyOpParam extends BaseParam {
    private int btOp;

    public DeviceNotifyOpParam() {
    }

    public int getBtOp() {
        return btOp;
    }

    @Override
    public byte[] getParamData() {
        return new byte[]{(byte) btOp};
    }

    @Override
    public void parsePacket(byte[] rawData) {
        // A null or empty payload keeps the current value, which starts as 0, the code for
        // entering low power.
        if (rawData != null && rawData.length > 0) {
            btOp = rawData[0] & 0xFF;
        }
    }
}
