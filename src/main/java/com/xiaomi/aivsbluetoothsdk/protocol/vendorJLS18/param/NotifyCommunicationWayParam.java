package com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.param;

/**
 * Custom opcode 2: the channel the phone uses, 0 BLE, 1 SPP.
 */
public class NotifyCommunicationWayParam extends CustomCommonParam {
    private final int way;

    public NotifyCommunicationWayParam(int way) {
        super(2);
        this.way = way;
    }

    @Override
    protected byte[] getCustomData() {
        return new byte[]{(byte) way};
    }
}
