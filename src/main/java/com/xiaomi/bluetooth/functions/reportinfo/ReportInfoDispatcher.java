/*
 * Picks a handler by the report type key given at construction and forwards every report to it.
 * Key 0x00 selects battery, 0x01 selects TWS and 0x04 selects noise reduction.
 */
package com.xiaomi.bluetooth.functions.reportinfo;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.ReportDeviceStatusParam;
import com.xiaomi.bluetooth.log.LogManager;

public class ReportInfoDispatcher implements ReportInfoChangeStrategy {

    private static final int TYPE_ELECTRICITY = 0x00;
    private static final int TYPE_NOISE_REDUCTION = 0x04;
    private static final int TYPE_TWS = 0x01;

    private ReportInfoChangeStrategy strategy;

    /**
     * The handler is fixed here; any other key leaves strategy null.
     */
    public ReportInfoDispatcher(int key) {
        switch (key) {
            case TYPE_ELECTRICITY:
                strategy = new ElectricityChangeStrategy();
                break;
            case TYPE_TWS:
                strategy = new TwsChangeStrategy();
                break;
            case TYPE_NOISE_REDUCTION:
                strategy = new NoiseReductionStrategy();
                break;
        }
    }

    @Override
    public void onDeviceReportInfoChange(BluetoothDeviceExt device, ReportDeviceStatusParam reportDeviceStatusParam) {
        // With no handler, every report is only logged as unsupported and then dropped.
        if(strategy != null){
            strategy.onDeviceReportInfoChange(device,reportDeviceStatusParam);
        }else{
            LogManager.d(TAG, "app not support cmd");
        }
    }
}
