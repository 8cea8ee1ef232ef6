/*
 * Context for a state chain that reacts to a device's active change. Each deviceActiveChange call
 * hands the context to the current state, which may install the next state and call again. The
 * states share the resolved device info and the subject that publishes it.
 */
package com.xiaomi.bluetooth.functions.devicestate;

import android.bluetooth.BluetoothDevice;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;

import io.reactivex.subjects.PublishSubject;

/**
 * Holds the device and the current state of the active-change state chain.
 */
public class DeviceActiveContext {

    /**
     * Starts at NotOwnDeviceState and is replaced as the chain advances. It is never reset, so a
     * later call resumes from the state where the chain last stopped.
     */
    private DeviceActiveState activeState;
    /**
     * Null until NotOwnDeviceState finds the device in the connection list; later states read it.
     */
    private XmBluetoothDeviceInfo deviceInfo;
    private BluetoothDevice bluetoothDevice;
    /**
     * Must be set before NotFirstState handles an active device, because that state calls onNext
     * on it.
     */
    private PublishSubject<XmBluetoothDeviceInfo> deviceInfoSubject;

    public DeviceActiveContext(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
        this.activeState = new NotOwnDeviceState();
    }

    /**
     * States advance by calling this method again, so one call can pass through several states.
     */
    public void deviceActiveChange() {
        activeState.onDeviceActiveChange(this);
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public DeviceActiveState getDeviceActiveState() {
        return this.activeState;
    }

    public PublishSubject<XmBluetoothDeviceInfo> getDeviceInfoPublishSubject() {
        return deviceInfoSubject;
    }

    public XmBluetoothDeviceInfo getXmBluetoothDeviceInfo() {
        return deviceInfo;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public void setDeviceActiveState(DeviceActiveState activeState) {
        this.activeState = activeState;
    }

    public void setDeviceInfoPublishSubject(PublishSubject<XmBluetoothDeviceInfo> deviceInfoSubject) {
        this.deviceInfoSubject = deviceInfoSubject;
    }

    public void setXmBluetoothDeviceInfo(XmBluetoothDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
