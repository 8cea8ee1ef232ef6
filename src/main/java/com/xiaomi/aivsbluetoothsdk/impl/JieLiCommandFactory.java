/*
 * Maps a numeric JieLi RCSP command id to a new command object through a stateless static method.
 */
package com.xiaomi.aivsbluetoothsdk.impl;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithParamAndResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.GetDeviceRunInfoCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.GetDeviceRunInfoParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.command.NotifyClassicBluetoothWakeUpCmd;
import com.xiaomi.aivsbluetoothsdk.utils.XLog;

public class JieLiCommandFactory {

    private static final String TAG = "JieLiRcspCmds";

    public static CommandBase createCommand(int cmdId, BaseParam param) {
        CommandWithParamAndResponse cmd = null;
        switch (cmdId) {
            case 9:
                // A null param defaults to GetDeviceRunInfoParam(-1). A non-null param of another
                // type throws ClassCastException at the cast.
                if (param == null) {
                    cmd = new GetDeviceRunInfoCmd(
                            new GetDeviceRunInfoParam(-1));
                } else {
                    cmd = new GetDeviceRunInfoCmd((GetDeviceRunInfoParam) param);
                }
                break;
            case 11:
                // The param argument is ignored for this id.
                cmd = new NotifyClassicBluetoothWakeUpCmd();
                break;
            default:
                cmd = null;
                // Unknown ids return null after the id is logged in hex; for example, 26 is logged
                // as 1a.
                XLog.e(TAG, "Current not Support create this  Command:" + Integer.toHexString(cmdId));
                break;
        }
        return cmd;
    }
}
