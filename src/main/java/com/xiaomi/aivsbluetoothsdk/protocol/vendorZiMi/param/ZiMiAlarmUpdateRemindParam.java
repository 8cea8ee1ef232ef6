/*
 * Wraps a reminder as the payload of the update-reminder command, matched on its id.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data.ZiMiRemind;

/**
 * Custom opcode 10: Replaces the reminder with the same id.
 */
public class ZiMiAlarmUpdateRemindParam extends VendorCommonParam {
    /**
     * Held by reference, so the reminder's id and fields are read only when the payload is built.
     */
    private final ZiMiRemind ziMiRemind;

    public ZiMiAlarmUpdateRemindParam(ZiMiRemind ziMiRemind) {
        super(10, 0, 0);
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
