/*
 * Builds a two-byte payload asking for a range of reminders: the first index, then the count.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;

/**
 * Custom opcode 7: Reads reminders: first index and count.
 */
public class ZiMiAlarmGetRemindsParam extends VendorCommonParam {
    private final int start;
    private final int count;

    public ZiMiAlarmGetRemindsParam(int start, int count) {
        super(7, 0, 0);
        this.start = start;
        this.count = count;
    }

    @Override
    public byte[] getParamData() {
        // Each value is narrowed to one byte. Start 2 and count 3 give {0x02, 0x03}.
        return new byte[]{(byte) start, (byte) count};
    }
}
