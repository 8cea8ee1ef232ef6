/*
 * Mutable holder for a list of BluetoothBean entries, a list of IMEI strings and a mode string,
 * with no checks on any of them.
 */
package com.xiaomi.xiaoailite.model;

import java.util.ArrayList;

public class ItemBeanPayload {
    private ArrayList<BluetoothBean> bound;

    private ArrayList<String> imeis;

    private String mode;

    /**
     * Returns the stored list itself, so changes the caller makes are visible here; null until
     * setBound is called.
     */
    public ArrayList<BluetoothBean> getBound() {
        return bound;
    }

    public ArrayList<String> getImeis() {
        return imeis;
    }

    public String getMode() {
        return mode;
    }

    public void setBound(ArrayList<BluetoothBean> bound) {
        this.bound = bound;
    }

    public void setImeis(ArrayList<String> imeis) {
        this.imeis = imeis;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
