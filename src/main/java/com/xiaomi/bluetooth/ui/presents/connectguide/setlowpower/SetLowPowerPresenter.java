/*
 * Reads and sets the device's low-power timeout. initData takes the device from the view's bundle,
 * subscribes to run-info replies and requests one. Each reply's low-power value is mapped to a row
 * index for the view. updateLowPower maps a row to a minute count and sends it, then on success
 * asks for run info again, so the view changes only once the device reports the new value.
 */
package com.xiaomi.bluetooth.ui.presents.connectguide.setlowpower;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.GetDeviceRunInfoResponse;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.DeviceCmdResult;
import com.xiaomi.bluetooth.beans.bean.RunResponseWrap;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.device.runinfo.RunInfoManager;
import com.xiaomi.bluetooth.functions.device.runinfo.vendor.AncModeCommand;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.mvp.BasePresenterImpl;
import com.xiaomi.bluetooth.util.DeviceStateUtils;
import com.xiaomi.bluetooth.util.VendorDataUtils;

import io.reactivex.functions.Consumer;

public class SetLowPowerPresenter extends BasePresenterImpl<SetLowPowerContract.View2> implements SetLowPowerContract.Presenter {

    private final static String TAG = "SetLowPowerPresenter";

    private XmBluetoothDeviceInfo deviceInfo;

    private void loadDeviceInfo() {
        deviceInfo = view.getViewBundle().getParcelable("bluetooth_device");
    }


    /**
     * Row 0 sends 1 minute, and rows 1 to 3 send 5, 15 and 30. Any other value falls back to 1.
     */
    private void sendLowPowerCommand(int type) {
        int minute;
        switch (type) {
            case 0:
                minute = 1;
                break;
            case 1:
                minute = 5;
                break;
            case 2:
                minute = 15;
                break;
            case 3:
                minute = 30;
                break;
            default:
                minute = 1;
                break;
        }
        addDisposable(new AncModeCommand().update(deviceInfo, minute).subscribe(new Consumer<DeviceCmdResult<CommandBase>>() {
            @Override
            public void accept(DeviceCmdResult<CommandBase> commandBase) {
                if (commandBase.getResult() != null) {
                    // The re-request feeds handleRunInfo through the subscription made in
                    // registerRunInfo.
                    RunInfoManager.getInstance().requestRunInfo(deviceInfo.getBluetoothDeviceExt());
                } else {
                    ToastUtils.showShort(StringUtils.getString(R.string.xm_get_fail_please_retry));
                }
            }
        }));
    }

    private void handleRunInfo(RunResponseWrap runResponseWrap) {
        GetDeviceRunInfoResponse targetInfoResponse = runResponseWrap.getDeviceRunInfoResponse();
        LogManager.debug(TAG, "runInfoLowPower : getTargetInfoResponse =  " + targetInfoResponse);
        if (targetInfoResponse == null) {
            ToastUtils.showShort(StringUtils.getString(R.string.xm_get_fail_please_retry));
            return;
        }
        // A value of -1 is treated as a failed read and leaves the view unchanged.
        byte lowPowerType = VendorDataUtils.getLowPowerType(targetInfoResponse, deviceInfo.getVid(), deviceInfo.getPid());
        if (lowPowerType == -1) {
            ToastUtils.showShort(StringUtils.getString(R.string.xm_get_fail_please_retry));
            return;
        }
        int position = 0;
        // Maps minutes back to rows, undoing sendLowPowerCommand: 1 gives row 0, 5 gives row 1, 15
        // gives row 2 and 30 gives row 3. A reported 0 also selects row 1. Any other value returns
        // without touching the view.
        switch (lowPowerType) {
            case 0:
                position = 1;
                break;
            case 1:
                position = 0;
                break;
            case 5:
                position = 1;
                break;
            case 15:
                position = 2;
                break;
            case 30:
                position = 3;
                break;
            default:
                return;
        }
        view.setLowPower(position);
    }

    private void registerRunInfo() {
        // Subscribes before the request below so the first reply has a listener.
        addDisposable(RunInfoManager.getInstance().register(deviceInfo.getBluetoothDeviceExt()).subscribe(new Consumer<RunResponseWrap>() {
            @Override
            public void accept(RunResponseWrap runResponseWrap) {
                handleRunInfo(runResponseWrap);
            }
        }));
        RunInfoManager.getInstance().requestRunInfo(deviceInfo.getBluetoothDeviceExt());
    }

    @Override
    public void initData() {
        // deviceInfo must be loaded first, because registerRunInfo and later commands read it.
        loadDeviceInfo();
        registerRunInfo();
    }


    @Override
    public void updateLowPower(int position) {

        // While the connection state is waiting, a toast is shown and nothing is sent.
        if (DeviceStateUtils.isWaiting(deviceInfo.getConnectionState())) {
            ToastUtils.showShort(R.string.xm_device_waiting);
            return;
        }
        // Positions outside 0 to 3 send nothing.
        switch (position) {
            case 0:
                sendLowPowerCommand(0);
                break;
            case 1:
                sendLowPowerCommand(1);
                break;
            case 2:
                sendLowPowerCommand(2);
                break;
            case 3:
                sendLowPowerCommand(3);
                break;
            default:
        }
    }
}
