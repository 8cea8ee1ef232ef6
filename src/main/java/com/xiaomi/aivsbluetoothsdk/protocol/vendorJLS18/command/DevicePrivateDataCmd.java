package com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.command;

import com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.param.DevicePrivateDataParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.response.DevicePrivateDataResponse;

/**
 * Custom opcode 1: reads the private data of an S18 device (addresses, power mode, classic link).
 */
public class DevicePrivateDataCmd extends JLS18CmdBase<DevicePrivateDataParam, DevicePrivateDataResponse> {
    public DevicePrivateDataCmd(DevicePrivateDataParam param) {
        super("DevicePrivateDataCmd", param);
    }

    @Override
    public DevicePrivateDataResponse getResponse() {
        return typedResponse(DevicePrivateDataResponse.class, DevicePrivateDataResponse::new);
    }
}
