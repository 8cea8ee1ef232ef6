/*
 * Wraps the reply to a device run-info query together with its error and the device, and turns the
 * reply's vendor data into a VendorData list once, at construction. Response and vendor list have
 * getters but no setters, so the parsed list stays tied to the response it came from, while error
 * and device can be replaced.
 */
package com.xiaomi.bluetooth.beans.bean;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.GetDeviceRunInfoResponse;
import com.xiaomi.bluetooth.util.VendorDataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询设备运行信息的结果
 */

public class RunResponseWrap {

    private GetDeviceRunInfoResponse mDeviceRunInfoResponse;
    private BaseError mBaseError;

    // 从GetDeviceRunInfoResponse中解析出的厂商数据
    private List<VendorData> mVendorDatas;

    private BluetoothDeviceExt mBluetoothDeviceExt;

    public RunResponseWrap(GetDeviceRunInfoResponse deviceRunInfoResponse, BaseError baseError, BluetoothDeviceExt bluetoothDeviceExt) {
        mDeviceRunInfoResponse = deviceRunInfoResponse;
        mBaseError = baseError;
        // A null response gives an empty list rather than null; otherwise the list is whatever
        // VendorDataUtils.parseVendorData returns.
        mVendorDatas = deviceRunInfoResponse != null ? VendorDataUtils.parseVendorData(deviceRunInfoResponse.getVendorData()) : new ArrayList<>();
        mBluetoothDeviceExt = bluetoothDeviceExt;
    }

    public BaseError getBaseError() {
        return mBaseError;
    }

    public BluetoothDeviceExt getBluetoothDeviceExt() {
        return mBluetoothDeviceExt;
    }

    public GetDeviceRunInfoResponse getDeviceRunInfoResponse() {
        return mDeviceRunInfoResponse;
    }

    public List<VendorData> getVendorDatas() {
        return mVendorDatas;
    }

    public void setBaseError(BaseError baseError) {
        mBaseError = baseError;
    }

    public void setBluetoothDeviceExt(final BluetoothDeviceExt bluetoothDeviceExt) {
        mBluetoothDeviceExt = bluetoothDeviceExt;
    }

    @Override
    public String toString() {
        // The device is not part of the text.
        return "RunResponseWrap{" +
                "mDeviceRunInfoResponse=" + mDeviceRunInfoResponse +
                ", mBaseError=" + mBaseError +
                ", mVendorDatas=" + mVendorDatas +
                '}';
    }
}
