/*
 * Wraps an alarm as the payload of the create-alarm command, serialising the alarm's current
 * fields each time the payload is requested.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data.ZiMiAlarm;

/**
 * Custom opcode 4: Creates an alarm (its id comes from the next-id command).
 */
public class ZiMiAlarmCreateAlarmParam extends VendorCommonParam {
    /**
     * Held by reference, so changes to the alarm after construction appear in later payloads.
     */
    private final ZiMiAlarm ziMiAlarm;

    public ZiMiAlarmCreateAlarmParam(ZiMiAlarm ziMiAlarm) {
        super(4, 0, 0);
        this.ziMiAlarm = ziMiAlarm;
    }

    public ZiMiAlarm getZiMiAlarm() {
        return ziMiAlarm;
    }

    @Override
    public byte[] getParamData() {
        return ziMiAlarm.toBytes();
    }
}
