/*
 * Reads and writes the headset click settings through device run info, for devices that keep them
 * in a vendor byte array. Each run info reply is cached in runInfo and turned into left and right
 * ClickOperation values. updateClickChange builds its write from that cached reply, so a reply
 * must arrive before a write can be made. After a write succeeds it requests run info again, so
 * the registered stream emits the new values. initConnect sends the given device once and does not
 * watch for reconnects.
 */
package com.xiaomi.bluetooth.ui.presents.connectguide.setheadsetclick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.GetDeviceRunInfoResponse;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.RunResponseWrap;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.device.runinfo.RunInfoManager;
import com.xiaomi.bluetooth.functions.device.runinfo.vendor.HeadSetClickConfigCommand;
import com.xiaomi.bluetooth.util.VendorDataUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class HeadsetClickModelImpl implements HeadsetClickModel {
    /**
     * Latest non-null run info reply; stays null until one arrives, and updateClickChange refuses
     * to write until then.
     */
    private GetDeviceRunInfoResponse runInfo;

    /**
     * Byte 1 of the click config feeds the left side and byte 0 the right, each widened to int
     * with sign, so 0x05 gives 5 and 0x80 gives -128. A null reply or an empty array leads to a
     * toast and an empty list, but runInfo is still updated whenever the reply itself is non-null.
     */
    private List<ClickOperation> buildClickOperations(RunResponseWrap runResponseWrap, XmBluetoothDeviceInfo bluetoothDeviceInfo) {
        GetDeviceRunInfoResponse infoResponse = runResponseWrap.getDeviceRunInfoResponse();
        if (infoResponse == null) {
            ToastUtils.showShort(StringUtils.getString(R.string.xm_get_fail_please_retry));
            return new ArrayList<>();
        } else {
            runInfo = infoResponse;
            byte[] clickFeature = VendorDataUtils.getHeadSetClickConfig(infoResponse, bluetoothDeviceInfo.getVid(), bluetoothDeviceInfo.getPid());
            if (ObjectUtils.isEmpty(clickFeature)) {
                ToastUtils.showShort(StringUtils.getString(R.string.xm_get_fail_please_retry));
                return new ArrayList<>();
            } else {
                ArrayList<ClickOperation> configBeans = new ArrayList<>();
                configBeans.add(new ClickOperation(clickFeature[1], true));
                configBeans.add(new ClickOperation(clickFeature[0], false));
                return configBeans;
            }
        }
    }

    @Override
    public void getDeviceConfig(XmBluetoothDeviceInfo info) {
        RunInfoManager.getInstance().requestRunInfo(info.getBluetoothDeviceExt());
    }

    @Override
    public Observable<List<ClickOperation>> initClickOperationChange(XmBluetoothDeviceInfo info) {
        return RunInfoManager.getInstance().register(info.getBluetoothDeviceExt())
                .map(runResponseWrap -> {
                    return buildClickOperations(runResponseWrap, info);
                });
    }

    @Override
    public Observable<XmBluetoothDeviceInfo> initConnect(XmBluetoothDeviceInfo info) {
        return Observable.just(info);
    }

    @Override
    public Observable<ClickOperation> updateClickChange(int clickFunctionValue, boolean isLeft, XmBluetoothDeviceInfo info) {
        // Copies the field once, so the null check and the command both use the same reply.
        GetDeviceRunInfoResponse currentRunInfo = runInfo;
        if (currentRunInfo == null) {
            // The toast and the retry request run when subscribed; one failed ClickOperation is
            // emitted and the stream is never completed.
            return Observable.create(e -> {
                ToastUtils.showShort(StringUtils.getString(R.string.xm_get_fail_please_retry));
                RunInfoManager.getInstance().requestRunInfo(info.getBluetoothDeviceExt());
                e.onNext(new ClickOperation(isLeft, true));
            });
        }
        return new HeadSetClickConfigCommand().update(info, clickFunctionValue,isLeft, currentRunInfo)
                .map(commandBaseDeviceCmdResult -> {
                    if (commandBaseDeviceCmdResult.getResult() != null) {
                        // Asks for run info again, so the stream from initClickOperationChange
                        // sends the new values.
                        RunInfoManager.getInstance().requestRunInfo(info.getBluetoothDeviceExt());
                        return new ClickOperation(isLeft, false);
                    } else {
                        ToastUtils.showShort(StringUtils.getString(R.string.xm_get_fail_please_retry));
                        return new ClickOperation(isLeft, true);
                    }
                }).toObservable();
    }
}
