package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data;

import java.nio.ByteBuffer;

/**
 * Light effect and light scene of the clock. Bytes: effect, scene.
 */
public class ZiMiLightEffect {
    private int lightEffect;
    private int lightSence;

    public int getLightEffect() {
        return lightEffect;
    }

    public void setLightEffect(int lightEffect) {
        this.lightEffect = lightEffect;
    }

    public int getLightSence() {
        return lightSence;
    }

    public void setLightSence(int lightSence) {
        this.lightSence = lightSence;
    }

    /**
     * The bytes of this entry as the device stores them.
     */
    public byte[] toBytes() {
        ByteBuffer buffer = ByteBuffer.allocate(2);
        buffer.put((byte) lightEffect);
        buffer.put((byte) lightSence);
        return buffer.array();
    }

    /**
     * Reads one entry at the buffer's position; throws BufferUnderflowException when the bytes end
     * early.
     */
    public static ZiMiLightEffect read(ByteBuffer buffer) {
        ZiMiLightEffect item = new ZiMiLightEffect();
        item.lightEffect = buffer.get() & 0xFF;
        item.lightSence = buffer.get() & 0xFF;
        return item;
    }
}
