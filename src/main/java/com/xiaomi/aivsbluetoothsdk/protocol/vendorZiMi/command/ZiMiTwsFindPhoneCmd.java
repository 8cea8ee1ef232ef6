/*
 * Wraps the caller's find-earbud param in a vendor command built without a response constructor.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCmdWithResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiTwsFindPhoneParam;

/**
 * Custom opcode 86: Starts or stops the find-earbud ring.
 */
public class ZiMiTwsFindPhoneCmd extends VendorCmdWithResponse {
    public ZiMiTwsFindPhoneCmd(ZiMiTwsFindPhoneParam param, int vendorID, int productID) {
        super("ZiMiTwsFindPhoneCmd", param, vendorID, productID);
        // Writes custom opcode 86 into the caller's param object after the base has taken it.
        param.setCustomOp(86);
    }
}
