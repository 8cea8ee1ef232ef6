/*
 * Reads the single update-outcome byte. result stays -1 when the payload is empty, so -1 means no
 * outcome was received.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommonResponse;

/**
 * Update outcome (opcode 230): 0 success, 3 firmware check failed, 4 or 5 rejected.
 */
public class FirmwareUpdateStatusResponse extends CommonResponse {
    private int result = -1;

    public int getResult() {
        return result;
    }

    @Override
    protected void parse(byte[] data) {
        if (data.length > 0) {
            result = data[0] & 0xFF;
        }
    }
}
