/*
 * Handles a tap on the HD audio item (function 4008). onClick requires the device action to report
 * more settings and an active state, then disables the item through FunctionEventBus while it
 * works. The stored HD audio flag picks the path. When it is set, the code goes straight to
 * setHdAudioState. When it is clear, it goes through confirmAndSetHdAudio, which may first confirm
 * with the user, send a run-info command and request fresh run info. Both paths end in a Boolean
 * that re-enables the item and either records the new status or shows a failure toast.
 */
package com.xiaomi.bluetooth.functions.click.strategy;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.DeviceCmdResult;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.VendorData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.functions.device.action.DeviceActionManager;
import com.xiaomi.bluetooth.functions.config.command.SwitchConfig;
import com.xiaomi.bluetooth.functions.cmd.CmdOperation;
import com.xiaomi.bluetooth.functions.cmd.CmdStatusManager;
import com.xiaomi.bluetooth.functions.cmd.model.CmdResult;
import com.xiaomi.bluetooth.functions.cmd.model.HdAudioCmdInfo;
import com.xiaomi.bluetooth.functions.device.runinfo.RunInfoManager;
import com.xiaomi.bluetooth.functions.device.runinfo.SetRunInfoCommand;
import com.xiaomi.bluetooth.functions.events.FunctionEventBus;
import com.xiaomi.bluetooth.ui.dialog.DialogFactory;
import com.xiaomi.bluetooth.util.BluetoothUtils;
import com.xiaomi.bluetooth.util.VendorDataUtils;
import com.xiaomi.bluetoothwidget.options.ConfirmOptions;
import com.xiaomi.bluetoothwidget.listener.ClickListener;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.MaybeSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

