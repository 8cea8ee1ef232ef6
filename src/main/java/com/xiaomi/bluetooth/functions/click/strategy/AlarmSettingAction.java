/*
 * Opens the alarm-setting web page for a clicked device-detail item, but only when the device's
 * action reports more settings. For item 3004 on an inactive device, onClick first goes through
 * confirmWakeup, which asks the user on the top activity and, once confirmed, either wakes the
 * device (when its action is in a waiting connect state) or makes it the active device. Whatever
 * device info comes out of that step is used on the main thread to start the web page and to
 * report the click.
 */
package com.xiaomi.bluetooth.functions.click.strategy;

import android.app.Activity;
import android.view.View;

import com.xiaomi.bluetooth.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.device.action.DeviceAction;
import com.xiaomi.bluetooth.functions.device.action.DeviceActionManager;
import com.xiaomi.bluetooth.onetrack.OnetrackReporter;
import com.xiaomi.bluetooth.ui.activity.AlarmSettingWebActivity;
import com.xiaomi.bluetooth.util.DeviceStateUtils;
import com.xiaomi.bluetoothwidget.dialogs.DialogFactory;
import com.xiaomi.bluetoothwidget.listener.ClickListener;
import com.xiaomi.bluetoothwidget.options.ConfirmOptions;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

public class AlarmSettingAction extends BaseAction {

    /**
     * The enabled flag is only read back through isEnabled when the click is reported.
     */
    public AlarmSettingAction(boolean enabled) {
        super(enabled);
    }

    /**
     * Emits only after the user taps confirm; a cancel tap or a dead top activity leaves the
     * stream silent, so no page opens and the chain waits until the returned Disposable is
     * disposed.
     */
    private Observable<XmBluetoothDeviceInfo> confirmWakeup(XmBluetoothDeviceInfo deviceInfo) {
        return Observable.create((ObservableOnSubscribe<XmBluetoothDeviceInfo>) emitter -> {
            Activity topActivity = ActivityUtils.getTopActivity();
            // Without a live activity there is nothing to host the dialog, so the subscription
            // ends without emitting.
            if (!ActivityUtils.isActivityAlive(topActivity)) {
                return;
            }
            DialogFactory.showConfirmDialog(new ConfirmOptions()
                    .setContext(topActivity)
                    .setMessage(StringUtils.getString(R.string.xm_need_wakeup_device_for_use_white_noise))
                    .setCancel(StringUtils.getString(R.string.cancel))
                    .setOnCancelClickListener(new ClickListener() {
                        @Override
                        public void onClickLister(View view) {
                            // cancelling only closes the dialog
                        }
                    })
                    .setConfirm(StringUtils.getString(R.string.xmbluetooth_confirm))
                    .setOnConfirmClickListener(new ClickListener() {
                        @Override
                        public void onClickLister(View view) {
                            // Confirm is the only path that emits; this emitter is never completed
                            // here.
                            emitter.onNext(deviceInfo);
                        }
                    })).show();
        }).flatMap((Function<XmBluetoothDeviceInfo, ObservableSource<XmBluetoothDeviceInfo>>) info -> {
            DeviceAction action = DeviceActionManager.getInstance().getAction(info);
            if (action != null) {
                // A waiting device must be woken first, and whatever wakeupDevice emits is what
                // reaches the page-opening step.
                if (DeviceStateUtils.isWaiting(action.getConnectState())) {
                    return action.wakeupDevice();
                } else {
                    return Observable.create(new ObservableOnSubscribe<XmBluetoothDeviceInfo>() {
                        @Override
                        public void subscribe(ObservableEmitter<XmBluetoothDeviceInfo> emitter) {
                            // A device that is not waiting is made the active device before the
                            // same info is passed on unchanged.
                            BluetoothProxy.getInstance().setActiveDevice(info.getBluetoothDeviceExt());
                            emitter.onNext(info);
                        }
                    });
                }
            }
            // With no action registered for the device, the info passes straight through with no
            // wakeup or activation.
            return Observable.just(info);
        });
    }

    @Override
    public Disposable onClick(XmBluetoothDeviceInfo info, DeviceDetailsItemData data, int position) {
        // The returned Disposable lets the caller cancel the chain, including while the confirm
        // dialog is still pending.
        return Observable.just(info)
                .filter(deviceInfo -> {
                    // A device with no action, or one whose action has no more settings, is
                    // dropped here and nothing else happens.
                    DeviceAction action = DeviceActionManager.getInstance().getAction(deviceInfo);
                    if (action == null) {
                        return false;
                    }
                    return action.haveMoreSetting();
                })
                .flatMap((Function<XmBluetoothDeviceInfo, ObservableSource<XmBluetoothDeviceInfo>>) deviceInfo -> {
                    // item 3004 needs an inactive device to be woken up and made active first
                    if (position == 3004 && !deviceInfo.isActive()) {
                        return confirmWakeup(deviceInfo);
                    } else {
                        return Observable.just(deviceInfo);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(deviceInfo -> {
                    // observeOn above moves this onto the main thread, because the value may come
                    // from a dialog callback or from the wakeup observable, whose thread is not
                    // fixed here.
                    AlarmSettingWebActivity.start(ActivityUtils.getTopActivity(),
                            deviceInfo, data.getExtraUrl(), "", position);
                    // Reports the click with the enabled flag held by BaseAction.
                    OnetrackReporter.getInstance().reportDeviceDetailsClick(position, "", "", isEnabled(), deviceInfo);
                }).subscribe();
    }
}
