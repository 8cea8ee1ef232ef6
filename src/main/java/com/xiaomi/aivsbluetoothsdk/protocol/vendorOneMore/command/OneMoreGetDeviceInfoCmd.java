/*
 * Builds a vendor command that reads headset settings through a mask param. It hands the base the
 * OneMoreGetDeviceInfoResponse constructor so the reply is parsed into that type.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorOneMore.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCmdWithResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorOneMore.param.OneMoreGetDeviceInfoParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorOneMore.response.OneMoreGetDeviceInfoResponse;

/**
 * Custom opcode 1: Reads the settings of a OneMore headset.
 */
public class OneMoreGetDeviceInfoCmd extends VendorCmdWithResponse {
    public OneMoreGetDeviceInfoCmd(int vendorID, int productID, OneMoreGetDeviceInfoParam param) {
        super("OneMoreGetDeviceInfoCmd", param, vendorID, productID,
                OneMoreGetDeviceInfoResponse::new);
        // Runs after the base constructor has taken the param, and writes custom opcode 1 into the
        // caller's param object.
        param.setCustomOp(1);
    }

    @Override
    public OneMoreGetDeviceInfoResponse getResponse() {
        // Narrows the base's response to the type whose constructor was passed above.
        return (OneMoreGetDeviceInfoResponse) super.getResponse();
    }
}
