package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommonResponse;

/**
 * Whether the device can take the update (opcode 226): 0 yes, 1 no, 3 yes with backup mode.
 */
public class InquireUpdateResponse extends CommonResponse {
    private int canUpdateFlag = -1;

    public int getCanUpdateFlag() {
        return canUpdateFlag;
    }

    @Override
    protected void parse(byte[] data) {
        if (data.length > 0) {
            canUpdateFlag = data[0] & 0xFF;
        }
    }
}
