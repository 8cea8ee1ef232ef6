/*
 * Toggles the voice hot word on a device that has more settings. onClick takes the current state
 * from the device run info when it is available, or else from a stored flag, and skips the click
 * when the state is -1. A state of 1 sends vendor status 0 to turn the hot word off. Any other
 * state goes through toggleHdAudio: if the stored HD audio flag is on, the user must confirm, HD
 * audio is switched off, and only then is status 1 sent. A result with a value refreshes the run
 * info, and a null result shows a retry toast.
 */
package com.xiaomi.bluetooth.functions.click.strategy;

import android.view.View;

import com.xiaomi.bluetooth.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.GetDeviceRunInfoResponse;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.DeviceCmdResult;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.RunResponseWrap;
import com.xiaomi.bluetooth.beans.bean.VendorData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.functions.device.action.DeviceActionManager;
import com.xiaomi.bluetooth.functions.cmd.CmdOperation;
import com.xiaomi.bluetooth.functions.cmd.CmdStatusManager;
import com.xiaomi.bluetooth.functions.cmd.model.HdAudioCmdInfo;
import com.xiaomi.bluetooth.functions.device.runinfo.RunInfoManager;
import com.xiaomi.bluetooth.functions.device.runinfo.SetRunInfoCommand;
import com.xiaomi.bluetooth.functions.events.FunctionEventBus;
import com.xiaomi.bluetooth.ui.dialog.DialogFactory;
import com.xiaomi.bluetooth.util.BluetoothUtils;
import com.xiaomi.bluetooth.util.VendorDataUtils;
import com.xiaomi.bluetoothwidget.listener.ClickListener;
import com.xiaomi.bluetoothwidget.options.ConfirmOptions;

import io.reactivex.Maybe;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.disposables.Disposable;

public class HotWordAction implements ClickStrategy {

    @Override
    public Disposable onClick(XmBluetoothDeviceInfo info, DeviceDetailsItemData data, int position) {
        return Maybe.just(info)
                .filter(deviceInfo -> DeviceActionManager.getInstance().getAction(deviceInfo).haveMoreSetting())
                .map(deviceInfo -> {
                    // Live run info wins; the stored boolean, mapped to 1 or 0, is used only when
                    // the run info or its device response is missing.
                    RunResponseWrap runInfo = RunInfoManager.getInstance().getRunInfo(deviceInfo.getBluetoothDeviceExt());
                    if (runInfo != null) {
                        GetDeviceRunInfoResponse deviceRunInfoResponse = runInfo.getDeviceRunInfoResponse();
                        if (deviceRunInfoResponse != null) {
                            // The vendor hot word config is narrowed to int, and a value of -1 is
                            // filtered out on the next step.
                            return (int) VendorDataUtils.getHotWorldConfig(deviceRunInfoResponse,
                                    deviceInfo.getVid(), deviceInfo.getPid());
                        }
                    }
                    return NamedDataStore.getInstance("device_info_data")
                            .getBoolean(BluetoothUtils.createVoiceHotWorldKey(deviceInfo.getClassicAddress()), false) ? 1 : 0;
                })
                .filter(hotWorldConfig -> hotWorldConfig != -1)
                .flatMap(hotWorldConfig -> {
                    // 1 means the hot word is on, so switch it off; otherwise switch it on
                    if (hotWorldConfig == 1) {
                        // The outer info is used for the command; it is the same object that was
                        // filtered.
                        return sendVendorCommand((byte) 0, info);
                    }
                    return toggleHdAudio(info);
                })
                .doOnSuccess(deviceCmdResult -> {
                    // Refreshing the run info lets the next click read the state this command set.
                    if (deviceCmdResult.getResult() != null) {
                        RunInfoManager.getInstance().requestRunInfo(info.getBluetoothDeviceExt());
                    } else {
                        ToastUtils.showShort(StringUtils.getString(R.string.xm_get_fail_please_retry));
                    }
                })
                .subscribe();
    }

    /**
     * Wraps the single status byte in VendorData with two fixed byte fields, converts it to the
     * run-info parameter and sends it with SetRunInfoCommand, returned as a Maybe.
     */
    private Maybe<DeviceCmdResult<CommandBase>> sendVendorCommand(byte status, XmBluetoothDeviceInfo info) {
        VendorData vendorData = new VendorData((byte) 2, (byte) 2, new byte[]{status});
        return new SetRunInfoCommand().update(info, VendorDataUtils.toParam(vendorData)).toMaybe();
    }

    private Maybe<DeviceCmdResult<CommandBase>> toggleHdAudio(XmBluetoothDeviceInfo info) {
        // With no stored HD audio flag the default is false, so the dialog is skipped and status 1
        // is sent directly.
        boolean hdAudioState = NamedDataStore.getInstance("device_info_data").getBoolean(BluetoothUtils.createHdAudioKey(info.getClassicAddress()), false);
        // HD audio has to be switched off, after the user confirms, before the hot word can be switched on
        if (hdAudioState) {
            return Maybe.create((MaybeOnSubscribe<Boolean>) emitter -> {
                final ConfirmOptions confirmOptions = new ConfirmOptions()
                        .setContext(ActivityUtils.getTopActivity())
                        .setTitle("提示")
                        .setMessage("打开语音热词功能会关闭高清音频功能，确认吗？")
                        .setCancel(StringUtils.getString(R.string.dialog_common_cancel))
                        .setConfirm(StringUtils.getString(R.string.dialog_common_confirm))
                        .setOnCancelClickListener(new ClickListener() {
                            @Override
                            public void onClickLister(View view) {
                                // Cancel emits false, which the filter below drops, so the chain
                                // completes empty: nothing is sent and no toast appears.
                                emitter.onSuccess(false);
                            }
                        })
                        .setOnConfirmClickListener(new ClickListener() {
                            @Override
                            public void onClickLister(View view) {
                                emitter.onSuccess(true);
                            }
                        });
                DialogFactory.createDialog(confirmOptions).show();
            }).filter(hasConfirm -> hasConfirm).flatMap(hasConfirm -> {
                // A DialogFunction event with 3045 and true is posted before the HD audio command,
                // and the same event with false is posted if the command fails.
                FunctionEventBus.getInstance().postData(new FunctionEventBus.DialogFunction(3045, true));
                HdAudioCmdInfo hdAudioCmdInfo = new HdAudioCmdInfo();
                // An HD audio value of 0 is the switch-off request sent to the classic Bluetooth
                // device.
                hdAudioCmdInfo.setHdAudioValue(0);
                return new CmdOperation().setOperation(hdAudioCmdInfo, info.getClassicBluetoothDevice())
                        .doOnSuccess(cmdResult -> {
                    // A nonzero error code only posts the event and shows a toast; whether the
                    // chain goes on depends on the next step, which checks the operation info
                    // rather than the error code.
                    if (cmdResult.getErrorCode() != 0) {
                        FunctionEventBus.getInstance().postData(new FunctionEventBus.DialogFunction(3045, false));
                        ToastUtils.showShort(R.string.xm_hd_audio_close_fail);
                    }
                }).flatMap(cmdResult -> Maybe.just(cmdResult.getBaseMIUICmdOperationInfo() != null));
            }).filter(success -> success).flatMap(success -> {
                // The "hd_audio" status is updated before the hot word is switched on, so the
                // stored HD audio state follows the command that was just sent.
                CmdStatusManager.getInstance().updateInfo("hd_audio", info.getClassicBluetoothDevice());
                return sendVendorCommand((byte) 1, info);
            });
        }
        // With HD audio off there is no conflict, so status 1 is sent at once.
        return sendVendorCommand((byte) 1, info);
    }
}
