/*
 * Builds the delete-reminders payload: a count byte followed by the id bytes.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;

import java.nio.ByteBuffer;

/**
 * Custom opcode 11: Deletes reminders: count, then one id byte each.
 */
public class ZiMiAlarmDeleteRemindsParam extends VendorCommonParam {
    private final int number;
    private final byte[] ids;

    public ZiMiAlarmDeleteRemindsParam(int number, byte[] ids) {
        super(11, 0, 0);
        this.number = number;
        this.ids = ids;
    }

    @Override
    public byte[] getParamData() {
        // The count byte is taken from number, independent of the array. Number 1 with ids {4}
        // gives {1, 4}.
        return ByteBuffer.allocate(1 + ids.length).put((byte) number).put(ids).array();
    }
}
