/*
 * Asks for the next reminder id. It builds its own VendorCommonParam from 8 and the given vendor
 * and product ids, so callers pass no param.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCmdWithResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.response.ZiMiAlarmGetNextRemindIdResponse;

/**
 * Custom opcode 8: Asks the clock for the id of the next new reminder.
 */
public class ZiMiAlarmGetNextRemindIdCmd extends VendorCmdWithResponse {
    public ZiMiAlarmGetNextRemindIdCmd(int vendorID, int productID) {
        super("ZiMiAlarmGetNextRemindIdCmd", new VendorCommonParam(8, vendorID, productID), vendorID, productID,
                ZiMiAlarmGetNextRemindIdResponse::new);
    }

    @Override
    public ZiMiAlarmGetNextRemindIdResponse getResponse() {
        // Narrows the base's response to ZiMiAlarmGetNextRemindIdResponse, whose constructor was
        // passed to the base.
        return (ZiMiAlarmGetNextRemindIdResponse) super.getResponse();
    }
}
