/*
 * Holds the channel code as a single byte for sending; parsePacket can also read it back from a
 * payload.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;

/**
 * The channel the phone talks over (opcode 10): 0 BLE, 1 SPP.
 */
public class SetCommunicationWayParam extends BaseParam {
    private int way;

    public SetCommunicationWayParam(int way) {
        this.way = way;
    }

    public int getWay() {
        return way;
    }

    @Override
    public byte[] getParamData() {
        // Values above 255 lose their high bits; e.g. 256 is sent as 0.
        return new byte[]{(byte) way};
    }

    @Override
    public void parsePacket(byte[] rawData) {
        if (rawData != null && rawData.length > 0) {
            way = rawData[0] & 0xFF;
        }
    }
}
