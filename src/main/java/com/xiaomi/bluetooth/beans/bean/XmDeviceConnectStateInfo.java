/*
 * Pairs an optional device info with an empty flag. The one-argument constructor leaves the device
 * null, so getXmBluetoothDeviceInfo can return null. toString prints only the device's classic
 * address, not the full info.
 */
package com.xiaomi.bluetooth.beans.bean;

public class XmDeviceConnectStateInfo {
    private boolean mIsEmpty;
    private XmBluetoothDeviceInfo mXmBluetoothDeviceInfo;

    public XmDeviceConnectStateInfo(boolean isEmpty) {
        mIsEmpty = isEmpty;
    }

    public XmDeviceConnectStateInfo(boolean isEmpty,
                                    XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
        mIsEmpty = isEmpty;
        mXmBluetoothDeviceInfo = xmBluetoothDeviceInfo;
    }

    public XmBluetoothDeviceInfo getXmBluetoothDeviceInfo() {
        return mXmBluetoothDeviceInfo;
    }

    public boolean isEmpty() {
        return mIsEmpty;
    }

    public void setEmpty(boolean empty) {
        mIsEmpty = empty;
    }

    public void setXmBluetoothDeviceInfo(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
        mXmBluetoothDeviceInfo = xmBluetoothDeviceInfo;
    }

    @Override
    public String toString() {
        return "XmDeviceConnectStateInfo{" +
                "mIsEmpty=" + mIsEmpty +
                ", mXmBluetoothDeviceInfo=" + (mXmBluetoothDeviceInfo == null ? "null" :
                mXmBluetoothDeviceInfo.getClassicAddress()) +
                '}';
    }
}
