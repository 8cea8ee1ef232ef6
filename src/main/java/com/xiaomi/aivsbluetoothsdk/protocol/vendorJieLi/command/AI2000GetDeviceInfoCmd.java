/*
 * Builds a vendor command that reads device state through a mask param. It hands the base the
 * AI2000GetDeviceInfoResponse constructor.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorJieLi.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCmdWithResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorJieLi.param.AI2000GetDeviceInfoParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorJieLi.response.AI2000GetDeviceInfoResponse;

/**
 * Custom opcode 1: Reads the state of an AI2000 car adapter.
 */
public class AI2000GetDeviceInfoCmd extends VendorCmdWithResponse {
    public AI2000GetDeviceInfoCmd(int vendorID, int productID, AI2000GetDeviceInfoParam param) {
        super("AI2000GetDeviceInfoCmd", param, vendorID, productID,
                AI2000GetDeviceInfoResponse::new);
        // Runs after the base constructor has taken the param, and writes custom opcode 1 into the
        // caller's param object.
        param.setCustomOp(1);
    }

    @Override
    public AI2000GetDeviceInfoResponse getResponse() {
        // Narrows the base's response to the type whose constructor was passed above.
        return (AI2000GetDeviceInfoResponse) super.getResponse();
    }
}
