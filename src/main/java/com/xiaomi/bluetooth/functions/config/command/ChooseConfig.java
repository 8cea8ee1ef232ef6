/*
 * Holds an open flag and a 0-255 count under config id 13, packed as two bytes; getChoose and
 * setChoose fold both into one number where 0 means closed.
 */
package com.xiaomi.bluetooth.functions.config.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.data.CommonConfig;

public class ChooseConfig extends BaseConfig {

    private boolean open;
    private int useTime;

    public ChooseConfig() {
        super(13);
    }

    public ChooseConfig(CommonConfig commonConfig) {
        super(commonConfig);
    }

    @Override
    void parseValues(byte[] values) {
        // Expects at least two bytes; the second is masked to 0-255 so 0xFF reads as 255, not -1.
        open = values[0] == 1;
        useTime = values[1] & 0xFF;
    }

    @Override
    byte[] buildValues() {
        return new byte[]{(byte) (open ? 1 : 0), (byte) useTime};
    }

    public int getChoose() {
        if (open) {
            return useTime;
        }
        return 0;
    }

    public int getUseTime() {
        return useTime;
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * setChoose(300) stores open true and useTime 44, since the cast keeps only the low eight
     * bits; setChoose(-1) stores 255; setChoose(0) clears both.
     */
    public void setChoose(int choose) {
        byte useTime;
        if (choose == 0) {
            useTime = 0;
            open = false;
        } else {
            open = true;
            useTime = (byte) choose;
        }
        this.useTime = useTime & 0xFF;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setUseTime(byte useTime) {
        this.useTime = useTime & 0xFF;
    }
}
