/*
 * One-byte mode config under id 1: isOpen is true only for mode 2, and setOpenState writes 0 for
 * true and 2 for false.
 */
package com.xiaomi.bluetooth.functions.config.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.data.CommonConfig;

public class SwitchConfig extends ModeConfig {

    public SwitchConfig() {
        super(1);
    }

    public SwitchConfig(CommonConfig commonConfig) {
        super(commonConfig);
    }

    public boolean isOpen() {
        return getMode() == 2;
    }

    public void setOpenState(boolean open) {
        setMode(open ? 0 : 2);
    }
}
