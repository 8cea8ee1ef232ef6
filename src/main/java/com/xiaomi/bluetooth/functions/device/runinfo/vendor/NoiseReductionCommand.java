/*
 * Sends a noise-reduction level as a type 4 vendor entry holding one byte, through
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

public class NoiseReductionCommand {
    public Single<DeviceCmdResult<CommandBase>> updateNoise(XmBluetoothDeviceInfo bluetoothDeviceInfo, int level) {
        // The cast keeps only the low 8 bits, so a level of 256 is sent as 0 and 255 as the signed
        // byte -1.
        VendorData vendorData = new VendorData((byte) 4, (byte) 2, new byte[]{(byte) level});
        return new SetRunInfoCommand().update(bluetoothDeviceInfo, VendorDataUtils.toParam(vendorData));
    }
}
