/*
 * Stands for a config id whose value carries no data: parsing ignores the bytes and building
 * yields an empty array, so createCommonConfig sets length 2.
 */
package com.xiaomi.bluetooth.functions.config.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.data.CommonConfig;

public class EmptyConfig extends BaseConfig {

    public EmptyConfig(int configId) {
        super(configId);
    }

    public EmptyConfig(CommonConfig commonConfig) {
        super(commonConfig);
    }

    @Override
    void parseValues(byte[] values) {

    }

    @Override
    byte[] buildValues() {
        return new byte[0];
    }
}
