/*
 * Turns GB play mode on or off for a connected device from a details item click. The click passes
 * only if the device is in BluetoothProxy's connected list; a Maybe created on subscription then
 * calls dispatchGbPlayMode. That method stops the listener when it is open, shows a confirm dialog
 * that starts it when GbPlayModeManager reports the system mode open, and otherwise shows an
 * informational start dialog. Each branch that emits uses the shared MaybeEmitter, and the first
 * result posts FunctionEvent 4003 through FunctionEventBus.
 */
package com.xiaomi.bluetooth.functions.click.strategy;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.xiaomi.bluetooth.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.connect.GbPlayModeManager;
import com.xiaomi.bluetooth.functions.dialog.ActivityDialogController;
import com.xiaomi.bluetooth.functions.dialog.DialogManager;
import com.xiaomi.bluetooth.functions.dialog.DialogPriority;
import com.xiaomi.bluetooth.functions.events.FunctionEventBus;
import com.xiaomi.bluetooth.ui.dialog.DialogFactory;
import com.xiaomi.bluetoothwidget.listener.ClickListener;
import com.xiaomi.bluetoothwidget.options.ConfirmOptions;

import java.util.List;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.MaybeSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

/**
 * GB 播放模式设置
 */
public class GbPlayModeAction implements ClickStrategy {

    /**
     * Result codes carried by the Maybe; doOnSuccess ignores the value, so any of them posts the
     * same event.
     */
    private static final int RESULT_LISTENER_STOPPED = 1;
    private static final int RESULT_CONFIRMED = 2;
    private static final int RESULT_PENDING = 3;
    private static final int RESULT_DISMISSED = 4;

    @Override
    public Disposable onClick(final XmBluetoothDeviceInfo deviceInfo, DeviceDetailsItemData itemData, int position) {
        return Maybe.just(deviceInfo)
            .filter(new Predicate<XmBluetoothDeviceInfo>() {
                @Override
                public boolean test(XmBluetoothDeviceInfo deviceInfo) {
                    // Membership uses BluetoothDeviceExt equality against the proxy's connected
                    // list; a null or empty list counts as not connected and shows the connect
                    // toast.
                    final List<BluetoothDeviceExt> devices =
                        BluetoothProxy.getInstance().getConnectedDevice();
                    if (ObjectUtils.isNotEmpty(devices) && devices.contains(deviceInfo.getBluetoothDeviceExt())) {
                        return true;
                    } else {
                        ToastUtils.showShort(
                            StringUtils.getString(R.string.xm_connect_device_more_setting));
                        return false;
                    }
                }
            })
            .flatMap(new Function<XmBluetoothDeviceInfo, MaybeSource<Integer>>() {
                @Override
                public MaybeSource<Integer> apply(final XmBluetoothDeviceInfo deviceInfo)
                    throws Exception {
                    // Maybe.create defers the listener change or dialog until subscription, and
                    // hands over the emitter so dialog callbacks can finish the chain later.
                    return Maybe.create(new MaybeOnSubscribe<Integer>() {
                        @Override
                        public void subscribe(MaybeEmitter<Integer> emitter) throws Exception {
                            dispatchGbPlayMode(deviceInfo, emitter);
                        }
                    });
                }
            })
            .subscribeOn(AndroidSchedulers.mainThread())
            .doOnSuccess(new Consumer<Integer>() {
                @Override
                public void accept(Integer i) {
                    FunctionEventBus.getInstance()
                        .postData(new FunctionEventBus.FunctionEvent(4003));
                }
            })
            .subscribe();
    }

    /**
     * Order matters: an open listener wins, so a click while the mode is on turns it off without a
     * dialog. Example: an open listener gives RESULT_LISTENER_STOPPED at once; a closed listener
     * with the system mode open shows the enable dialog; both closed shows the start hint.
     */
    private void dispatchGbPlayMode(final XmBluetoothDeviceInfo deviceInfo, MaybeEmitter<Integer> emitter) {
        if (GbPlayModeManager.isOpenGbPlayModeListener(deviceInfo)) {
            disableGbPlayMode(deviceInfo, emitter);
        } else if (GbPlayModeManager.getInstance().isMiuiGbPlayModeOpen()) {
            enableGbPlayMode(deviceInfo, emitter);
        } else {
            showStartDialog(emitter);
        }
    }

