/*
 * Holds the reboot operation code and writes it as one byte; parsePacket reads it back unsigned.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;

/**
 * Reboot request (opcode 3): 0 reboots, 1 powers off.
 */
public class RebootDeviceParam extends BaseParam {
    private int op;

    public RebootDeviceParam(int op) {
        this.op = op;
    }

    @Override
    public byte[] getParamData() {
        return new byte[]{(byte) op};
    }

    @Override
    public void parsePacket(byte[] rawData) {
        // Null or empty input keeps the operation that was given to the constructor.
        if (rawData != null && rawData.length > 0) {
            op = rawData[0] & 0xFF;
        }
    }
}
