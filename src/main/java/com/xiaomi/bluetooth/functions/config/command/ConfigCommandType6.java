package com.xiaomi.bluetooth.functions.config.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.data.CommonConfig;

/**
 * Config id 6, the ear-fit check result the device reports: one result byte for the left ear
 * followed by one for the right ear (1 pass, 2 fail, 3 unknown; 9 and 10 give a reason the check
 * stopped). It is only received, never sent.
 */
public class ConfigCommandType6 extends BaseConfig {

    private int left;
    private int right;

    public ConfigCommandType6(CommonConfig commonConfig) {
        super(commonConfig);
    }

    @Override
    void parseValues(byte[] values) {
        left = values[0];
        right = values.length > 1 ? values[1] : 0;
    }

    @Override
    byte[] buildValues() {
        return new byte[]{(byte) left, (byte) right};
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }
}