    private void showStartDialog(final MaybeEmitter<Integer> emitter) {
        final Activity activity = ActivityUtils.getTopActivity();
        // Without a live activity no dialog is shown and the emitter is left untouched, so no
        // event is posted.
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        DialogManager.getInstance().show(new ActivityDialogController(activity) {
            @Override
            protected Dialog createDialog() {
                return DialogFactory.createDialog(new ConfirmOptions()
                    .setContext(getActivity())
                    .setTitle(StringUtils.getString(R.string.gb_play_mode_start_title))
                    .setMessage(StringUtils.getString(R.string.gb_play_mode_start_miui_hint))
                    .setConfirm(StringUtils.getString(R.string.gb_play_model_kown))
                    .setOnConfirmClickListener(new ClickListener() {
                        @Override
                        public void onClickLister(final View view) {
                            // The start dialog only informs: confirm changes no setting and just
                            // finishes the Maybe.
                            emitter.onSuccess(RESULT_CONFIRMED);
                        }
                    })
                );
            }

            @Override protected void onDismissCleanup() {
                super.onDismissCleanup();
                // If this runs after confirm, its RESULT_DISMISSED is dropped, because a Maybe
                // accepts only its first onSuccess; either way the event is posted once.
                emitter.onSuccess(RESULT_DISMISSED);
            }

            @Override public DialogPriority getPriority() {
                return DialogPriority.SECOND;
            }
        });
    }

    /**
     * Stops the listener, records false through updateGbPlayModeListener, and finishes
     * synchronously without a dialog.
     */
    private void disableGbPlayMode(XmBluetoothDeviceInfo deviceInfo, MaybeEmitter<Integer> emitter) {
        GbPlayModeManager.getInstance().stopListener(deviceInfo);
        GbPlayModeManager.getInstance().updateGbPlayModeListener(false, deviceInfo);
        emitter.onSuccess(RESULT_LISTENER_STOPPED);
    }

    private void enableGbPlayMode(final XmBluetoothDeviceInfo deviceInfo, final MaybeEmitter<Integer> emitter) {
        final Activity activity = ActivityUtils.getTopActivity();
        // Same guard as the start dialog: with no live activity nothing is shown and nothing is
        // emitted.
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        DialogManager.getInstance().show(new ActivityDialogController(activity) {
            @Override protected Dialog createDialog() {
                return DialogFactory.createDialog(new ConfirmOptions()
                    .setContext(getActivity())
                    .setTitle(StringUtils.getString(R.string.gb_play_mode_start_title))
                    .setMessage(StringUtils.getString(R.string.gb_play_mode_start_message))
                    .setConfirm(StringUtils.getString(R.string.gb_play_mode_confirm))
                    .setOnConfirmClickListener(new ClickListener() {
                        @Override
                        public void onClickLister(final View view) {
                            // The flag is recorded as true before the listener starts, the reverse
                            // of the order used in disableGbPlayMode.
                            GbPlayModeManager.getInstance().updateGbPlayModeListener(true, deviceInfo);
                            GbPlayModeManager.getInstance().startListener(deviceInfo);
                            emitter.onSuccess(RESULT_CONFIRMED);
                        }
                    })
                    .setCancel(StringUtils.getString(R.string.gb_play_mode_cancel))
                    .setOnCancelClickListener(new ClickListener() {
                        @Override
                        public void onClickLister(final View view) {
                            // Cancel only finishes the Maybe; the listener stays off.
                            emitter.onSuccess(RESULT_DISMISSED);
                        }
                    }));
            }

            @Override protected void onDismissCleanup() {
                super.onDismissCleanup();
                // Also covers closing without either button; after a button click, this second
                // onSuccess is ignored.
                emitter.onSuccess(RESULT_DISMISSED);
            }

            @Override public DialogPriority getPriority() {
                return DialogPriority.SECOND;
            }
        });
    }
}
