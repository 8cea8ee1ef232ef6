/*
 * Wraps one battery-information request to a device as an RxJava Single. Each subscription sends
 * the command through CommandSendUtils and turns the callback into a single DeviceCmdResult. That
 * result holds either an XmElectricInfo built from the GetTargetInfoResponse or the BaseError,
 * paired in both cases with the device that answered.
 */
package com.xiaomi.bluetooth.functions.device.runinfo;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.interfaces.CommandCallback;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.GetTargetInfoCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.GetTargetInfoResponse;
import com.xiaomi.bluetooth.beans.bean.DeviceCmdResult;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.beans.bean.XmElectricInfo;
import com.xiaomi.bluetooth.util.CommandSendUtils;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public class ElectricInfoQuery {

    /**
     * Nothing is sent until the Single is subscribed, and each subscription sends its own command.
     * Device errors arrive through onSuccess rather than onError, so callers must inspect the
     * DeviceCmdResult to tell success from failure.
     */
    public Single<DeviceCmdResult<XmElectricInfo>> update(XmBluetoothDeviceInfo device) {
        return Single.create(new SingleOnSubscribe<DeviceCmdResult<XmElectricInfo>>() {
            @Override
            public void subscribe(SingleEmitter<DeviceCmdResult<XmElectricInfo>> emitter) {
                CommandSendUtils.sendElectricCommand(device.getBluetoothDeviceExt(), new CommandCallback() {
                    @Override
                    public void onCommandResponse(BluetoothDeviceExt bluetoothDeviceExt, CommandBase command) {
                        // A response of another command type, or one without a response object,
                        // returns here without emitting anything.
                        if (!(command instanceof GetTargetInfoCmd)) {
                            return;
                        }
                        GetTargetInfoResponse response = ((GetTargetInfoCmd) command).getResponse();
                        if (response == null) return;
                        // The info is built from both the response and the answering device, and
                        // that same device is placed in the result.
                        XmElectricInfo electricInfo = XmElectricInfo.create(response, bluetoothDeviceExt);
                        emitter.onSuccess(new DeviceCmdResult<>(electricInfo, bluetoothDeviceExt));
                    }

                    @Override
                    public void onErrCode(BluetoothDeviceExt bluetoothDeviceExt, BaseError error) {
                        emitter.onSuccess(new DeviceCmdResult<>(error, bluetoothDeviceExt));
                    }
                });
            }
        });
    }

}
