/*
 * Pairs a device info with a deletion flag. The no-argument constructor leaves the device null and
 * the flag false. toString embeds the device's own toString, which reads its address bytes and
 * firmware version from the wrapped ext, so the device must have its ext set before printing.
 */
package com.xiaomi.bluetooth.beans.bean;

public class XmHistoryDeviceInfo {
    private XmBluetoothDeviceInfo mXmBluetoothDeviceInfo;
    private boolean isDelete;

    public XmHistoryDeviceInfo() {
    }

    public XmHistoryDeviceInfo(XmBluetoothDeviceInfo xmBluetoothDeviceInfo,
                               boolean isDelete) {
        this.mXmBluetoothDeviceInfo = xmBluetoothDeviceInfo;
        this.isDelete = isDelete;
    }

    public boolean getIsDelete() {
        return isDelete;
    }

    public XmBluetoothDeviceInfo getMXmBluetoothDeviceInfo() {
        return mXmBluetoothDeviceInfo;
    }

    public void setIsDelete(boolean delete) {
        isDelete = delete;
    }

    public void setMXmBluetoothDeviceInfo(XmBluetoothDeviceInfo mXmBluetoothDeviceInfo) {
        this.mXmBluetoothDeviceInfo = mXmBluetoothDeviceInfo;
    }

    @Override
    public String toString() {
        return "XmHistoryDeviceInfo{" +
                "mXmBluetoothDeviceInfo=" + mXmBluetoothDeviceInfo +
                ", isDelete=" + isDelete +
                '}';
    }
}
