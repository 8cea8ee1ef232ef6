/*
 * Encodes and decodes an auth challenge as one version byte followed by the random factor.
 * getParamData and parsePacket use the same layout, so one reverses the other.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;

import java.util.Arrays;

/**
 * Auth challenge (opcode 80): version byte, then the random factor the other side must answer.
 */
public class AuthCheckParam extends BaseParam {
    private int version;
    private byte[] randomFactor;

    public AuthCheckParam() {
    }

    public AuthCheckParam(int version, byte[] randomFactor) {
        this.version = version;
        this.randomFactor = randomFactor;
    }

    public int getVersion() {
        return version;
    }

    public byte[] getRandomFactor() {
        return randomFactor;
    }

    @Override
    public byte[] getParamData() {
        // A null factor is sent as the version byte alone; e.g. version 1 gives the single byte
        // 0x01.
        byte[] random = randomFactor == null ? new byte[0] : randomFactor;
        byte[] data = new byte[1 + random.length];
        data[0] = (byte) version;
        System.arraycopy(random, 0, data, 1, random.length);
        return data;
    }

    @Override
    public void parsePacket(byte[] rawData) {
        // Null or empty input leaves both fields untouched. A one-byte packet sets the version and
        // yields an empty random factor.
        if (rawData != null && rawData.length > 0) {
            version = rawData[0] & 0xFF;
            randomFactor = Arrays.copyOfRange(rawData, 1, rawData.length);
        }
    }
}
