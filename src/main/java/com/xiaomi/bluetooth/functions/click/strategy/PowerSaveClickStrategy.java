/*
 * Lets the user pick a power-save mode for a device from a four-entry menu and sends the choice
 * with AncModeCommand. onClick goes on only if the device has more settings, is not waiting, and
 * does not report power mode support as 0x00. An unsupported device gets the update prompt from
 * showPowerSaveUpdateTip. The menu is shown inside Maybe.create, and its select listener completes
 * the emitter, so the chain waits for the user's pick. A non-null command result triggers a
 * run-info refresh, and an error with sub code -256 shows the update prompt again.
 */
package com.xiaomi.bluetooth.functions.click.strategy;

import com.xiaomi.bluetooth.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.onetrack.OnetrackReporter;
import com.xiaomi.bluetooth.beans.bean.DeviceCmdResult;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.functions.device.action.DeviceActionManager;
import com.xiaomi.bluetooth.functions.device.runinfo.RunInfoManager;
import com.xiaomi.bluetooth.functions.device.runinfo.vendor.AncModeCommand;
import com.xiaomi.bluetooth.functions.events.FunctionEventBus;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.BluetoothUtils;
import com.xiaomi.bluetooth.util.DeviceStateUtils;
import com.xiaomi.bluetoothwidget.dialogs.DialogFactory;
import com.xiaomi.bluetoothwidget.listener.SelectListener;
import com.xiaomi.bluetoothwidget.options.MenuOptions;

import java.util.ArrayList;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.MaybeSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

public class PowerSaveClickStrategy implements ClickStrategy {

    private static final String TAG = "PowerSaveClickStrategy";

    @Override
    public Disposable onClick(XmBluetoothDeviceInfo deviceInfo, DeviceDetailsItemData itemData, int functionId) {
        return Maybe.just(deviceInfo)
                .filter(new Predicate<XmBluetoothDeviceInfo>() {
                    @Override
                    public boolean test(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) throws Exception {
                        return DeviceActionManager.getInstance()
                                .getAction(xmBluetoothDeviceInfo)
                                .haveMoreSetting();
                    }
                })
                .filter(new Predicate<XmBluetoothDeviceInfo>() {
                    @Override
                    public boolean test(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) throws Exception {
                        // A waiting device gets a toast and ends the chain empty.
                        if (DeviceStateUtils.isWaiting(deviceInfo.getConnectionState())) {
                            ToastUtils.showShort(R.string.xm_device_waiting);
                            return false;
                        }
                        // Support counts as missing only when target info is present and reports
                        // 0x00. With no target info the menu still opens.
                        if (deviceInfo.getGetTargetInfoResponse() != null && deviceInfo.getGetTargetInfoResponse().getSupportPowerMode() == 0x00) {
                            showPowerSaveUpdateTip(deviceInfo);
                            return false;
                        }
                        return true;
                    }
                })
                .flatMap(new Function<XmBluetoothDeviceInfo, MaybeSource<Integer>>() {
                    @Override
                    public MaybeSource<Integer> apply(XmBluetoothDeviceInfo deviceInfo) throws Exception {
                        // The emitter is completed only from the menu's select listener, so the
                        // rest of the chain waits for the user's choice.
                        return Maybe.create(new MaybeOnSubscribe<Integer>() {
                            @Override
                            public void subscribe(MaybeEmitter<Integer> emitter) throws Exception {
                                showPowerSaveMenu(emitter, deviceInfo, functionId);
                            }
                        });
                    }
                })
                .flatMap(new Function<Integer, MaybeSource<DeviceCmdResult<CommandBase>>>() {
                    @Override
                    public MaybeSource<DeviceCmdResult<CommandBase>> apply(Integer powerMode) throws Exception {
                        // observeOn(io) moves the success handler onto an io thread once the
                        // command answers.
                        return new AncModeCommand().update(deviceInfo, powerMode).toMaybe().observeOn(Schedulers.io());
                    }
                })
                .doOnSuccess(new Consumer<DeviceCmdResult<CommandBase>>() {
                    @Override
                    public void accept(DeviceCmdResult<CommandBase> commandBaseDeviceCmdResult) throws Exception {
                        // A non-null result refreshes run info for the device. Any other error
                        // leaves the screen unchanged, with no toast.
                        if (commandBaseDeviceCmdResult.getResult() != null) {
                            RunInfoManager.getInstance().requestRunInfo(deviceInfo.getBluetoothDeviceExt());
                        } else if (commandBaseDeviceCmdResult.getBaseError() != null && commandBaseDeviceCmdResult.getBaseError().getSubCode() == -256) {
                            showPowerSaveUpdateTip(deviceInfo);
                        }
                    }
                })
                .subscribe();
    }

