package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.response;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonResponse;

/**
 * The id the next new alarm takes (custom opcode 3). -1 when the device sent none.
 */
public class ZiMiAlarmGetNextAlarmIdResponse extends VendorCommonResponse {
    private int alarmId = -1;

    public int getAlarmId() {
        return alarmId;
    }

    @Override
    protected void parse(byte[] data) {
        alarmId = data.length > 0 ? data[0] & 0xFF : -1;
    }
}
