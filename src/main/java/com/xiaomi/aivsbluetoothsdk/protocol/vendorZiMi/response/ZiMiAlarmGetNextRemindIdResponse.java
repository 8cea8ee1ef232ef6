package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.response;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonResponse;

/**
 * The id the next new reminder takes (custom opcode 8). -1 when the device sent none.
 */
public class ZiMiAlarmGetNextRemindIdResponse extends VendorCommonResponse {
    private int remindId = -1;

    public int getRemindId() {
        return remindId;
    }

    @Override
    protected void parse(byte[] data) {
        remindId = data.length > 0 ? data[0] & 0xFF : -1;
    }
}
