/*
 * Builds a two-byte payload asking for a range of alarms: the first index, then the count.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;

/**
 * Custom opcode 2: Reads alarms: first index and count.
 */
public class ZiMiAlarmGetAlarmsParam extends VendorCommonParam {
    private final int start;
    private final int count;

    public ZiMiAlarmGetAlarmsParam(int start, int count) {
        super(2, 0, 0);
        this.start = start;
        this.count = count;
    }

    @Override
    public byte[] getParamData() {
        // Each value keeps its low 8 bits. Start 0 and count 5 give {0x00, 0x05}.
        return new byte[]{(byte) start, (byte) count};
    }
}
