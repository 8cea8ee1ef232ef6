/*
 * Changes one side of the headset click configuration and sends the whole configuration back. It
 * reads the current bytes from the given run-info response through VendorDataUtils. It then
 * overwrites index 1 for the right side or index 0 for the left, and sends the bytes as a type 1
 * vendor entry through SetRunInfoCommand.
 */
package com.xiaomi.bluetooth.functions.device.runinfo.vendor;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.GetDeviceRunInfoResponse;
import com.xiaomi.bluetooth.beans.bean.DeviceCmdResult;
import com.xiaomi.bluetooth.beans.bean.VendorData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.device.runinfo.SetRunInfoCommand;
import com.xiaomi.bluetooth.util.VendorDataUtils;

import io.reactivex.Single;

public class HeadSetClickConfigCommand {

    public Single<DeviceCmdResult<CommandBase>> update(XmBluetoothDeviceInfo deviceInfo, int newConfig, boolean isRight,
                                                       GetDeviceRunInfoResponse response) {
        // The other side's byte is kept from the response, so the array needs at least two
        // entries. newConfig keeps only its low 8 bits, so 0x102 is written as 0x02.
        byte[] clickOriginalBytes = VendorDataUtils.getHeadSetClickConfig(response, deviceInfo.getVid(), deviceInfo.getPid());

        if (isRight) {
            clickOriginalBytes[1] = (byte) newConfig;
        } else {
            clickOriginalBytes[0] = (byte) newConfig;
        }
        VendorData vendorData = new VendorData((byte) 1, (byte) 3, clickOriginalBytes);
        return new SetRunInfoCommand().update(deviceInfo, VendorDataUtils.toParam(vendorData));
    }
}
