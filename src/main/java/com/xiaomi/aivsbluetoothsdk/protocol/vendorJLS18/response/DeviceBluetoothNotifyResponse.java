package com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.response;

/**
 * Acknowledgement of the device's low-power notice (custom opcode 5), echoing the operation.
 */
public class DeviceBluetoothNotifyResponse extends CustomCommonResponse {
    public DeviceBluetoothNotifyResponse(int btOp) {
        setCustomOpCode(5);
        setCustomData(new byte[]{(byte) btOp});
    }
}
