package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;

import java.nio.ByteBuffer;

/**
 * Which target-info attributes to read (opcode 2): bit n asks for attribute n, -1 for all. The mask is
 * sent as 4 bytes, big-endian.
 */
public class GetTargetInfoParam extends BaseParam {
    private int mask;

    public GetTargetInfoParam() {
    }

    public GetTargetInfoParam(int mask) {
        this.mask = mask;
    }

    public int getMask() {
        return mask;
    }

    @Override
    public byte[] getParamData() {
        return ByteBuffer.allocate(4).putInt(mask).array();
    }

    @Override
    public void parsePacket(byte[] rawData) {
        if (rawData != null && rawData.length >= 4) {
            mask = ByteBuffer.wrap(rawData).getInt();
        }
    }
}
