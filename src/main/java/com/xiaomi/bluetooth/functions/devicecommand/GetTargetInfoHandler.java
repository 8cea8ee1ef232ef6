/*
 * Answers a device's target-info request by casting the command to GetTargetInfoCmd. It builds a
 * GetHostInfoResponse from the requested mask with the fast-mode flag set to 1.
 */
package com.xiaomi.bluetooth.functions.devicecommand;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.GetTargetInfoCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.GetHostInfoResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.GetTargetInfoParam;
import com.xiaomi.bluetooth.BluetoothProxy;

/**
 * 端获取主机信息
 */
public class GetTargetInfoHandler implements DeviceCommandHandler {

    @Override
    public void onDeviceCommand(BluetoothDeviceExt deviceExt, CommandBase commandBase) {
        GetTargetInfoCmd cmd = (GetTargetInfoCmd) commandBase;
        // This default status stays in place when the command carries no param, and the reply then
        // goes out with no response attached.
        int status = 7;

        GetTargetInfoParam param = cmd.getParam();
        if (param != null) {
            GetHostInfoResponse response = new GetHostInfoResponse(param.getMask());
            //快速连接
            response.setFastModeFlag(1);
            cmd.setResponse(response);
            status = 0;
        }

        // Reached on both paths, so the device always gets a reply, even when there was no param
        // to answer.
        cmd.setStatus(status);
        BluetoothProxy.getInstance().sendCommandResponse(deviceExt, cmd);

    }
}
