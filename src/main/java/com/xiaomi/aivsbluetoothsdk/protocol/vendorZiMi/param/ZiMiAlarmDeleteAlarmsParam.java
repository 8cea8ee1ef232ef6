/*
 * Builds the delete-alarms payload: a count byte followed by the id bytes.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;

import java.nio.ByteBuffer;

/**
 * Custom opcode 6: Deletes alarms: count, then one id byte each.
 */
public class ZiMiAlarmDeleteAlarmsParam extends VendorCommonParam {
    private final int number;
    private final byte[] ids;

    public ZiMiAlarmDeleteAlarmsParam(int number, byte[] ids) {
        super(6, 0, 0);
        this.number = number;
        this.ids = ids;
    }

    @Override
    public byte[] getParamData() {
        // The count comes from number, not ids.length. For example, number 2 with ids {3, 7} gives
        // {2, 3, 7}.
        return ByteBuffer.allocate(1 + ids.length).put((byte) number).put(ids).array();
    }
}
