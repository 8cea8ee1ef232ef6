/*
 * Builds vendor command objects from a numeric type code. Vendor and product IDs come from the
 * device info, and the parameter is either the caller's or a default one. Unknown types are logged
 * and yield null, so callers must check the result.
 */
package com.xiaomi.aivsbluetoothsdk.impl;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceInfo;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorJieLi.command.AI2000GetDeviceInfoCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorJieLi.command.AI2000SetFMCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorJieLi.param.AI2000GetDeviceInfoParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorJieLi.param.AI2000SetFMParam;
import com.xiaomi.aivsbluetoothsdk.utils.XLog;

public class AI2000CmdFactory {
    private static final String TAG = "AI2000RcspCmds";

    /**
     * Type 1 yields an AI2000GetDeviceInfoCmd and type 2 an AI2000SetFMCmd. deviceInfo must be
     * non-null, and a non-null param must be an instance of the matching parameter class, or the
     * cast throws ClassCastException.
     */
    public static CommandBase createCommand(BluetoothDeviceInfo deviceInfo, int type, BaseParam param){
        CommandBase command = null;
        switch (type) {
            case 1:
                if(param== null){
                    // A null param falls back to a default parameter built with -1.
                    command = new AI2000GetDeviceInfoCmd(deviceInfo.getVendorID(),deviceInfo.getProductID(),
                            new AI2000GetDeviceInfoParam(-1));
                }else{
                    command = new AI2000GetDeviceInfoCmd(deviceInfo.getVendorID(),deviceInfo.getProductID(),(AI2000GetDeviceInfoParam) param);
                }
                break;
            case 2:
                if(param == null) {
                    // A null param falls back to a default parameter built with 0.
                    command = new AI2000SetFMCmd(deviceInfo.getVendorID(), deviceInfo.getProductID(),
                            new AI2000SetFMParam(0));
                }  else {
                    command = new AI2000SetFMCmd(deviceInfo.getVendorID(), deviceInfo.getProductID(),
                            (AI2000SetFMParam) param);
                }
                break;
            default:
                // The type is logged in hex, so an unsupported type 10 appears as "a".
                XLog.e(TAG, "Current not Support create this  Command:" + Integer.toHexString(type));
                break;
        }
        return command;
    }

}
