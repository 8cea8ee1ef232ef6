package com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.response;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.GetDeviceRunInfoResponse;

/**
 * Private data of an S18 device (custom opcode 1): the run-info attribute list after the custom
 * opcode.
 */
public class DevicePrivateDataResponse extends CustomCommonResponse {
    private final GetDeviceRunInfoResponse runInfo = new GetDeviceRunInfoResponse();

    public String getBleAddr() {
        return runInfo.getBleAddr();
    }

    public String getEdrAddr() {
        return runInfo.getEdrAddr();
    }

    public int getPowerMode() {
        return runInfo.getPowerMode();
    }

    public int getEdrStatus() {
        return runInfo.getEdrStatus();
    }

    @Override
    protected void parseCustomData(byte[] data) {
        runInfo.setRawData(data);
    }
}
