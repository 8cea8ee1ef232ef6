/*
 * Reads and writes a single version byte as the acknowledgement of an auth result.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommonResponse;

/**
 * Acknowledgement of an auth result (opcode 81): version.
 */
public class AuthSendCalcResultResponse extends CommonResponse {
    private int versionResponse;

    public void setVersionResponse(int versionResponse) {
        this.versionResponse = versionResponse;
    }

    @Override
    public byte[] getRawData() {
        // Only the low 8 bits of the version are sent.
        return new byte[]{(byte) versionResponse};
    }

    @Override
    protected void parse(byte[] data) {
        // An empty payload leaves the version as it was.
        if (data.length > 0) {
            versionResponse = data[0] & 0xFF;
        }
    }
}