public class HdAudioStrategy implements ClickStrategy {
    /**
     * Shows a confirm dialog only when the voice hot word flag stored for this device is true.
     * Cancel, confirm and dismiss all report through one emitter, and a Maybe emitter keeps only
     * its first result, so whichever fires first decides. A later dismiss cannot turn a confirm
     * into a refusal.
     */
    private Maybe<Boolean> confirmAndSetHdAudio(final XmBluetoothDeviceInfo deviceInfo) {
        String voiceHotWorldKey = BluetoothUtils.createVoiceHotWorldKey(deviceInfo.getClassicAddress());
        boolean isHotWorldOpen = NamedDataStore.getInstance("device_info_data")
                .getBoolean(voiceHotWorldKey, false);
        if (isHotWorldOpen) {
            return Maybe.create(new MaybeOnSubscribe<Boolean>() {
                @Override
                public void subscribe(final MaybeEmitter<Boolean> emitter) {
                    Dialog dialog = DialogFactory.createDialog(new ConfirmOptions()
                            .setContext(ActivityUtils.getTopActivity())
                            .setTitle("提示")
                            .setMessage("打开高清音频功能会关闭语音热词功能，确认吗？")
                            .setCancel(StringUtils.getString(R.string.dialog_common_cancel))
                            .setConfirm(StringUtils.getString(R.string.dialog_common_confirm))
                            .setOnCancelClickListener(new ClickListener() {
                                @Override
                                public void onClickLister(View v) {
                                    emitter.onSuccess(false);
                                }
                            })
                            .setOnConfirmClickListener(new ClickListener() {
                                @Override
                                public void onClickLister(View v) {
                                    emitter.onSuccess(true);
                                }
                            }));
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            emitter.onSuccess(false);
                        }
                    });
                    dialog.show();
                }
            })
                    .filter(new Predicate<Boolean>() {
                        // On cancel or dismiss the item is re-enabled here, because the empty
                        // result skips onClick's doOnSuccess, where it would otherwise be
                        // re-enabled.
                        @Override
                        public boolean test(Boolean confirmed) {
                            if (!confirmed) {
                                FunctionEventBus.getInstance().postData(new FunctionEventBus.EnableFunction(4008, true));
                            }
                            return confirmed;
                        }
                    })
                    .flatMap(new Function<Boolean, MaybeSource<DeviceCmdResult<CommandBase>>>() {
                        @Override
                        public MaybeSource<DeviceCmdResult<CommandBase>> apply(Boolean aBoolean) {
                            // DialogFunction(4008, true) is posted before the hot word change. It
                            // is answered with false on command failure below, or on a false
                            // result in onClick.
                            FunctionEventBus.getInstance().postData(new FunctionEventBus.DialogFunction(4008, true));
                            // The run-info payload is a fixed VendorData converted by
                            // VendorDataUtils.toParam and sent through SetRunInfoCommand, then
                            // turned into a Maybe to join the chain.
                            VendorData vendorData = new VendorData((byte) 2, (byte) 2, new byte[]{0});
                            return new SetRunInfoCommand()
                                    .update(deviceInfo, VendorDataUtils.toParam(vendorData)).toMaybe();
                        }
                    })
                    .filter(new Predicate<DeviceCmdResult<CommandBase>>() {
                        @Override
                        public boolean test(DeviceCmdResult<CommandBase> deviceCmdResult) {
                            // A null result is a failure: the item is re-enabled, the dialog state
                            // is reset and the chain ends empty, so no HD audio command is sent.
                            boolean isCmdOk = deviceCmdResult.getResult() != null;
                            if (!isCmdOk) {
                                FunctionEventBus.getInstance().postData(new FunctionEventBus.EnableFunction(4008, true));
                                FunctionEventBus.getInstance().postData(new FunctionEventBus.DialogFunction(4008, false));
                            }
                            return isCmdOk;
                        }
                    })
                    .flatMap(new Function<DeviceCmdResult<CommandBase>, MaybeSource<Boolean>>() {
                        @Override
                        public MaybeSource<Boolean> apply(DeviceCmdResult<CommandBase> info) {
                            //刷新运行信息。
                            RunInfoManager.getInstance().requestRunInfo(deviceInfo.getBluetoothDeviceExt());
                            // setHdAudioState(false) runs only after the run-info command
                            // succeeded and run info was requested. Its result becomes the result
                            // of the whole confirm path.
                            return setHdAudioState(false, deviceInfo);
                        }
                    });
        } else {
            // With the hot word flag false no dialog is shown and the command goes out at once.
            return setHdAudioState(false, deviceInfo);
        }
    }

    /**
     * Maps the flag to the command value, true to 0 and false to 1, and sends it to the classic
     * Bluetooth device through CmdOperation. The result is true only when the returned CmdResult
     * carries base operation info, so a reply without it reads as failure.
     */
    private Maybe<Boolean> setHdAudioState(boolean isOpen, final XmBluetoothDeviceInfo deviceInfo) {
        SwitchConfig hdAudioConfig = new SwitchConfig();
        hdAudioConfig.setOpenState(isOpen);


        HdAudioCmdInfo cmdInfo = new HdAudioCmdInfo();
        cmdInfo.setHdAudioValue(isOpen ? 0 : 1);
        return new CmdOperation()
                .setOperation(cmdInfo, deviceInfo.getClassicBluetoothDevice())
                .flatMap(new Function<CmdResult, MaybeSource<Boolean>>() {
                    @Override
                    public MaybeSource<Boolean> apply(CmdResult cmdResult) {
                        return Maybe.just(cmdResult.getBaseMIUICmdOperationInfo() != null);
                    }
                });
    }

    /**
     * The two filters and the flatMap run in order. If either filter rejects, the item was never
     * disabled, so nothing needs re-enabling.
     */
    @Override
    public Disposable onClick(final XmBluetoothDeviceInfo deviceInfo,
                              DeviceDetailsItemData data,
                              final int functionId) {
        return Maybe.just(deviceInfo)
                // 是否支持有超过一个设置
                .filter(new Predicate<XmBluetoothDeviceInfo>() {
                    @Override
                    public boolean test(XmBluetoothDeviceInfo bluetoothDeviceInfo) {
                        return DeviceActionManager.getInstance().getAction(bluetoothDeviceInfo).haveMoreSetting();
                    }
                })
                .filter(new Predicate<XmBluetoothDeviceInfo>() {
                    @Override
                    public boolean test(XmBluetoothDeviceInfo bluetoothDeviceInfo) {
                        //判断当前是否是活跃状态
                        if (!DeviceActionManager.getInstance().getAction(bluetoothDeviceInfo).isActive()) {
                            ToastUtils.showShort("请先将耳机切换到活跃状态");
                            return false;
                        }
                        return true;
                    }
                })
                // 获取当前功能设置状态
                .flatMap(new Function<XmBluetoothDeviceInfo, MaybeSource<Boolean>>() {
                    @Override
                    public MaybeSource<Boolean> apply(final XmBluetoothDeviceInfo deviceInfo) {
                        // The item stays disabled until doOnSuccess, or one of the confirm path's
                        // early exits, posts the matching enable event.
                        FunctionEventBus.getInstance().postData(new FunctionEventBus.EnableFunction(functionId, false));
                        String hdAudioKey = BluetoothUtils.createHdAudioKey(deviceInfo.getClassicAddress());
                        boolean isHdAudioOpen = NamedDataStore.getInstance("device_info_data")
                                .getBoolean(hdAudioKey, false);
                        // The stored flag picks the value. A stored true calls
                        // setHdAudioState(true), which sends value 0 with no dialog. A stored
                        // false goes through confirmAndSetHdAudio and ends by sending value 1.
                        if (isHdAudioOpen) {
                            return setHdAudioState(true, deviceInfo);
                        } else {
                            return confirmAndSetHdAudio(deviceInfo);
                        }
                    }
                })
                .doOnSuccess(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        FunctionEventBus.getInstance().postData(new FunctionEventBus.EnableFunction(functionId, true));
                        // A true result records the hd_audio status for the device in
                        // CmdStatusManager. A false result resets the dialog state for 4008 and
                        // shows the update failure toast.
                        if (aBoolean) {
                            CmdStatusManager.getInstance().updateInfo("hd_audio", deviceInfo.getClassicBluetoothDevice());
                        } else {
                            FunctionEventBus.getInstance().postData(new FunctionEventBus.DialogFunction(4008, false));
                            ToastUtils.showShort(R.string.xm_hd_audio_update_fail);
                        }
                    }
                })
                .subscribe();
    }
}
