package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data;

import java.nio.ByteBuffer;

/**
 * What a gesture on an earbud does. Bytes: key (which earbud), operation (gesture), definition
 * (function), extension.
 */
public class ZimiFunctionKey {
    private int keyType;
    private int keyOperation;
    private int keyDefinition;
    private int keyExtend;

    public int getKeyType() {
        return keyType;
    }

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    public int getKeyOperation() {
        return keyOperation;
    }

    public void setKeyOperation(int keyOperation) {
        this.keyOperation = keyOperation;
    }

    public int getKeyDefinition() {
        return keyDefinition;
    }

    public void setKeyDefinition(int keyDefinition) {
        this.keyDefinition = keyDefinition;
    }

    public int getKeyExtend() {
        return keyExtend;
    }

    public void setKeyExtend(int keyExtend) {
        this.keyExtend = keyExtend;
    }

    /**
     * The bytes of this entry as the device stores them.
     */
    public byte[] toBytes() {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.put((byte) keyType);
        buffer.put((byte) keyOperation);
        buffer.put((byte) keyDefinition);
        buffer.put((byte) keyExtend);
        return buffer.array();
    }

    /**
     * Reads one entry at the buffer's position; throws BufferUnderflowException when the bytes end
     * early.
     */
    public static ZimiFunctionKey read(ByteBuffer buffer) {
        ZimiFunctionKey item = new ZimiFunctionKey();
        item.keyType = buffer.get() & 0xFF;
        item.keyOperation = buffer.get() & 0xFF;
        item.keyDefinition = buffer.get() & 0xFF;
        item.keyExtend = buffer.get() & 0xFF;
        return item;
    }
}
