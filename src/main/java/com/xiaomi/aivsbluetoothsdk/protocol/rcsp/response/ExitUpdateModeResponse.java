package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommonResponse;

/**
 * Answer to leaving update mode (opcode 228): result 0 is success.
 */
public class ExitUpdateModeResponse extends CommonResponse {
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
