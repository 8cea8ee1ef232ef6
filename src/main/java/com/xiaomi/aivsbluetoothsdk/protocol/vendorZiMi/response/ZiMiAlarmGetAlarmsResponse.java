package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.response;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data.ZiMiAlarm;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Alarms read from the clock (custom opcode 2): count, then the alarms. A truncated entry ends the list.
 */
public class ZiMiAlarmGetAlarmsResponse extends VendorCommonResponse {
    private int number;
    private final List<ZiMiAlarm> alarmList = new ArrayList<>();

    public int getNumber() {
        return number;
    }

    public List<ZiMiAlarm> getalarmList() {
        return alarmList;
    }

    @Override
    protected void parse(byte[] data) {
        alarmList.clear();
        if (data.length == 0) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data);
        number = buffer.get() & 0xFF;
        try {
            for (int i = 0; i < number; i++) {
                alarmList.add(ZiMiAlarm.read(buffer));
            }
        } catch (BufferUnderflowException e) {
            // truncated: keep the entries read so far
        }
    }
}
