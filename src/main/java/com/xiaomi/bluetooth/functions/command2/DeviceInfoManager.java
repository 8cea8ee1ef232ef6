/*
 * Sends a device-info command to a Bluetooth device and pushes each response or error into one
 * shared PublishSubject for all subscribers. updateDeviceInfo starts the send, register() hands
 * out the raw stream, and register(device) narrows it to one device and delivers on the main
 * thread. A PublishSubject does not replay, so a caller must register before calling
 * updateDeviceInfo to receive that result. getInstance returns the one instance created by the
 * lazy holder.
 */
package com.xiaomi.bluetooth.functions.command2;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.interfaces.CommandCallback;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorJieLi.command.AI2000GetDeviceInfoCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorJieLi.response.AI2000GetDeviceInfoResponse;
import com.xiaomi.bluetooth.beans.bean.DeviceCmdResult;
import com.xiaomi.bluetooth.util.CommandSendUtils;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

public class DeviceInfoManager {

    private PublishSubject<DeviceCmdResult<AI2000GetDeviceInfoResponse>> deviceInfoSubject;

    private DeviceInfoManager() {
        deviceInfoSubject = PublishSubject.create();
    }

    public Observable<DeviceCmdResult<AI2000GetDeviceInfoResponse>> register() {
        return deviceInfoSubject;
    }

    public Observable<DeviceCmdResult<AI2000GetDeviceInfoResponse>> register(final BluetoothDeviceExt device) {
        return deviceInfoSubject
                .filter(new Predicate<DeviceCmdResult<AI2000GetDeviceInfoResponse>>() {
                    @Override
                    public boolean test(DeviceCmdResult<AI2000GetDeviceInfoResponse> result) throws Exception {
                        // A null device makes the filter reject every result, so the returned
                        // stream never emits.
                        return device == null ? false : device.equals(result.getBluetoothDeviceExt());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    public void updateDeviceInfo(BluetoothDeviceExt device) {
        if (device == null)
            return;
        // Command id 1 is requested here, and the callback below casts the created command to
        // AI2000GetDeviceInfoCmd, so this id must yield that command type.
        final CommandBase command = CommandSendUtils.createCMDCommand(device, 1, true, null);
        CommandSendUtils.sendCMDAsync(device, command, 1000, new CommandCallback() {
            @Override
            public void onCommandResponse(BluetoothDeviceExt bluetoothDevice, CommandBase commandBase) {
                // The response is read from the command object built above, not from the
                // commandBase argument.
                AI2000GetDeviceInfoResponse response = ((AI2000GetDeviceInfoCmd) command).getResponse();
                DeviceCmdResult<AI2000GetDeviceInfoResponse> result = new DeviceCmdResult<>(response, bluetoothDevice);
                // Emits on the thread that runs the callback; only register(device) moves delivery
                // to the main thread.
                deviceInfoSubject.onNext(result);
            }

            @Override
            public void onErrCode(BluetoothDeviceExt bluetoothDevice, BaseError baseError) {
                // Errors travel as ordinary items instead of onError, because onError would
                // terminate the subject and end every later request's delivery.
                deviceInfoSubject.onNext(new DeviceCmdResult<>(baseError, bluetoothDevice));
            }
        });
    }


    public static DeviceInfoManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The JVM initializes this holder once, on the first getInstance call, so the instance is
     * built lazily.
     */
    private static class InstanceHolder {
        private static final DeviceInfoManager INSTANCE = new DeviceInfoManager();
    }
}
