/*
 * Decodes the device's one-byte classic Bluetooth state from a payload and exposes it through
 * getEdrStatus.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;

/**
 * Classic Bluetooth state the device reports (opcode 7): 0 disconnected, 1 connected.
 */
public class ReportEdrStatusParam extends BaseParam {
    private int edrStatus;

    public ReportEdrStatusParam() {
    }

    public int getEdrStatus() {
        return edrStatus;
    }

    @Override
    public byte[] getParamData() {
        return new byte[]{(byte) edrStatus};
    }

    @Override
    public void parsePacket(byte[] rawData) {
        // A null or empty payload leaves edrStatus at its default of 0, which reads as
        // disconnected.
        if (rawData != null && rawData.length > 0) {
            edrStatus = rawData[0] & 0xFF;
        }
    }
}
