/*
 * Carries the outcome of deleting one device: the device, an error code and a message.
 */
package com.xiaomi.bluetooth.beans.bean;

/**
 * 删除设备的结果
 */
public class XmDeleteDeviceResult {
    /**
     * Success marker is negative, not zero; a freshly built result has errorCode 0, which does not
     * equal this value.
     */
    public static final int SUCCESS_CODE = -1000;

    private XmBluetoothDeviceInfo mBluetoothDevice;

    private int errorCode;

    private String errorMsg;

    public XmBluetoothDeviceInfo getBluetoothDevice() {
        return mBluetoothDevice;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setBluetoothDevice(XmBluetoothDeviceInfo bluetoothDevice) {
        mBluetoothDevice = bluetoothDevice;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "XmDeleteDeviceResult{" +
                "mBluetoothDevice=" + mBluetoothDevice +
                ", errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
