package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommonResponse;

/**
 * Acknowledgement of a low-power notice (opcode 13), echoing the operation.
 */
public class DeviceNotifyOpResponse extends CommonResponse {
    private final int btOp;

    public DeviceNotifyOpResponse(int btOp) {
        this.btOp = btOp;
    }

    @Override
    public byte[] getRawData() {
        return new byte[]{(byte) btOp};
    }
}
