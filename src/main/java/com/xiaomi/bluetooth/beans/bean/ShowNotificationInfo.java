/*
 * Holds the device info plus two flags, needGuide and upGrade, for a notification request. The
 * constructor sets only the device, so both flags start false until set. Every setter returns
 * this, so a caller can build one in a single chained expression.
 */
package com.xiaomi.bluetooth.beans.bean;

/**
 * @description: 发布蓝牙通知栏的Bean
 */
public class ShowNotificationInfo {

    private XmBluetoothDeviceInfo mXmBluetoothDeviceInfo;
    private boolean needGuide;
    private boolean upGrade;

    public ShowNotificationInfo(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
        mXmBluetoothDeviceInfo = xmBluetoothDeviceInfo;
    }

    public XmBluetoothDeviceInfo getXmBluetoothDeviceInfo() {
        return mXmBluetoothDeviceInfo;
    }

    public boolean isNeedGuide() {
        return needGuide;
    }

    public boolean isUpGrade() {
        return upGrade;
    }

    public ShowNotificationInfo setNeedGuide(boolean needGuide) {
        this.needGuide = needGuide;
        return this;
    }

    public ShowNotificationInfo setUpGrade(boolean upGrade) {
        this.upGrade = upGrade;
        return this;
    }

    /**
     * Replaces the device reference and returns this, like the two flag setters.
     */
    public ShowNotificationInfo setXmBluetoothDeviceInfo(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
        mXmBluetoothDeviceInfo = xmBluetoothDeviceInfo;
        return this;
    }
}
