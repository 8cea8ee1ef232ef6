/*
 * Edits one end of the device's night-mode window with an hour wheel and sends the result to the
 * device. A tap passes the more-settings check, reads the cached alarm info, and opens the dialog.
 * When no info is cached, a default window of 20 to 8 with status 0 is used. The wheel edits the
 * start hour when the item's function id is 3011 and the end hour otherwise. Each confirm emits
 * the updated NightMode with status set to 1, SetNightModeFunction sends it, and the alarm info is
 * then requested again.
 */
package com.xiaomi.bluetooth.functions.click.strategy;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import com.xiaomi.bluetooth.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data.NightMode;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.response.ZiMiAlarmGetDeviceInfoResponse;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.onetrack.OnetrackReporter;
import com.xiaomi.bluetooth.beans.bean.AlarmResultInfo;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.device.action.DeviceActionManager;
import com.xiaomi.bluetooth.functions.alarm.AlarmInfoFunction;
import com.xiaomi.bluetooth.functions.zimi.SetNightModeFunction;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetoothwidget.dialogs.DialogFactory;
import com.xiaomi.bluetoothwidget.listener.ClickListener;
import com.xiaomi.bluetoothwidget.options.ViewOptions;
import com.xiaomi.xiaoailite.widgets.dialog.StringWheelAdapter;
import com.xiaomi.xiaoailite.widgets.dialog.WheelView;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

public class ChooseNightModeStrategy implements ClickStrategy {
    private static final String TAG = "ChooseNightModeStrategy";

    /**
     * Wraps SetNightModeFunction.update so that every result, failed or not, triggers a fresh
     * alarm info request. Only a base error adds a toast.
     */
    private Observable<AlarmResultInfo<CommandBase>> updateNightMode(final int status, final int startTime, final int endTime, final XmBluetoothDeviceInfo device) {
        LogManager.d(TAG, "startTime = " + startTime + " , endTime = " + endTime);
        return new SetNightModeFunction().update(device, status, startTime, endTime)
                .doOnNext(new Consumer<AlarmResultInfo<CommandBase>>() {
                    @Override
                    public void accept(AlarmResultInfo<CommandBase> commandBaseAlarmResultInfo) {
                        AlarmInfoFunction.getInstance().requestInfo(device);
                        if (commandBaseAlarmResultInfo.getBaseError() != null) {
                            ToastUtils.showShort(R.string.xm_connect_device_more_setting);
                        }
                    }
                });
    }

    public void chooseNightMode(final DeviceDetailsItemData data,
                                final NightMode nightMode, final ObservableEmitter<NightMode> emitter, final XmBluetoothDeviceInfo deviceInfo) {
        Activity topActivity = ActivityUtils.getTopActivity();
        // The layout is inflated from the top activity, which is also used as the dialog context.
        View contentView = LayoutInflater.from(topActivity).inflate(R.layout.dialog_choose_night_mode, null);
        final WheelView viewById = contentView.findViewById(R.id.time_wheel_view);
        List<String> timesList = new ArrayList<>();
        // Entries run from 24:00 down to 1:00, so index i means hour 24 - i. For example, hour 20
        // sits at index 4 and hour 8 at index 16.
        for (int i = 24; i > 0; i--) {
            timesList.add(i + ":00");
        }
        viewById.setAdapter(new StringWheelAdapter(timesList));
        // Cyclic mode lets scrolling wrap from 1:00 back to 24:00.
        viewById.setCyclic(true);
        // The wheel starts on the stored hour, using index 24 - h, so the default start of 20
        // opens on 20:00.
        viewById.setCurrentItem(24 - (data.getFunctionId() == 3011 ?
                nightMode.getStartTime() : nightMode.getEndTime()));

        // Cancel has an empty listener, so cancelling emits nothing and the night mode is not
        // sent.
        Dialog dialog = DialogFactory.showCustomDialog(new ViewOptions()
                .setContext(topActivity)
                .setView(contentView)
                .setCancel(StringUtils.getString(R.string.cancel))
                .setOnCancelClickListener(new ClickListener() {
                    @Override
                    public void onClickLister(View v) {

                    }
                })
                .setConfirm(StringUtils.getString(R.string.xmbluetooth_confirm))
                .setOnConfirmClickListener(new ClickListener() {
                    @Override
                    public void onClickLister(View v) {
                        // The edited field gets 24 minus the wheel index, so index 4 becomes 20.
                        // The other field keeps its current value.
                        if (data.getFunctionId() == 3011) {
                            nightMode.setStartTime(24 - viewById.getCurrentItem());
                            nightMode.setEndTime(nightMode.getEndTime());
                        } else {
                            nightMode.setStartTime(nightMode.getStartTime());
                            nightMode.setEndTime(24 - viewById.getCurrentItem());
                        }
                        // Confirming always turns night mode on, even when it was off before.
                        nightMode.setStatus(1);
                        // Emits the same NightMode object that was passed in and then modified.
                        // The emitter is never completed.
                        emitter.onNext(nightMode);
                        OnetrackReporter.getInstance().
                                reportDeviceDetailsClick(data.getFunctionId(), "", 24 - viewById.getCurrentItem(), true, deviceInfo);
                    }
                })
        );
        // setCancelable(false) blocks back-press and outside-touch cancellation.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public Disposable onClick(final XmBluetoothDeviceInfo device, DeviceDetailsItemData data, int functionId) {
        // The chain is subscribed at once; the filter and the dialog setup run synchronously on
        // the calling thread inside subscribe.
        return Observable.just(device)
                .filter(new Predicate<XmBluetoothDeviceInfo>() {
                    @Override
                    public boolean test(XmBluetoothDeviceInfo bluetoothDeviceInfo) {
                        return DeviceActionManager.getInstance().getAction(bluetoothDeviceInfo)
                                .haveMoreSetting();
                    }
                })
                .flatMap(new Function<XmBluetoothDeviceInfo, ObservableSource<NightMode>>() {
                    @Override
                    public ObservableSource<NightMode> apply(final XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
                        return Observable.create(new ObservableOnSubscribe<NightMode>() {
                            @Override
                            public void subscribe(ObservableEmitter<NightMode> emitter) {
                                // Falls back to a default off window of 20 to 8 when
                                // AlarmInfoFunction has no cached response for the device.
                                ZiMiAlarmGetDeviceInfoResponse ziMiAlarmGetDeviceInfoResponse = AlarmInfoFunction.getInstance().getAlarmInfo(xmBluetoothDeviceInfo);
                                NightMode nightMode;
                                if (ziMiAlarmGetDeviceInfoResponse == null) {
                                    nightMode = new NightMode();
                                    nightMode.setStatus(0);
                                    nightMode.setStartTime(20);
                                    nightMode.setEndTime(8);
                                } else {
                                    nightMode = ziMiAlarmGetDeviceInfoResponse.getNightMode();
                                }
                                chooseNightMode(data, nightMode, emitter, xmBluetoothDeviceInfo);
                            }
                        });
                    }
                })
                .flatMap(new Function<NightMode, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(NightMode nightMode) {
                        // Status, start and end are read from the emitted NightMode and sent for
                        // the device passed to onClick.
                        return updateNightMode(nightMode.getStatus(), nightMode.getStartTime(),
                                nightMode.getEndTime(), device);
                    }
                })
                .subscribe();
    }
}
