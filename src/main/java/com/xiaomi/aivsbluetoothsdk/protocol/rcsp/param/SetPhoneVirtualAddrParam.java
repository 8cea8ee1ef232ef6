package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;

/**
 * The phone's 4-byte virtual address (opcode 12), which the device advertises once paired.
 */
public class SetPhoneVirtualAddrParam extends BaseParam {
    private byte[] address;

    public SetPhoneVirtualAddrParam(byte[] address) {
        this.address = address;
    }

    public byte[] getAddress() {
        return address;
    }

    @Override
    public byte[] getParamData() {
        return address;
    }

    @Override
    public void parsePacket(byte[] rawData) {
        address = rawData;
    }
}
