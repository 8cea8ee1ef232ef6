/*
 * Holds a battery reading as display text, the device type, and whether the reading succeeded. The
 * no-argument constructor marks a failure and sets no text. The other constructors mark success,
 * and the third builds the text from raw electric data.
 */
package com.xiaomi.bluetooth.functions.button;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.beans.bean.XmElectricInfo;
import com.xiaomi.bluetooth.functions.device.action.DeviceAction;
import com.xiaomi.bluetooth.functions.device.action.DeviceActionManager;

public class DeviceElectricInfo {
    private String mElectric;
    private String deviceType;
    private State state;


    public DeviceElectricInfo() {
        this.state = State.FAIL;
    }

    public DeviceElectricInfo(String electric, String deviceType) {
        this.mElectric = electric;
        this.deviceType = deviceType;
        this.state = State.SUCCESS;
    }

    /**
     * The device's own DeviceAction formats multi-value data. Otherwise the first voltage is shown
     * as a percent, so a first value of 80 gives "80%".
     */
    public DeviceElectricInfo(XmBluetoothDeviceInfo deviceInfo, XmElectricInfo xmElectricInfo, String deviceType) {
        DeviceAction deviceAction = DeviceActionManager.getInstance().getAction(deviceInfo);
        if (xmElectricInfo.isMorePower()) {
            this.mElectric = deviceAction.getElectric(xmElectricInfo);
        } else {
            this.mElectric = xmElectricInfo.getVoltages()[0] + "%";
        }
        this.deviceType = deviceType;
        this.state = State.SUCCESS;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getElectric() {
        return mElectric;
    }

    public State getState() {
        return state;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setElectric(String electric) {
        this.mElectric = electric;
    }

    public void setState(State state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "DeviceElectricInfo{" +
                "mElectric='" + mElectric + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", state=" + state +
                '}';
    }

    /**
     * The failure state carries null electric and type unless they are set later.
     */
    public enum State {
        SUCCESS,
        FAIL;

        private State() {
        }
    }
}
