/*
 * Wraps the caller's gesture param in a vendor command built without a response constructor.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCmdWithResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiTwsSetKeyFunctionParam;

/**
 * Custom opcode 81: Assigns a function to an earbud gesture.
 */
public class ZiMiTwsSetKeyFunctionCmd extends VendorCmdWithResponse {
    public ZiMiTwsSetKeyFunctionCmd(ZiMiTwsSetKeyFunctionParam param, int vendorID, int productID) {
        super("ZiMiTwsSetKeyFunctionCmd", param, vendorID, productID);
        // Writes custom opcode 81 into the caller's param object after the base has taken it.
        param.setCustomOp(81);
    }
}
