/*
 * Wraps the caller's equaliser param in a vendor command built without a response constructor.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCmdWithResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiTwsSetEqModeParam;

/**
 * Custom opcode 83: Sets the equaliser mode.
 */
public class ZiMiTwsSetEqModeCmd extends VendorCmdWithResponse {
    public ZiMiTwsSetEqModeCmd(ZiMiTwsSetEqModeParam param, int vendorID, int productID) {
        super("ZiMiTwsSetEqModeCmd", param, vendorID, productID);
        // Writes custom opcode 83 into the caller's param object after the base has taken it.
        param.setCustomOp(83);
    }
}
