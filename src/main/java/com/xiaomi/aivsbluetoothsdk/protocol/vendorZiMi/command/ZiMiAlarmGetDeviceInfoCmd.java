/*
 * Builds a vendor command that reads the device settings through the caller's param. It hands the
 * base the ZiMiAlarmGetDeviceInfoResponse constructor so the reply is parsed into that type.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCmdWithResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiAlarmGetDeviceInfoParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.response.ZiMiAlarmGetDeviceInfoResponse;

/**
 * Custom opcode 1: Reads the settings of a ZiMi device.
 */
public class ZiMiAlarmGetDeviceInfoCmd extends VendorCmdWithResponse {
    public ZiMiAlarmGetDeviceInfoCmd(ZiMiAlarmGetDeviceInfoParam param, int vendorID, int productID) {
        super("ZiMiAlarmGetDeviceInfoCmd", param, vendorID, productID,
                ZiMiAlarmGetDeviceInfoResponse::new);
        // Runs after the base constructor has taken the param, and writes custom opcode 1 into the
        // caller's param object.
        param.setCustomOp(1);
    }

    @Override
    public ZiMiAlarmGetDeviceInfoResponse getResponse() {
        // Narrows the base's response to the type whose constructor was passed above.
        return (ZiMiAlarmGetDeviceInfoResponse) super.getResponse();
    }
}
