/*
 * Maps a device's vendor and product ids to a device action. It checks three exact id pairs in
 * order and falls back to the base action.
 */
package com.xiaomi.bluetooth.functions.devicefactory;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.device.action.ZimiB508DeviceAction;
import com.xiaomi.bluetooth.functions.device.action.BaseDeviceAction;
import com.xiaomi.bluetooth.functions.device.action.DeviceAction;
import com.xiaomi.bluetooth.functions.device.action.OtaDeviceAction;
import com.xiaomi.bluetooth.functions.device.action.ZimiWbs02DeviceAction;

/**
 * Picks the device action implementation by vendor id and product id.
 */
public class DefaultDeviceFactory implements DeviceFactory {

    @Override
    public DeviceAction factory(XmBluetoothDeviceInfo info) {
        // Both ids must match. Vendor 23117 covers two products, 47618 and 47620.
        if (info.getVid() == 23117 && info.getPid() == 47618) {
            return new ZimiB508DeviceAction(info);
        } else if (info.getVid() == 23117 && info.getPid() == 47620) {
            return new ZimiWbs02DeviceAction(info);
        } else if (info.getVid() == 10007 && info.getPid() == 20506) {
            return new OtaDeviceAction(info);
        } else {
            // Any other pair, including zero ids, gets the base action, so the factory never
            // returns null.
            return new BaseDeviceAction(info);
        }
    }
}
