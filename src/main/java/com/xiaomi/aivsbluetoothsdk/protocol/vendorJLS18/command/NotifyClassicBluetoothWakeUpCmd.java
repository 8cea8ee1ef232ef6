/*
 * Sends custom opcode 3 without setting any sub-command data through setParamData, and reads the
 * reply as a CustomCommonResponse.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.command;

import com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.param.CustomCommonParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.response.CustomCommonResponse;

/**
 * Custom opcode 3: asks the device to bring up classic Bluetooth.
 */
public class NotifyClassicBluetoothWakeUpCmd extends JLS18CmdBase<CustomCommonParam, CustomCommonResponse> {
    public NotifyClassicBluetoothWakeUpCmd() {
        super("NotifyClassicBluetoothWakeUpCmd", new CustomCommonParam(3));
    }

    @Override
    public CustomCommonResponse getResponse() {
        // The reply's first byte becomes its custom opcode and the remaining bytes its custom
        // data; an empty reply leaves both unset.
        return typedResponse(CustomCommonResponse.class, CustomCommonResponse::new);
    }
}
