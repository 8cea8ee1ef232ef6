/*
 * Holds two bytes, ancState then ancLevel, under config id 11, and converts them to and from the
 * raw value bytes of a CommonConfig.
 */
package com.xiaomi.bluetooth.functions.config.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.data.CommonConfig;

public class AncConfig extends BaseConfig {

    private byte ancState;
    private byte ancLevel;

    public AncConfig() {
        super(11);
    }

    public AncConfig(CommonConfig commonConfig) {
        super(commonConfig);
    }

    @Override
    void parseValues(byte[] values) {
        // A value shorter than two bytes is ignored, so both fields keep their default of 0
        // instead of the read throwing.
        if (values.length >= 2) {
            ancState = values[0];
            ancLevel = values[1];
        }
    }

    @Override
    byte[] buildValues() {
        return new byte[]{ancState, ancLevel};
    }

    public byte getAncLevel() {
        return ancLevel;
    }

    public byte getAncState() {
        return ancState;
    }

    public void setAncLevel(byte ancLevel) {
        this.ancLevel = ancLevel;
    }

    public void setAncState(byte ancState) {
        this.ancState = ancState;
    }

}
