/*
 * Sends custom opcode 6 without setting any sub-command data, and reads the device's answer as a
 * CustomCommonResponse.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.command;

import com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.param.CustomCommonParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.response.CustomCommonResponse;

/**
 * Custom opcode 6: asks the device to restart into its update loader.
 */
public class NotifyDeviceEnterUpdateModeCmd extends JLS18CmdBase<CustomCommonParam, CustomCommonResponse> {
    public NotifyDeviceEnterUpdateModeCmd() {
        super("NotifyDeviceEnterUpdateModeCmd", new CustomCommonParam(6));
    }

    @Override
    public CustomCommonResponse getResponse() {
        // The reply's first byte becomes its custom opcode and the rest its custom data; an empty
        // reply leaves both unset.
        return typedResponse(CustomCommonResponse.class, CustomCommonResponse::new);
    }
}
