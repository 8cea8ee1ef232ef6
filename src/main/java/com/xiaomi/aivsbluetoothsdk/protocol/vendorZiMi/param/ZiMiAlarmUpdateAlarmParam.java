/*
 * Wraps an alarm as the payload of the update-alarm command, with the device matching on the
 * alarm's id.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data.ZiMiAlarm;

/**
 * Custom opcode 5: Replaces the alarm with the same id.
 */
public class ZiMiAlarmUpdateAlarmParam extends VendorCommonParam {
    /**
     * Held by reference, so its id and other fields are read only when the payload is built.
     */
    private final ZiMiAlarm ziMiAlarm;

    public ZiMiAlarmUpdateAlarmParam(ZiMiAlarm ziMiAlarm) {
        super(5, 0, 0);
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
