/*
 * One-byte mode config under id 4: isOpen is true only for mode 1, and changeState writes 0 for
 * true and 1 for false.
 */
package com.xiaomi.bluetooth.functions.config.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.data.CommonConfig;

public class ToggleModeConfig extends ModeConfig {
    public ToggleModeConfig() {
        super(4);
    }

    public ToggleModeConfig(CommonConfig commonConfig) {
        super(commonConfig);
    }

    public void changeState(boolean open) {
        setMode(open ? 0 : 1);
    }

    public boolean isOpen() {
        return getMode() == 1;
    }
}
