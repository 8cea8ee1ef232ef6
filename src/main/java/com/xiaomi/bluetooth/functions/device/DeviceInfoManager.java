/*
 * Asks a Bluetooth device for its device info and broadcasts each reply on a shared PublishSubject
 * held by a singleton. updateDeviceInfo sends command 1 asynchronously. The callback publishes
 * either the response or the error as a DeviceCmdResult. Callers subscribe through register,
 * either to all results or to one device's results delivered on the Android main thread. Results
 * are not replayed, so register before requesting.
 */
package com.xiaomi.bluetooth.functions.device;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.interfaces.CommandCallback;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorOneMore.command.OneMoreGetDeviceInfoCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorOneMore.response.OneMoreGetDeviceInfoResponse;
import com.xiaomi.bluetooth.beans.bean.DeviceCmdResult;
import com.xiaomi.bluetooth.util.CommandSendUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

/**
 * 手机发送获取设备信息命令，处理结果的管理器
 */
public class DeviceInfoManager {
    public static final int STATE_DISABLED = 0;
    public static final int STATE_ENABLED = 1;

    private PublishSubject<DeviceCmdResult<OneMoreGetDeviceInfoResponse>> subject;

    private DeviceInfoManager() {
        subject = PublishSubject.create();
    }

    public static DeviceInfoManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Unfiltered stream of every device's results, emitted on whichever thread publishes them.
     */
    public Observable<DeviceCmdResult<OneMoreGetDeviceInfoResponse>> register() {
        return subject;
    }

    /**
     * 注册一个监听
     */
    public Observable<DeviceCmdResult<OneMoreGetDeviceInfoResponse>> register(final BluetoothDeviceExt device) {
        return subject.filter(new Predicate<DeviceCmdResult<OneMoreGetDeviceInfoResponse>>() {
            @Override
            public boolean test(DeviceCmdResult<OneMoreGetDeviceInfoResponse> deviceCmdResult) throws Exception {
                // A null device matches nothing, so that stream stays silent instead of failing.
                return device!=null && device.equals(deviceCmdResult.getBluetoothDeviceExt());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void updateDeviceInfo(BluetoothDeviceExt device) {
        if (device == null) {
            return;
        }

        CommandBase command = CommandSendUtils.createCMDCommand(device, 1, true, null);
        CommandSendUtils.sendCMDAsync(device, command, 1000, new CommandCallback() {
            @Override
            public void onCommandResponse(BluetoothDeviceExt bluetoothDeviceExt, CommandBase commandBase) {
                // The response is read from the command object that was sent, not from the
                // commandBase argument.
                OneMoreGetDeviceInfoCmd cmd = (OneMoreGetDeviceInfoCmd) command;
                OneMoreGetDeviceInfoResponse response = cmd.getResponse();
                DeviceCmdResult<OneMoreGetDeviceInfoResponse> result = new DeviceCmdResult<>(response, bluetoothDeviceExt);
                subject.onNext(result);
            }

            @Override
            public void onErrCode(BluetoothDeviceExt bluetoothDeviceExt, BaseError baseError) {
                // Errors are published as values, so the subject never terminates and later
                // requests still reach listeners.
                subject.onNext(new DeviceCmdResult<OneMoreGetDeviceInfoResponse>(baseError, bluetoothDeviceExt));
            }
        });
    }

    private static class InstanceHolder {
        private static final DeviceInfoManager instance = new DeviceInfoManager();
    }
}
