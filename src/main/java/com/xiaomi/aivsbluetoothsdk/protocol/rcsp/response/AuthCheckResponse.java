/*
 * Builds and parses the answer to an auth challenge as one version byte followed by the computed
 * answer bytes.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommonResponse;

import java.util.Arrays;

/**
 * Answer to an auth challenge (opcode 80): version, then the computed answer.
 */
public class AuthCheckResponse extends CommonResponse {
    private int versionResponse;
    private byte[] result;

    public void setVersionResponse(int versionResponse) {
        this.versionResponse = versionResponse;
    }

    public byte[] getResult() {
        return result;
    }

    public void setResult(byte[] result) {
        this.result = result;
    }

    @Override
    public byte[] getRawData() {
        // A null answer yields the version byte alone, so the returned array always holds at least
        // one byte.
        byte[] answer = result == null ? new byte[0] : result;
        byte[] data = new byte[1 + answer.length];
        data[0] = (byte) versionResponse;
        System.arraycopy(answer, 0, data, 1, answer.length);
        return data;
    }

    @Override
    protected void parse(byte[] data) {
        // An empty payload keeps the previous fields. A one-byte payload sets the version and
        // leaves an empty answer.
        if (data.length > 0) {
            versionResponse = data[0] & 0xFF;
            result = Arrays.copyOfRange(data, 1, data.length);
        }
    }
}
