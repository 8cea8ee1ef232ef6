/*
 * Wraps the caller's key param in a vendor command built without a response constructor.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorJieLi.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCmdWithResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorJieLi.param.JieliAnbeiPressKeyParam;

/**
 * Custom opcode 1: Presses a key on an Anbei device.
 */
public class JieliAnbeiPressKeyCmd extends VendorCmdWithResponse {
    public JieliAnbeiPressKeyCmd(JieliAnbeiPressKeyParam param, int vendorID, int productID) {
        super("JieliAnbeiPressKeyCmd", param, vendorID, productID);
        // Writes custom opcode 1 into the caller's param object.
        param.setCustomOp(1);
    }
}
