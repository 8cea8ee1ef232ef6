package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.response;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data.ZiMiRemind;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Reminders read from the clock (custom opcode 7): count, then the reminders. A truncated entry ends the list.
 */
public class ZiMiAlarmGetRemindsResponse extends VendorCommonResponse {
    private int number;
    private final List<ZiMiRemind> remindList = new ArrayList<>();

    public int getNumber() {
        return number;
    }

    public List<ZiMiRemind> getRemindList() {
        return remindList;
    }

    @Override
    protected void parse(byte[] data) {
        remindList.clear();
        if (data.length == 0) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data);
        number = buffer.get() & 0xFF;
        try {
            for (int i = 0; i < number; i++) {
                remindList.add(ZiMiRemind.read(buffer));
            }
        } catch (BufferUnderflowException e) {
            // truncated: keep the entries read so far
        }
    }
}