    private void showPowerSaveUpdateTip(XmBluetoothDeviceInfo deviceInfo) {
        // A device that can update gets FunctionEvent 1002 posted; any other device gets a
        // not-supported toast.
        if (DeviceActionManager.getInstance().getAction(deviceInfo).canUpdateDevice()) {
            FunctionEventBus.getInstance().postData(new FunctionEventBus.FunctionEvent(1002));
        } else {
            ToastUtils.showShort(StringUtils.getString(R.string.xm_version_not_sup));
        }
    }

    private void showPowerSaveMenu(MaybeEmitter<Integer> event, XmBluetoothDeviceInfo deviceInfo, int functionId) {
        // Reads the stored mode from the default NamedDataStore under a per-address key, with 0x05
        // as the default. For example, 5 preselects menu index 1.
        int powerMode = NamedDataStore.getInstance().getInt(BluetoothUtils.createPowerSaveKey(deviceInfo.getClassicAddress()), 0x05);
        LogManager.d(TAG, "mode = " + powerMode);
        final ArrayList<String> menuItems = new ArrayList<>();
        menuItems.add(StringUtils.getString(R.string.power_0));
        menuItems.add(StringUtils.getString(R.string.power_5));
        menuItems.add(StringUtils.getString(R.string.power_15));
        menuItems.add(StringUtils.getString(R.string.power_30));
        // The order of this list must match toMenuIndex and toPowerSaveMode, which treat indexes 0
        // to 3 as these four labels in this order.
        DialogFactory.showMenuDialog(new MenuOptions().setContext(ActivityUtils.getTopActivity()).setTitle("选择模式")
                .setMenuList(menuItems)
                .setSelect(toMenuIndex(powerMode))
                .setOnMenuSelectListener(new SelectListener() {
                    @Override
                    public void onSelect(int index) {
                        event.onSuccess(toPowerSaveMode(index));
                        // The report sends the label text at the chosen index, not the mode value.
                        OnetrackReporter.getInstance().reportDeviceDetailsClick(functionId, "", menuItems.get(index), true, deviceInfo);
                    }
                })).show();
    }

    /**
     * Maps a stored mode to the menu entry to preselect. -1 and 1 give 0, 0 and 5 give 1, and 15
     * gives 2. 30 and any unlisted value give 3.
     */
    private int toMenuIndex(int powerMode) {
        int index;
        switch (powerMode) {
            case -1:
                index = 0;
                break;
            case 0:
                index = 1;
                break;
            case 1:
                index = 0;
                break;
            case 5:
                index = 1;
                break;
            case 15:
                index = 2;
                break;
            case 30:
                index = 3;
                break;
            default:
                index = 3;
                break;
        }
        return index;
    }

    /**
     * Maps a menu index to the mode sent to the device: 0 gives 1, 1 gives 0, 2 gives 15, 3 gives
     * 30, and any other index gives 0. Each index comes back unchanged through toMenuIndex; for
     * example, index 0 sends 1, which maps back to 0.
     */
    private int toPowerSaveMode(int powerModeIndex) {
        int mode = 0;
        switch (powerModeIndex) {
            case 0:
                mode = 1;
                break;
            case 1:
                mode = 0;
                break;
            case 2:
                mode = 15;
                break;
            case 3:
                mode = 30;
                break;
            default:
                break;
        }
        return mode;
    }
}
