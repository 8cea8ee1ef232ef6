/*
 * Lets the user choose between 12-hour and 24-hour display on the device. Like the shutdown
 * strategy, it filters on haveMoreSetting and opens a menu whose listener feeds the chosen index
 * into the stream. It sends that index with SetTimeFormatFunction, then re-requests alarm info and
 * shows a toast on a base error. The chain is Observable-based: onNext fires on each selection and
 * the inner Observable is never completed. The subscription therefore stays open after the first
 * choice.
 */
package com.xiaomi.bluetooth.functions.click.strategy;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.onetrack.OnetrackReporter;
import com.xiaomi.bluetooth.beans.bean.AlarmResultInfo;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemFunction;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.device.action.DeviceActionManager;
import com.xiaomi.bluetooth.functions.alarm.AlarmInfoFunction;
import com.xiaomi.bluetooth.functions.zimi.SetTimeFormatFunction;
import com.xiaomi.bluetoothwidget.options.MenuOptions;
import com.xiaomi.bluetoothwidget.dialogs.DialogFactory;
import com.xiaomi.bluetoothwidget.listener.SelectListener;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class TimeFormatClickStrategy implements ClickStrategy {
    @Override
    public Disposable onClick(final XmBluetoothDeviceInfo info,
                              final DeviceDetailsItemData data,
                              final int position) {
        return Observable.just(info)
                .filter(new Predicate<XmBluetoothDeviceInfo>() {
                    @Override
                    public boolean test(XmBluetoothDeviceInfo info) {
                        return DeviceActionManager.getInstance().getAction(info).haveMoreSetting();
                    }
                })
                .flatMap(new Function<XmBluetoothDeviceInfo, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(final XmBluetoothDeviceInfo deviceInfo) {
                        return Observable.create(new ObservableOnSubscribe<Integer>() {
                            @Override
                            public void subscribe(ObservableEmitter<Integer> emitter) {
                                // The current format is the item's text-management value. If the
                                // item's function is not a TextManagementFunction, the
                                // ClassCastException thrown inside create is routed to onError and
                                // ends in the empty error consumer below.
                                String currentTimeFormat =
                                        ((DeviceDetailsItemFunction.TextManagementFunction) (data.getDeviceDetailsItemFunction())).mValue;
                                showTimeFormatMenu(currentTimeFormat, emitter);
                            }
                        });
                    }
                })
                .flatMap(new Function<Integer, ObservableSource<AlarmResultInfo<CommandBase>>>() {
                    @Override
                    public ObservableSource<AlarmResultInfo<CommandBase>> apply(Integer timeFormat) {
                        // The reported value is 0 for index 0 (12-hour) and 1 otherwise. Index 1
                        // is the only other menu entry.
                        OnetrackReporter.getInstance().reportDeviceDetailsClick(position, "",
                                (timeFormat == 0 ? 0 : 1), true, info);
                        // The menu index itself is the value sent to the device: 0 for 12-hour, 1
                        // for 24-hour. observeOn(Schedulers.io()) puts the following doOnNext on
                        // an I/O thread.
                        return new SetTimeFormatFunction().update(info, timeFormat).observeOn(Schedulers.io());
                    }
                })
                .doOnNext(new Consumer<AlarmResultInfo<CommandBase>>() {
                    @Override
                    public void accept(AlarmResultInfo<CommandBase> resultInfo) {
                        // Alarm info is re-requested after every result, successful or not, before
                        // the base error is checked.
                        AlarmInfoFunction.getInstance().requestInfo(info);
                        if (resultInfo.getBaseError() != null) {
                            ToastUtils.showShort(R.string.xm_connect_device_more_setting);
                        }
                    }
                }).subscribe(new Consumer<AlarmResultInfo<CommandBase>>() {
                    @Override
                    public void accept(AlarmResultInfo<CommandBase> resultInfo) {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                });
    }

    /**
     * Any current value other than the exact 12-hour label preselects the 24-hour entry. The
     * emitted index follows the list order, and onClick sends it unchanged as the format value, so
     * the order of the two entries must not change.
     */
    private void showTimeFormatMenu(String currentTimeFormat, final ObservableEmitter<Integer> emitter) {
        final ArrayList<String> menus = new ArrayList<>();
        menus.add("12小时制");
        menus.add("24小时制");
        DialogFactory.showMenuDialog(new MenuOptions()
                .setContext(ActivityUtils.getTopActivity())
                .setTitle(StringUtils.getString(R.string.xm_choose_time_format))
                .setMenuList(menus)
                .setSelect(currentTimeFormat.equals("12小时制") ? 0 : 1)
                .setOnMenuSelectListener(new SelectListener() {
                    @Override
                    public void onSelect(int which) {
                        emitter.onNext(which);
                    }
                })).show();

    }
}
