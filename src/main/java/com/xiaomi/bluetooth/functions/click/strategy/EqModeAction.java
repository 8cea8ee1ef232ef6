/*
 * Lets the user choose an EQ mode for a connected device from a menu and sends the chosen index to
 * the device. A device that is not really connected gets a toast and nothing else. The menu rows
 * are the values of the map from EqModelOrder in iteration order, with the row preselected from
 * the cached mode. The picked position goes to SetEqModeFunction, and a null result shows a retry
 * toast while any other result refreshes the alarm info.
 */
package com.xiaomi.bluetooth.functions.click.strategy;

import com.xiaomi.bluetooth.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.response.ZiMiAlarmGetDeviceInfoResponse;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.alarm.AlarmInfoFunction;
import com.xiaomi.bluetooth.functions.zimi.SetEqModeFunction;
import com.xiaomi.bluetooth.onetrack.OnetrackReporter;
import com.xiaomi.bluetooth.util.DeviceInfoUtils;
import com.xiaomi.bluetooth.util.DeviceStateUtils;
import com.xiaomi.bluetooth.commands.EqModelOrder;
import com.xiaomi.bluetoothwidget.dialogs.DialogFactory;
import com.xiaomi.bluetoothwidget.listener.SelectListener;
import com.xiaomi.bluetoothwidget.options.MenuOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

public class EqModeAction implements ClickStrategy {

    @Override
    public Disposable onClick(XmBluetoothDeviceInfo info, DeviceDetailsItemData data, int position) {
        return Maybe.just(info)
                .filter(deviceInfo -> {
                    // This check runs on the thread that calls onClick, before observeOn moves
                    // later steps to the main thread.
                    if (DeviceStateUtils.isReallyConnection(deviceInfo.getConnectionState())) {
                        return true;
                    }
                    ToastUtils.showShort(StringUtils.getString(R.string.xm_connect_device_more_setting));
                    return false;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap((Function<XmBluetoothDeviceInfo, MaybeSource<Integer>>) deviceInfo -> Maybe.create(emitter -> {
                    // let the user pick one of the device's eq modes
                    final List<String> names = new ArrayList<>();
                    // The chosen row index is sent as the mode value as it is, so the map's
                    // iteration order decides which value each row sends: picking the third row
                    // sends 2.
                    for (Map.Entry<Integer, String> entry : EqModelOrder.getEqModelOrder(deviceInfo).entrySet()) {
                        names.add(entry.getValue());
                    }
                    final MenuOptions menuOptions = new MenuOptions()
                            .setContext(ActivityUtils.getTopActivity())
                            .setTitle("音效切换")
                            .setMenuList(names)
                            .setSelect(getEqModeIndex(deviceInfo))
                            .setOnMenuSelectListener(new SelectListener() {
                                @Override
                                public void onSelect(int pos) {
                                    // onSuccess ends the Maybe, so only the first selection is
                                    // sent; closing the menu without choosing leaves the chain
                                    // waiting.
                                    emitter.onSuccess(pos);
                                    OnetrackReporter.getInstance().reportDeviceDetailsClick(3037, "", names.get(pos), true, deviceInfo);
                                }
                            });
                    // The menu is shown on the main thread because of the observeOn above.
                    DialogFactory.showMenuDialog(menuOptions).show();
                }))
                .flatMap(pos -> new SetEqModeFunction().update(info, pos).toMaybe())
                .doOnSuccess(deviceCmdResult -> {
                    if (deviceCmdResult.getResult() == null) {
                        ToastUtils.showShort(R.string.xm_get_fail_please_retry);
                    } else {
                        AlarmInfoFunction.getInstance().requestInfo(info);
                    }
                })
                .subscribe();
    }

    /**
     * Turns the cached EQ mode into the preselected menu row: a cached -1 preselects row 0, and a
     * cached 2 preselects the third row.
     */
    private int getEqModeIndex(XmBluetoothDeviceInfo info) {
        ZiMiAlarmGetDeviceInfoResponse deviceInfo = DeviceInfoUtils.getCacheZimiDeviceInfo(info.getClassicAddress());
        if (deviceInfo.getEqMode() == -1) {
            return 0;
        }
        return deviceInfo.getEqMode();
    }
}
