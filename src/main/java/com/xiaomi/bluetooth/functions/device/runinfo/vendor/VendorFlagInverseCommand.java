/*
 * Sends a boolean as a type 6 vendor entry of one byte through SetRunInfoCommand, with the value
 * inverted.
 */
package com.xiaomi.bluetooth.functions.device.runinfo.vendor;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.bluetooth.beans.bean.DeviceCmdResult;
import com.xiaomi.bluetooth.beans.bean.VendorData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.device.runinfo.SetRunInfoCommand;
import com.xiaomi.bluetooth.util.VendorDataUtils;

import io.reactivex.Single;

public class VendorFlagInverseCommand {

    public Single<DeviceCmdResult<CommandBase>> update(XmBluetoothDeviceInfo bluetoothDeviceInfo, boolean state) {
        // Inverted relative to VendorFlagCommand: true is written as 0 and false as 1.
        byte siblingValue = (byte) (state ? 0 : 1);
        VendorData vendorData = new VendorData((byte) 6, (byte) 2,
                new byte[]{siblingValue});
        return new SetRunInfoCommand().update(bluetoothDeviceInfo, VendorDataUtils.toParam(vendorData));
    }
}
