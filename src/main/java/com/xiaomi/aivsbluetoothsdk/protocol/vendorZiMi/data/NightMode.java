package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data;

import java.nio.ByteBuffer;

/**
 * Night mode of the clock. Bytes: status (0 off, 1 on), start and end as minutes of the day (2
 * each).
 */
public class NightMode {
    private int status;
    private int startTime;
    private int endTime;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    /**
     * The bytes of this entry as the device stores them.
     */
    public byte[] toBytes() {
        ByteBuffer buffer = ByteBuffer.allocate(5);
        buffer.put((byte) status);
        buffer.putShort((short) startTime);
        buffer.putShort((short) endTime);
        return buffer.array();
    }

    /**
     * Reads one entry at the buffer's position; throws BufferUnderflowException when the bytes end
     * early.
     */
    public static NightMode read(ByteBuffer buffer) {
        NightMode item = new NightMode();
        item.status = buffer.get() & 0xFF;
        item.startTime = buffer.getShort() & 0xFFFF;
        item.endTime = buffer.getShort() & 0xFFFF;
        return item;
    }
}
