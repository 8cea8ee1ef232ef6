/*
 * Maps an ANC key code to one set-run-info vendor payload and sends it. The accepted codes depend
 * on the device's cached run info from RunInfoManager. If any vendor entry's formatted type is 3,
 * the wider set of codes is accepted; otherwise a raw type 0 entry allows only the basic ones.
 * Missing run info or an unmapped code produces a BaseError with a fixed sub-code, and nothing is
 * sent.
 */
package com.xiaomi.bluetooth.functions.device.runinfo.vendor;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.bluetooth.beans.bean.DeviceCmdResult;
import com.xiaomi.bluetooth.beans.bean.VendorData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.device.runinfo.RunInfoManager;
import com.xiaomi.bluetooth.functions.device.runinfo.SetRunInfoCommand;
import com.xiaomi.bluetooth.util.VendorDataUtils;

import io.reactivex.Single;

import java.util.List;

public class AncModeCommand {
    /**
     * Set on the locally built error when no payload can be made, so callers can tell "not
     * supported" apart from a device error.
     */
    public static final int UNSUPPORTED_SUB_CODE = -256;

    /**
     * Null while RunInfoManager holds no run info for this device. Any type 3 entry takes
     * precedence over type 0 entries, whatever their order in the list.
     */
    private VendorData findVendorData(int keyCode, XmBluetoothDeviceInfo bluetoothDeviceInfo) {
        if (RunInfoManager.getInstance().getRunInfo(bluetoothDeviceInfo.getBluetoothDeviceExt()) == null) {
            return null;
        }
        List<VendorData> vendorDatas = RunInfoManager.getInstance()
                .getRunInfo(bluetoothDeviceInfo.getBluetoothDeviceExt()).getVendorDatas();
        // a formatted type of 3 enables the extra levels, a raw type of 0 only the basic ones
        for (VendorData vendorData : vendorDatas) {
            // This loop compares the type after formatType with the device's vid and pid, while
            // the next loop compares the raw type.
            if (VendorDataUtils.formatType(vendorData.getType(), bluetoothDeviceInfo.getVid(), bluetoothDeviceInfo.getPid()) == 3) {
                return buildVendorData(keyCode, true);
            }
        }
        for (VendorData vendorData : vendorDatas) {
            if (vendorData.getType() == 0) {
                return buildVendorData(keyCode, false);
            }
        }
        // Reached when the list has no matching entry, including when it is empty.
        return null;
    }

    /**
     * Each payload has first bytes 0 and 2 and a single value byte; isSibling only widens which
     * codes produce one. For example, keyCode 5 gives 0x05 with isSibling and 0x00 without it, and
     * keyCode 15 without isSibling gives null.
     */
    private VendorData buildVendorData(int keyCode, boolean isSibling) {
        VendorData vendorData = null;
        switch (keyCode) {
            case 0:
            case 5:
                if (isSibling) {
                    vendorData = new VendorData((byte) 0, (byte) 2, new byte[]{0x05});
                } else {
                    vendorData = new VendorData((byte) 0, (byte) 2, new byte[]{0x00});
                }
                break;
            // Codes 1 and 255 both map to 0x01 whether or not isSibling is set.
            case 1:
            case 255:
                vendorData = new VendorData((byte) 0, (byte) 2, new byte[]{0x01});
                break;
            case 15:
                if (isSibling) {
                    vendorData = new VendorData((byte) 0, (byte) 2, new byte[]{0x0F});
                }
                break;
            case 30:
                if (isSibling) {
                    vendorData = new VendorData((byte) 0, (byte) 2, new byte[]{0x1E});
                }
                break;
            // Any other code yields null, which update reports as unsupported.
            default:
                break;
        }
        return vendorData;
    }

    /**
     * The error path returns an already-completed Single and never contacts the device.
     */
    public Single<DeviceCmdResult<CommandBase>> update(XmBluetoothDeviceInfo bluetoothDeviceInfo, int keyCode) {
        VendorData vendorData = findVendorData(keyCode, bluetoothDeviceInfo);
        if (vendorData == null) {
            BaseError error = new BaseError();
            error.setSubCode(UNSUPPORTED_SUB_CODE);
            return Single.just(new DeviceCmdResult<>(error, bluetoothDeviceInfo.getBluetoothDeviceExt()));
        }
        return new SetRunInfoCommand().update(bluetoothDeviceInfo, VendorDataUtils.toParam(vendorData));
    }
}
