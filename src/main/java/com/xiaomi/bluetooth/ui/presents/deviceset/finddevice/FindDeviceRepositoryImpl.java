/*
 * Carries out the repository through device config commands. canOpenFindDevice reads config type
 * 12 and asks the user with a confirm dialog only when that config reports isWear; otherwise it
 * answers true. initObserver turns type 9 notifications into DeviceStateConfig values on the main
 * thread. The two send methods build a DeviceStateConfig and send it with ConfigCommandSender.
 */
package com.xiaomi.bluetooth.ui.presents.deviceset.finddevice;

import android.app.Dialog;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.config.ConfigCommandSender;
import com.xiaomi.bluetooth.functions.config.ConfigNotifier;
import com.xiaomi.bluetooth.functions.config.ConfigUpdater;
import com.xiaomi.bluetooth.functions.config.command.BaseConfig;
import com.xiaomi.bluetooth.functions.config.command.ConfigResult;
import com.xiaomi.bluetooth.functions.config.command.DeviceStateConfig;
import com.xiaomi.bluetooth.functions.config.command.WearRemindConfig;
import com.xiaomi.bluetooth.functions.dialog.ActivityDialogController;
import com.xiaomi.bluetooth.functions.dialog.DialogManager;
import com.xiaomi.bluetooth.functions.dialog.DialogPriority;
import com.xiaomi.bluetooth.ui.dialog.DialogFactory;
import com.xiaomi.bluetoothwidget.listener.ClickListener;
import com.xiaomi.bluetoothwidget.options.ConfirmOptions;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.MaybeSource;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

public class FindDeviceRepositoryImpl implements FindDeviceRepository {

    /**
     * Confirm emits true, while cancel or dismissal emits false. A Maybe keeps only its first
     * result, so the false from a dismissal that follows a button press is ignored.
     */
    private void showConfirmDialog(final MaybeEmitter<Boolean> emitter) {
        // Shown over the current top activity through DialogManager, with DialogPriority.SECOND.
        DialogManager.getInstance().show(new ActivityDialogController(ActivityUtils.getTopActivity()) {
            @Override
            protected Dialog createDialog() {
                ConfirmOptions options = new ConfirmOptions().setContext(getActivity())
                        .setTitle(StringUtils.getString(R.string.find_device_dialog_title))
                        .setMessage(StringUtils.getString(R.string.find_device_dialog_message))
                        .setConfirm(StringUtils.getString(R.string.find_device_dialog_confim))
                        .setCancel(StringUtils.getString(R.string.find_device_dialog_cancel))
                        .setOnCancelClickListener(new ClickListener() {
                            @Override
                            public void onClickLister(View view) {
                                emitter.onSuccess(false);
                            }
                        });
                return DialogFactory.createDialog(options.setOnConfirmClickListener(new ClickListener() {
                    @Override
                    public void onClickLister(View view) {
                        emitter.onSuccess(true);
                    }
                }));
            }

            @Override
            protected void onDismissCleanup() {
                super.onDismissCleanup();
                emitter.onSuccess(false);
            }

            @Override
            public DialogPriority getPriority() {
                return DialogPriority.SECOND;
            }
        });
    }


    @Override
    public Maybe<Boolean> canOpenFindDevice(XmBluetoothDeviceInfo deviceInfo) {
        // A failed read, a missing type 12 entry, or isWear false each allow starting without
        // asking; only when isWear is true does the result wait on the dialog.
        return new ConfigUpdater().updateDeviceConfig(deviceInfo.getBluetoothDeviceExt(),
                12).flatMap(new Function<ConfigResult, MaybeSource<Boolean>>() {
            @Override
            public MaybeSource<Boolean> apply(ConfigResult configResult) {
                if (!configResult.isSuccess()) {
                    return Maybe.just(true);
                }
                BaseConfig baseConfig = configResult.getConfigByType(12);
                if (baseConfig == null) {
                    return Maybe.just(true);
                }
                if (!((WearRemindConfig) baseConfig).isWear()) {
                    return Maybe.just(true);
                }
                // The dialog opens when the Maybe is subscribed, which the presenter does right
                // away in updateFindChoose.
                return Maybe.create(new MaybeOnSubscribe<Boolean>() {
                    public void subscribe(MaybeEmitter<Boolean> emitter) throws Exception {
                        showConfirmDialog(emitter);
                    }
                });
            }
        });
    }

    @Override
    public Observable<DeviceStateConfig> initObserver(XmBluetoothDeviceInfo deviceInfo) {
        // Each type 9 notification is cast to DeviceStateConfig and delivered on the main thread,
        // where the presenter passes it to the view.
        return ConfigNotifier.getInstance().register(deviceInfo, 9)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<ConfigResult, DeviceStateConfig>() {
                    @Override
                    public DeviceStateConfig apply(ConfigResult configResult) {
                        return (DeviceStateConfig) configResult.getConfigByType(9);
                    }
                });
    }

    @Override
    public Disposable onUiDestroy(XmBluetoothDeviceInfo deviceInfo) {
        // Resets no matter what was chosen: type all, state normal.
        DeviceStateConfig stateConfig = new DeviceStateConfig();
        stateConfig.setDeviceType((byte) FindDeviceConstants.TYPE_ALL);
        stateConfig.setState((byte) FindDeviceConstants.STATE_NORMAL);
        return new ConfigCommandSender().updateDeviceConfig(deviceInfo.getBluetoothDeviceExt(), stateConfig).subscribe();
    }

    @Override
    public Disposable updateFindDeviceState(int deviceType, int state, XmBluetoothDeviceInfo deviceInfo) {
        DeviceStateConfig stateConfig = new DeviceStateConfig();
        // Both values are narrowed to byte; the type and state codes passed here (0 to 3) fit.
        stateConfig.setDeviceType((byte) deviceType);
        stateConfig.setState((byte) state);
        // The send starts when it is subscribed here, and the presenter keeps the returned
        // Disposable.
        return new ConfigCommandSender().updateDeviceConfig(deviceInfo.getBluetoothDeviceExt(), stateConfig).subscribe();
    }
}
