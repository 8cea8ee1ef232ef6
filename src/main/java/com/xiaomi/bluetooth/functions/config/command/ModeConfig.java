/*
 * Base for configs whose value is a single mode byte; parsing takes the first byte with its sign
 * and building writes the low eight bits of mode back.
 */
package com.xiaomi.bluetooth.functions.config.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.data.CommonConfig;

public abstract class ModeConfig extends BaseConfig {

    private int mode;

    public ModeConfig(int configId) {
        super(configId);
    }

    public ModeConfig(CommonConfig commonConfig) {
        super(commonConfig);
    }

    @Override
    void parseValues(byte[] values) {
        // Needs a non-empty value; 0xFF reads as mode -1, and setMode(256) would be built as 0.
        mode = values[0];
    }

    @Override
    byte[] buildValues() {
        return new byte[]{(byte) mode};
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
