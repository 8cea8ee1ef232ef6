/*
 * Adapts a ByteBuffer to InputStream, reading from its current position so each read advances the
 * buffer itself.
 */
package com.xiaomi.xiaoailite.application.scanner.stream;

import java.io.InputStream;
import java.nio.ByteBuffer;

class ByteBufferInputStream extends InputStream {
    private ByteBuffer buffer;

    public ByteBufferInputStream(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public int read() {
        if (!buffer.hasRemaining()) {
            return -1;
        }
        // Masking turns signed bytes into 0–255, so -1 is returned only at end of data.
        return buffer.get() & 0xFF;
    }

    @Override
    public int read(byte[] bytes, int off, int len){
        if (!buffer.hasRemaining()) {
            return -1;
        }

        len = Math.min(len, buffer.remaining());
        buffer.get(bytes,off,len);
        return len;
    }
}
