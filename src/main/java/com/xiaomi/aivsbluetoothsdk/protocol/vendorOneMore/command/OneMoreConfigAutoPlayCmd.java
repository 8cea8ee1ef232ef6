package com.xiaomi.aivsbluetoothsdk.protocol.vendorOneMore.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCmdWithResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorOneMore.param.OneMoreConfigAutoPlayParam;

/**
 * Custom opcode 2: Sets whether music resumes when the headset is worn.
 */
public class OneMoreConfigAutoPlayCmd extends VendorCmdWithResponse {
    public OneMoreConfigAutoPlayCmd(int vendorID, int productID, OneMoreConfigAutoPlayParam param) {
        super("OneMoreConfigAutoPlayCmd", param, vendorID, productID);
        param.setCustomOp(2);
    }
}
