/*
 * Sends a boolean as a type 5 vendor entry of one byte, 1 for true and 0 for false, through
 * SetRunInfoCommand.
 */
package com.xiaomi.bluetooth.functions.device.runinfo.vendor;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.bluetooth.beans.bean.DeviceCmdResult;
import com.xiaomi.bluetooth.beans.bean.VendorData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.device.runinfo.SetRunInfoCommand;
import com.xiaomi.bluetooth.util.VendorDataUtils;

import io.reactivex.Single;

public class VendorFlagCommand {

    public Single<DeviceCmdResult<CommandBase>> update(XmBluetoothDeviceInfo bluetoothDeviceInfo, boolean state) {
        // The flag becomes the payload's only byte; no cached run info is read or updated.
        byte singleValue = (byte) (state ? 1 : 0);
        VendorData vendorData = new VendorData((byte) 5, (byte) 2,
                new byte[]{singleValue});
        return new SetRunInfoCommand().update(bluetoothDeviceInfo, VendorDataUtils.toParam(vendorData));
    }
}
