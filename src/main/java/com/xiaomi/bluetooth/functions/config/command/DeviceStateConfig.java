/*
 * Holds two bytes, state then deviceType, under config id 9, and converts them to and from a
 * CommonConfig value.
 */
package com.xiaomi.bluetooth.functions.config.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.data.CommonConfig;

public class DeviceStateConfig extends BaseConfig {

    private byte state;
    private byte deviceType;

    public DeviceStateConfig() {
        super(9);
    }

    public DeviceStateConfig(CommonConfig commonConfig) {
        super(commonConfig);
    }

    @Override
    void parseValues(byte[] values) {
        // The value must hold at least two bytes, or the second read throws
        // ArrayIndexOutOfBoundsException.
        state = values[0];
        deviceType = values[1];
    }

    @Override
    byte[] buildValues() {
        return new byte[]{state, deviceType};
    }

    public byte getDeviceType() {
        return deviceType;
    }

    public byte getState() {
        return state;
    }

    public void setDeviceType(byte deviceType) {
        this.deviceType = deviceType;
    }

    public void setState(byte state) {
        this.state = state;
    }
}
