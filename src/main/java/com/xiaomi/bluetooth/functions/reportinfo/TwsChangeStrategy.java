/*
 * Handles TWS status reports by logging that one arrived; nothing in the report is read.
 */
package com.xiaomi.bluetooth.functions.reportinfo;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.ReportDeviceStatusParam;
import com.xiaomi.bluetooth.log.LogManager;

public class TwsChangeStrategy implements ReportInfoChangeStrategy {

    @Override
    public void onDeviceReportInfoChange(BluetoothDeviceExt device, ReportDeviceStatusParam reportDeviceStatusParam) {
        LogManager.d(TAG, "onDeviceReportInfoChange is tws Change");
    }

}
