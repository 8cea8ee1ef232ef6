/*
 * Handles status reports that a device pushes. While isOta(null) is true, it replies with status 3
 * and stops. Otherwise it acknowledges with status 0 first, then passes the report to one
 * ReportInfoDispatcher per event key.
 */
package com.xiaomi.bluetooth.functions.devicecommand;

import com.blankj.utilcode.util.CollectionUtils;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.ReportDeviceStatusCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.ReportDeviceStatusParam;
import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.bluetooth.functions.reportinfo.ReportInfoDispatcher;
import com.xiaomi.bluetooth.functions.ota.OtaManager;
import com.xiaomi.bluetooth.log.LogManager;

import java.util.HashSet;

/**
 * 设备主动上报信息处理
 *
 */
public class ReportDeviceStatusHandler implements DeviceCommandHandler {
    private static final String TAG = "OnDeviceNotifyDeviceChangeStrategy";

    @Override
    public void onDeviceCommand(BluetoothDeviceExt deviceExt, CommandBase commandBase) {
        if (OtaManager.getInstance().isOta(null)) {
            commandBase.setStatus(3);
            BluetoothProxy.getInstance().sendCommandResponse(deviceExt, commandBase);
            LogManager.d(TAG, "device is otaing");
            return;
        }
        commandBase.setStatus(0);
        BluetoothProxy.getInstance().sendCommandResponse(deviceExt, commandBase);
        // The cast happens after the acknowledgement, so the device has already received status 0
        // even if later processing fails.
        ReportDeviceStatusParam reportDeviceInfoParam = ((ReportDeviceStatusCmd) commandBase).getParam();
        HashSet<Integer> keys = reportDeviceInfoParam.getEventList();
        // CollectionUtils.isEmpty also treats null as empty, so a missing event set ends here
        // after the reply.
        if (CollectionUtils.isEmpty(keys)) {
            LogManager.d(TAG, "device is device is ");
            return;
        }
        // HashSet iteration order is undefined, so keys are dispatched in no fixed order. Each key
        // gets a fresh dispatcher, and all of them share the same param object.
        for (Integer key : keys) {
            LogManager.d(TAG, "onDeviceCommand cmdType = " + key);
            ReportInfoDispatcher dispatcher = new ReportInfoDispatcher(key);
            dispatcher.onDeviceReportInfoChange(deviceExt, reportDeviceInfoParam);
        }

    }
}
