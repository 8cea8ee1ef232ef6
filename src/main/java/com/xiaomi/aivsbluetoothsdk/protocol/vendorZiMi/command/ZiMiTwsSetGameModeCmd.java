/*
 * Wraps the caller's game-mode param in a vendor command built without a response constructor.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCmdWithResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiTwsSetGameModeParam;

/**
 * Custom opcode 84: Turns game mode on or off.
 */
public class ZiMiTwsSetGameModeCmd extends VendorCmdWithResponse {
    public ZiMiTwsSetGameModeCmd(ZiMiTwsSetGameModeParam param, int vendorID, int productID) {
        super("ZiMiTwsSetGameModeCmd", param, vendorID, productID);
        // Writes custom opcode 84 into the caller's param object after the base has taken it.
        param.setCustomOp(84);
    }
}
