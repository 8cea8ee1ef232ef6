/*
 * Wraps the caller's noise-reduction param in a vendor command built without a response
 * constructor.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCmdWithResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiTwsSetAncTurboParam;

/**
 * Custom opcode 85: Turns strong noise reduction on or off.
 */
public class ZiMiTwsSetAncTurboCmd extends VendorCmdWithResponse {
    public ZiMiTwsSetAncTurboCmd(ZiMiTwsSetAncTurboParam param, int vendorID, int productID) {
        super("ZiMiTwsSetAncTurboCmd", param, vendorID, productID);
        // Writes custom opcode 85 into the caller's param object after the base has taken it.
        param.setCustomOp(85);
    }
}
