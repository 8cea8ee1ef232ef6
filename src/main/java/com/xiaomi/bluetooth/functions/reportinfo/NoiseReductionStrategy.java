/*
 * Handles noise-reduction reports by passing the ANC status from the report, unchecked, to
 * RunInfoManager for that device.
 */
package com.xiaomi.bluetooth.functions.reportinfo;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.ReportDeviceStatusParam;
import com.xiaomi.bluetooth.functions.device.runinfo.RunInfoManager;

public class NoiseReductionStrategy implements ReportInfoChangeStrategy{

    @Override
    public void onDeviceReportInfoChange(BluetoothDeviceExt device, ReportDeviceStatusParam reportDeviceStatusParam) {
        int noiseReductionStatus = reportDeviceStatusParam.getAncStatus();
        RunInfoManager.getInstance().changeNoiseReduction(device,noiseReductionStatus);
    }
}
