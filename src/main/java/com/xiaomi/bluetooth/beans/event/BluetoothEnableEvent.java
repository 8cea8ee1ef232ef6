/*
 * Carries two adapter flags, bEnabled and bHasBle, stored as given. It mirrors
 * BaseBluetoothEvent.OnAdapterStatus in fields and toString layout, but it implements no
 * interface.
 */
package com.xiaomi.bluetooth.beans.event;

public class BluetoothEnableEvent {

    private boolean bEnabled;
    private boolean bHasBle;

    public BluetoothEnableEvent(boolean bEnabled, boolean bHasBle) {
        this.bEnabled = bEnabled;
        this.bHasBle = bHasBle;
    }

    public boolean isbEnabled() {
        return bEnabled;
    }

    public void setbEnabled(boolean bEnabled) {
        this.bEnabled = bEnabled;
    }

    public boolean isbHasBle() {
        return bHasBle;
    }

    public void setbHasBle(boolean bHasBle) {
        this.bHasBle = bHasBle;
    }

    @Override
    public String toString() {
        return "BluetoothEnableEvent{" +
                "bEnabled=" + bEnabled +
                ", bHasBle=" + bHasBle +
                '}';
    }
}
