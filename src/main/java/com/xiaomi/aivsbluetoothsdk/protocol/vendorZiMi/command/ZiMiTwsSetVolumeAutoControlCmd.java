/*
 * Wraps the caller's automatic-volume param in a vendor command built without a response
 * constructor.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCmdWithResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiTwsSetVolumeAutoControlParam;

/**
 * Custom opcode 82: Turns automatic volume on or off.
 */
public class ZiMiTwsSetVolumeAutoControlCmd extends VendorCmdWithResponse {
    public ZiMiTwsSetVolumeAutoControlCmd(ZiMiTwsSetVolumeAutoControlParam param, int vendorID, int productID) {
        super("ZiMiTwsSetVolumeAutoControlCmd", param, vendorID, productID);
        // Writes custom opcode 82 into the caller's param object after the base constructor has
        // taken it.
        param.setCustomOp(82);
    }
}
