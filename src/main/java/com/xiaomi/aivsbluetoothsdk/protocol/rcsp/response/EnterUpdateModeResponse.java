/*
 * Decodes the device's reply to entering update mode: a flag byte, then a big-endian offset,
 * length and CRC flag that say where the first block starts.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommonResponse;

import java.nio.ByteBuffer;

/**
 * Answer to entering update mode (opcode 227): can-update flag (1, 0 proceeds), first block offset
 * (4) and length (2), CRC32 flag (1, 1 when blocks carry a CRC32).
 */
public class EnterUpdateModeResponse extends CommonResponse {
    /**
     * Stays -1 when the payload is empty, which keeps it apart from the proceed value 0.
     */
    private int canUpdateFlag = -1;
    private int firstDataOffsetAddr;
    private int firstDataLen;
    private int crc32Flag;

    public int getCanUpdateFlag() {
        return canUpdateFlag;
    }

    public int getFirstDataOffsetAddr() {
        return firstDataOffsetAddr;
    }

    public int getFirstDataLen() {
        return firstDataLen;
    }

    public int getCRC32Flag() {
        return crc32Flag;
    }

    @Override
    protected void parse(byte[] data) {
        if (data.length >= 1) {
            canUpdateFlag = data[0] & 0xFF;
        }
        // The trailing fields are read only when all 8 bytes are present. E.g. 00 00 00 10 00 02
        // 00 01 gives flag 0, offset 4096, length 512, CRC flag 1.
        if (data.length >= 8) {
            // wrap sets the position to 1, skipping the flag byte, and ByteBuffer reads big-endian
            // by default.
            ByteBuffer buffer = ByteBuffer.wrap(data, 1, 7);
            firstDataOffsetAddr = buffer.getInt();
            firstDataLen = buffer.getShort() & 0xFFFF;
            crc32Flag = buffer.get() & 0xFF;
        }
    }
}
