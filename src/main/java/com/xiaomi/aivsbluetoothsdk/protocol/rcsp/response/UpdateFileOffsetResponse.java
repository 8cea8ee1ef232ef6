/*
 * Reads a 4-byte big-endian offset and then a 2-byte big-endian length from the start of the
 * payload.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommonResponse;

import java.nio.ByteBuffer;

/**
 * Where the update-file flag lies in the firmware file (opcode 225): offset (4), length (2).
 */
public class UpdateFileOffsetResponse extends CommonResponse {
    private int updateFileFlagOffset;
    private int updateFileFlagLen;

    public int getUpdateFileFlagOffset() {
        return updateFileFlagOffset;
    }

    public int getUpdateFileFlagLen() {
        return updateFileFlagLen;
    }

    @Override
    protected void parse(byte[] data) {
        // Payloads under six bytes leave both fields at 0; bytes after the sixth are ignored.
        if (data.length >= 6) {
            ByteBuffer buffer = ByteBuffer.wrap(data);
            updateFileFlagOffset = buffer.getInt();
            // The mask keeps lengths from 0x8000 up positive, so bytes FF FF give 65535, not -1.
            updateFileFlagLen = buffer.getShort() & 0xFFFF;
        }
    }
}
