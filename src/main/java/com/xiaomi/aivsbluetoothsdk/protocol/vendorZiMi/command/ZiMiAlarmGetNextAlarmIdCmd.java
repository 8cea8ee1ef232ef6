/*
 * Asks for the next alarm id. Unlike the commands that take a caller's param, it builds its own
 * VendorCommonParam from 3 and the given vendor and product ids.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCmdWithResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.response.ZiMiAlarmGetNextAlarmIdResponse;

/**
 * Custom opcode 3: Asks the clock for the id of the next new alarm.
 */
public class ZiMiAlarmGetNextAlarmIdCmd extends VendorCmdWithResponse {
    public ZiMiAlarmGetNextAlarmIdCmd(int vendorID, int productID) {
        super("ZiMiAlarmGetNextAlarmIdCmd", new VendorCommonParam(3, vendorID, productID), vendorID, productID,
                ZiMiAlarmGetNextAlarmIdResponse::new);
    }

    @Override
    public ZiMiAlarmGetNextAlarmIdResponse getResponse() {
        // Narrows the base's response to ZiMiAlarmGetNextAlarmIdResponse, whose constructor was
        // passed to the base.
        return (ZiMiAlarmGetNextAlarmIdResponse) super.getResponse();
    }
}
