package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommonResponse;

import java.nio.ByteBuffer;

/**
 * Answer to a firmware block (opcode 229): result (1, 0 ok), next block offset (4) and length (2),
 * both 0 when the transfer is complete, and the delay before the next block in ms (2).
 */
public class FirmwareUpdateBlockResponse extends CommonResponse {
    private int result = -1;
    private int nextUpdateBlockOffsetAddr;
    private int nextUpdateBlockLen;
    private int sendDelayMs;

    public int getResult() {
        return result;
    }

    public int getNextUpdateBlockOffsetAddr() {
        return nextUpdateBlockOffsetAddr;
    }

    public int getNextUpdateBlockLen() {
        return nextUpdateBlockLen;
    }

    public int getSendDelayMs() {
        return sendDelayMs;
    }

    @Override
    protected void parse(byte[] data) {
        if (data.length >= 1) {
            result = data[0] & 0xFF;
        }
        if (data.length >= 9) {
            ByteBuffer buffer = ByteBuffer.wrap(data, 1, 8);
            nextUpdateBlockOffsetAddr = buffer.getInt();
            nextUpdateBlockLen = buffer.getShort() & 0xFFFF;
            sendDelayMs = buffer.getShort() & 0xFFFF;
        }
    }
}
