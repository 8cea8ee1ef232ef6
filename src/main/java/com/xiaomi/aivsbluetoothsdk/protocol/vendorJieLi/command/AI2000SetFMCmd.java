package com.xiaomi.aivsbluetoothsdk.protocol.vendorJieLi.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCmdWithResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorJieLi.param.AI2000SetFMParam;

/**
 * Custom opcode 2: Sets the FM transmitter frequency of an AI2000 car adapter.
 */
public class AI2000SetFMCmd extends VendorCmdWithResponse {
    public AI2000SetFMCmd(int vendorID, int productID, AI2000SetFMParam param) {
        super("AI2000SetFMCmd", param, vendorID, productID);
        param.setCustomOp(2);
    }
}
