/*
 * Connection state snapshot made of an integer state code and a message string, both settable
 * after construction; the no-argument constructor leaves the code at 0 and the message null, and
 * toString prints both as they stand.
 */
package com.xiaomi.bluetooth.beans.bean;

public class DeviceConnectStateInfo {
    private int   mConnectState;
    private String mConnectMessage;

    public DeviceConnectStateInfo() {
    }

    public DeviceConnectStateInfo(int connectState, String connectMessage) {
        mConnectState = connectState;
        mConnectMessage = connectMessage;
    }

    public String getConnectMessage() {
        return mConnectMessage;
    }

    public int getConnectState() {
        return mConnectState;
    }

    public void setConnectMessage(String connectMessage) {
        mConnectMessage = connectMessage;
    }

    public void setConnectState(int connectState) {
        mConnectState = connectState;
    }

    @Override
    public String toString() {
        return "DeviceConnectStateInfo{" +
                "mConnectState=" + mConnectState +
                ", mConnectMessage=" + mConnectMessage +
                '}';
    }
}
