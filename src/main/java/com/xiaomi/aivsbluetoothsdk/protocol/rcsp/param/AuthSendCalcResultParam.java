/*
 * Packs a version and a match result into exactly two bytes and reads them back in the same order.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;

/**
 * Outcome of checking the other side's answer (opcode 81): version, then 0 when it matched, 1 when
 * it did not.
 */
public class AuthSendCalcResultParam extends BaseParam {
    private int version;
    private int pairResult;

    public AuthSendCalcResultParam() {
    }

    public AuthSendCalcResultParam(int version, int pairResult) {
        this.version = version;
        this.pairResult = pairResult;
    }

    public int getPairResult() {
        return pairResult;
    }

    @Override
    public byte[] getParamData() {
        // Both values are cast to byte, so only their low 8 bits go on the wire.
        return new byte[]{(byte) version, (byte) pairResult};
    }

    @Override
    public void parsePacket(byte[] rawData) {
        // Packets shorter than two bytes are ignored, and the previous version and result stay in
        // place.
        if (rawData != null && rawData.length >= 2) {
            version = rawData[0] & 0xFF;
            pairResult = rawData[1] & 0xFF;
        }
    }
}
