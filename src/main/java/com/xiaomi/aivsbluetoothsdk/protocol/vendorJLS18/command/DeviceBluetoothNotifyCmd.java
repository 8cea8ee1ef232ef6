package com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.command;

import com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.param.CustomCommonParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.response.DeviceBluetoothNotifyResponse;

/**
 * Custom opcode 5: the device announces entering (0) or leaving (1) low power; the phone answers
 * with a DeviceBluetoothNotifyResponse.
 */
public class DeviceBluetoothNotifyCmd extends JLS18CmdBase<CustomCommonParam, DeviceBluetoothNotifyResponse> {
    public DeviceBluetoothNotifyCmd(int btOp) {
        super("DeviceBluetoothNotifyCmd", new CustomCommonParam(5));
        getParam().setParamData(new byte[]{(byte) btOp});
    }
}
