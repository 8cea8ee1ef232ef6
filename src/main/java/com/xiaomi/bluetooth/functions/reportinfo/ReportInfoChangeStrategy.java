/*
 * Contract for handling one kind of device status report; TAG is the log tag that implementations
 * share.
 */
package com.xiaomi.bluetooth.functions.reportinfo;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.ReportDeviceStatusParam;

public interface ReportInfoChangeStrategy {
    String TAG = "IOnDeviceReportInfoChangeStrategy";

    void onDeviceReportInfoChange(BluetoothDeviceExt device, ReportDeviceStatusParam reportDeviceStatusParam);
}
