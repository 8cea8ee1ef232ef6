/*
 * Handles battery status reports. It reads the array of per-part quantities from the report and
 * passes that same array, first to the electric live data and then to the voice broadcast manager.
 */
package com.xiaomi.bluetooth.functions.reportinfo;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.ReportDeviceStatusParam;
import com.xiaomi.bluetooth.functions.connect.VoiceBroadcastManager;
import com.xiaomi.bluetooth.functions.livedata.ElectricLiveData;
import com.xiaomi.bluetooth.log.LogManager;

public class ElectricityChangeStrategy implements ReportInfoChangeStrategy {

    @Override
    public void onDeviceReportInfoChange(BluetoothDeviceExt device, ReportDeviceStatusParam reportDeviceStatusParam) {
        LogManager.d(TAG, "onDeviceReportInfoChange is Electricity Change");
        int[] quantity = reportDeviceStatusParam.getMulQuantity();
        ElectricLiveData.getInstance().emmitDeviceVoltage(device, quantity);
        VoiceBroadcastManager.getInstance().onPowerChange(device, quantity);
    }

}
