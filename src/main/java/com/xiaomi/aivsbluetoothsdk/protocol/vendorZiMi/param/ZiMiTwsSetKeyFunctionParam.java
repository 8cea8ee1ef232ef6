/*
 * Wraps an earbud gesture assignment as the payload of the key function command.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data.ZimiFunctionKey;

/**
 * Custom opcode 81: Assigns a function to an earbud gesture.
 */
public class ZiMiTwsSetKeyFunctionParam extends VendorCommonParam {
    private final ZimiFunctionKey functionKey;

    public ZiMiTwsSetKeyFunctionParam(ZimiFunctionKey functionKey) {
        super(81, 0, 0);
        this.functionKey = functionKey;
    }

    @Override
    public byte[] getParamData() {
        // Always four bytes, in the order key type, operation, definition, extension, read from
        // the object's fields at call time.
        return functionKey.toBytes();
    }
}
