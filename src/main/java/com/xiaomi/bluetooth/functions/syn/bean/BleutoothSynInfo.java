/*
 * Describes one device to sync, with flags for how it should be connected, and orders entries for
 * SynConnectOperation's priority queue. equals and hashCode look only at the BluetoothDeviceExt,
 * so the queue's duplicate check works per device.
 */
package com.xiaomi.bluetooth.functions.syn.bean;

import android.bluetooth.BluetoothDevice;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;

public class BleutoothSynInfo implements Comparable<BleutoothSynInfo> {
    /**
     * Shared, mutable through its setters, and has a null device, so it equals only itself.
     */
    public static BleutoothSynInfo EMPTY = new BleutoothSynInfo();

    private boolean sppDirectly;
    private boolean connectBle;
    private boolean historyConnect;
    private boolean scanSyn;
    private BluetoothDeviceExt bluetoothDeviceExt;

    private static final int FLAG_SPP = 4;
    private static final int FLAG_BLE = 2;
    private static final int FLAG_HISTORY = 1;
    private static final int FLAG_ALL = 7;

    public BleutoothSynInfo() {
    }

    /**
     * isSlide is stored as sppDirectly, and historyConnect is always set to true.
     */
    public BleutoothSynInfo(boolean isSlide, boolean isConnectBle, BluetoothDeviceExt device) {
        this.sppDirectly = isSlide;
        this.historyConnect = true;
        this.connectBle = isConnectBle;
        this.bluetoothDeviceExt = device;
    }

    @Override
    public int compareTo(BleutoothSynInfo o) {
        // Any history entry also ORs in FLAG_ALL, so it scores 7 whatever its other flags are.
        // Otherwise SPP adds 4 and BLE adds 2. A higher score compares as smaller and so comes to
        // the queue head first. Example: this SPP-only (4) against other BLE-only (2): 2 >= 4 is
        // false, so -1 is returned and this goes first. 0 is never returned.
        int oFlag = 0;
        int flag = 0;
        if (o.isSppDirectly()) {
            oFlag |= FLAG_SPP;
        }
        if (o.isConnectBle()) {
            oFlag |= FLAG_BLE;
        }
        if (o.isHistoryConnect()) {
            oFlag |= FLAG_HISTORY;
        }
        if (o.isHistoryConnect()) {
            oFlag |= FLAG_ALL;
        }


        if (isSppDirectly()) {
            flag |= FLAG_SPP;
        }
        if (isConnectBle()) {
            flag |= FLAG_BLE;
        }
        if (isHistoryConnect()) {
            flag |= FLAG_HISTORY;
        }
        if (isHistoryConnect()) {
            flag |= FLAG_ALL;
        }
        return oFlag >= flag ? 1 : -1;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof BleutoothSynInfo)) {
            return false;
        }
        // With no device, the instance equals only itself, which the this == obj check already
        // covers.
        if (getBluetoothDeviceExt() == null) {
            return false;
        }
        return getBluetoothDeviceExt().equals(((BleutoothSynInfo) obj).getBluetoothDeviceExt());
    }

    public BluetoothDeviceExt getBluetoothDeviceExt() {
        return bluetoothDeviceExt;
    }

    @Override
    public int hashCode() {
        // Falls back to the identity hash when the device is null, matching equals.
        return getBluetoothDeviceExt() == null ? super.hashCode() : getBluetoothDeviceExt().hashCode();
    }

    public boolean isConnectBle() {
        return connectBle;
    }

    public boolean isHistoryConnect() {
        return historyConnect;
    }

    public boolean isScanSyn() {
        return scanSyn;
    }

    public boolean isSppDirectly() {
        return sppDirectly;
    }

    /**
     * Wraps the platform device in a new BluetoothDeviceExt, replacing any device set earlier.
     */
    public void setBluetoothDevice(BluetoothDevice device) {
        this.bluetoothDeviceExt = new BluetoothDeviceExt(device);
    }

    public void setBluetoothDeviceExt(BluetoothDeviceExt bluetoothDeviceExt) {
        this.bluetoothDeviceExt = bluetoothDeviceExt;
    }

    public void setConnectBle(boolean connectBle) {
        this.connectBle = connectBle;
    }

    public void setHistoryConnect(boolean historyConnect) {
        this.historyConnect = historyConnect;
    }

    public void setScanSyn(boolean scanSyn) {
        this.scanSyn = scanSyn;
    }

    public void setSppDirectly(boolean sppDirectly) {
        this.sppDirectly = sppDirectly;
    }

    @Override
    public String toString() {
        // Prints only the device address, or "null" when no device is set.
        return "BleutoothSynInfo{" +
                "mIsSppDirectly=" + sppDirectly +
                ", mIsConnectBle=" + connectBle +
                ", mIsHistoryConnect=" + historyConnect +
                ", mIsScanSyn=" + scanSyn +
                ", mBluetoothDeviceExt=" + (bluetoothDeviceExt == null ? "null" : bluetoothDeviceExt.getAddress()) +
                '}';
    }
}
