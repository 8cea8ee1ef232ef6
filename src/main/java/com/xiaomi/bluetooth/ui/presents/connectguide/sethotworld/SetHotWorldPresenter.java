/*
 * Loads and changes the device's hot word switch through run info for the connect guide page.
 * initData reads the device from the view's bundle and then subscribes to run info replies before
 * asking for one. Each reply is decoded into an on or off state for the view, and a toast is shown
 * when none can be read. updateHotWorldStatus writes one vendor value and, if the write succeeds,
 * requests run info again, so the view changes only when the device reports back.
 */
package com.xiaomi.bluetooth.ui.presents.connectguide.sethotworld;

import android.os.Bundle;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.GetDeviceRunInfoResponse;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.RunResponseWrap;
import com.xiaomi.bluetooth.beans.bean.VendorData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.device.runinfo.RunInfoManager;
import com.xiaomi.bluetooth.functions.device.runinfo.SetRunInfoCommand;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.mvp.BasePresenterImpl;
import com.xiaomi.bluetooth.util.VendorDataUtils;

public class SetHotWorldPresenter extends BasePresenterImpl<SetHotWorldContract.HotWorldContractView> implements SetHotWorldContract.HotWorldContractPresenter {
    private static final String TAG = "SetHotWorldPresenter";

    private XmBluetoothDeviceInfo deviceInfo;

    private void loadDeviceFromBundle() {
        Bundle bundle = view.getViewBundle();
        // The device is read from the view bundle under the key bluetooth_device; every later call
        // uses it.
        deviceInfo = bundle.getParcelable("bluetooth_device");
    }

    private void handleRunInfo(RunResponseWrap runResponseWrap) {
        GetDeviceRunInfoResponse runInfoResponse = runResponseWrap.getDeviceRunInfoResponse();
        LogManager.d(TAG, "runInfoHotWorld : getTargetInfoResponse =  " + runInfoResponse);
        if (runInfoResponse != null) {
            // The code treats -1 as no hot word value found; 0x01 shows the switch on and any
            // other value shows it off.
            byte hotWorldOn = VendorDataUtils.getHotWorldConfig(runInfoResponse, deviceInfo.getVid(), deviceInfo.getPid());
            if (hotWorldOn != -1) {
                view.setHotWorldStatus(hotWorldOn == (byte)0x01);
                return;
            }
        }
        // Reached when the reply is null or holds no value, and the switch is left as it is.
        ToastUtils.showShort(StringUtils.getString(R.string.xm_get_fail_please_retry));
    }

    private void observeRunInfo() {
        // Subscribing before the request lets the reply to that request reach handleRunInfo.
        addDisposable(RunInfoManager.getInstance().register(deviceInfo.getBluetoothDeviceExt())
                .subscribe(this::handleRunInfo));
        RunInfoManager.getInstance().requestRunInfo(deviceInfo.getBluetoothDeviceExt());
    }

    @Override
    public void initData() {
        // Must run first, because observeRunInfo reads deviceInfo.
        loadDeviceFromBundle();
        observeRunInfo();
    }

    @Override
    public void updateHotWorldStatus(boolean on) {
        // The payload is one byte, 1 for on and 0 for off.
        VendorData vendorData = new VendorData((byte) 2,(byte) 2,new byte[]{(byte) (on ? 1 : 0)});
        addDisposable(new SetRunInfoCommand().update(deviceInfo, VendorDataUtils.toParam(vendorData))
                .subscribe(commandBaseDeviceCmdResult -> {
                    if (commandBaseDeviceCmdResult.getResult() != null) {
                        // The new reply goes through handleRunInfo, which updates the switch on
                        // the view.
                        RunInfoManager.getInstance().requestRunInfo(deviceInfo.getBluetoothDeviceExt());
                    } else {
                        ToastUtils.showShort(StringUtils.getString(R.string.xm_get_fail_please_retry));
                    }
                }));
        LogManager.d(TAG, "updateHotWorldStatus : vendorData = " + vendorData);
    }
}
