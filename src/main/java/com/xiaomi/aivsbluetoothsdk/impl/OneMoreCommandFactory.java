/*
 * Builds OneMore vendor commands from a numeric id through a stateless static method. Each command
 * carries the vendor and product IDs read from the given device info.
 */
package com.xiaomi.aivsbluetoothsdk.impl;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceInfo;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCmdWithResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorOneMore.command.OneMoreConfigAutoPlayCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorOneMore.command.OneMoreGetDeviceInfoCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorOneMore.param.OneMoreConfigAutoPlayParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorOneMore.param.OneMoreGetDeviceInfoParam;
import com.xiaomi.aivsbluetoothsdk.utils.XLog;

public class OneMoreCommandFactory {
    private static final String TAG = "OneMoreRcspCmds";
    public static CommandBase createCommand(BluetoothDeviceInfo device, int cmdId,
                                            BaseParam param) {
        VendorCmdWithResponse cmd = null;
        // device is dereferenced for both supported ids, so it must be non-null there; only
        // unsupported ids accept a null device.
        switch (cmdId) {
            case 1:
                // A null param defaults to OneMoreGetDeviceInfoParam(-1). A param of another type
                // throws ClassCastException at the cast.
                if (param == null) {
                    cmd = new OneMoreGetDeviceInfoCmd(device.getVendorID(), device.getProductID(),
                            new OneMoreGetDeviceInfoParam(-1));
                } else {
                    cmd = new OneMoreGetDeviceInfoCmd(device.getVendorID(), device.getProductID(),
                            (OneMoreGetDeviceInfoParam) param);
                }
                break;
            case 2:
                // For example, createCommand(info, 2, null) builds OneMoreConfigAutoPlayCmd with
                // OneMoreConfigAutoPlayParam(1) and the IDs from info.
                if (param == null) {
                    cmd = new OneMoreConfigAutoPlayCmd(device.getVendorID(), device.getProductID(),
                            new OneMoreConfigAutoPlayParam(1));
                } else {
                    cmd = new OneMoreConfigAutoPlayCmd(device.getVendorID(), device.getProductID(),
                            (OneMoreConfigAutoPlayParam) param);
                }
                break;
            default:
                cmd = null;
                // Unsupported ids return null after the id is logged in hex.
                XLog.e(TAG,
                        "Current not Support create this  Command:" + Integer.toHexString(cmdId));
                break;
        }
        return cmd;
    }
}
