/*
 * Wraps a reminder as the payload of the create-reminder command, serialising its current fields
 * on each request.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data.ZiMiRemind;

/**
 * Custom opcode 9: Creates a reminder (its id comes from the next-id command).
 */
public class ZiMiAlarmCreateRemindParam extends VendorCommonParam {
    /**
     * Held by reference, so edits to the reminder after construction change the bytes returned
     * later.
     */
    private final ZiMiRemind ziMiRemind;

    public ZiMiAlarmCreateRemindParam(ZiMiRemind ziMiRemind) {
        super(9, 0, 0);
        this.ziMiRemind = ziMiRemind;
    }

    public ZiMiRemind getZiMiRemind() {
        return ziMiRemind;
    }

    @Override
    public byte[] getParamData() {
        return ziMiRemind.toBytes();
    }
}
