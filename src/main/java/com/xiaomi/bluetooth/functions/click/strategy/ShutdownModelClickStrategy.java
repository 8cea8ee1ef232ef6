/*
 * Lets the user pick the device's shutdown mode from a menu dialog and writes the choice to the
 * device. The chain keeps only devices whose action has more settings. It then waits in a Maybe
 * until the dialog listener emits 30 or 255. It wraps that value in a one-byte VendorData, sends
 * it through SetRunInfoCommand, and finally asks RunInfoManager to re-query run info. The inner
 * Maybe only succeeds from onSelect, so without a selection no command is sent.
 */
package com.xiaomi.bluetooth.functions.click.strategy;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.onetrack.OnetrackReporter;
import com.xiaomi.bluetooth.report2.ReportV3;
import com.xiaomi.bluetooth.beans.bean.DeviceCmdResult;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.VendorData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.functions.device.action.DeviceActionManager;
import com.xiaomi.bluetooth.functions.device.runinfo.RunInfoManager;
import com.xiaomi.bluetooth.functions.device.runinfo.SetRunInfoCommand;
import com.xiaomi.bluetooth.util.BluetoothUtils;
import com.xiaomi.bluetooth.util.VendorDataUtils;
import com.xiaomi.bluetoothwidget.options.MenuOptions;
import com.xiaomi.bluetoothwidget.dialogs.DialogFactory;
import com.xiaomi.bluetoothwidget.listener.SelectListener;
import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.MaybeSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class ShutdownModelClickStrategy implements ClickStrategy {
    @Override
    public Disposable onClick(final XmBluetoothDeviceInfo info,
                              DeviceDetailsItemData data,
                              final int position) {
        return Maybe.just(info)
                .filter(new Predicate<XmBluetoothDeviceInfo>() {

                    @Override
                    public boolean test(XmBluetoothDeviceInfo info) {
                        // When the device's action reports no extra settings, the Maybe completes
                        // empty, so no dialog is shown.
                        return DeviceActionManager.getInstance().getAction(info).haveMoreSetting();
                    }
                })
                .flatMap(new Function<XmBluetoothDeviceInfo, MaybeSource<Integer>>() {
                    @Override
                    public MaybeSource<Integer> apply(final XmBluetoothDeviceInfo info) {
                        return Maybe.create(new MaybeOnSubscribe<Integer>() {
                            @Override
                            public void subscribe(MaybeEmitter<Integer> emitter) throws Exception {
                                // The emitter is handed to the dialog, so the chain resumes only
                                // when the user taps an entry, without blocking a thread.
                                showShutdownMenu(emitter, info, position);
                            }
                        });
                    }
                })
                .flatMap(new Function<Integer, MaybeSource<DeviceCmdResult<CommandBase>>>() {
                    @Override
                    public MaybeSource<DeviceCmdResult<CommandBase>> apply(Integer shutdownModel) {
                        VendorData vendorData = buildVendorData(shutdownModel);
                        // observeOn(Schedulers.io()) moves the following doOnSuccess, including
                        // the run-info request and the toast, onto an I/O thread.
                        return new SetRunInfoCommand().update(info, VendorDataUtils.toParam(vendorData)).toMaybe().observeOn(Schedulers.io());
                    }
                })
                .doOnSuccess(new Consumer<DeviceCmdResult<CommandBase>>() {
                    @Override
                    public void accept(DeviceCmdResult<CommandBase> commandBaseDeviceCmdResult) {
                        // Run info is re-requested whether or not the command failed. A non-null
                        // base error additionally shows a toast.
                        RunInfoManager.getInstance().requestRunInfo(info.getBluetoothDeviceExt());
                        if (commandBaseDeviceCmdResult.getBaseError() != null) {
                            ToastUtils.showShort(R.string.xm_connect_device_more_setting);
                        }
                    }
                })
                .subscribe();
    }

    /**
     * Packs the mode into a one-byte payload. The cast keeps the low 8 bits, so 30 stays 30 and
     * 255 becomes byte -1. The two leading bytes (0, 2) are fixed for this setting.
     */
    private VendorData buildVendorData(int shutdownModel) {
        byte[] param = new byte[1];
        param[0] = (byte) shutdownModel;
        return new VendorData((byte) 0, (byte) 2, param);
    }

    private void showShutdownMenu(final MaybeEmitter<Integer> emitter, final XmBluetoothDeviceInfo info, final int position) {
        // The current mode is read from the power-save key in device_info_data, defaulting to 30
        // when absent. Only exactly 30 preselects the first entry; any other stored value
        // preselects the second.
        int shutdownModel = NamedDataStore.getInstance("device_info_data")
                .getInt(BluetoothUtils.createPowerSaveKey(info.getClassicAddress()), 30);
        final ArrayList<String> menus = new ArrayList<>();
        menus.add("自动关机");
        menus.add("永不关机");
        DialogFactory.showMenuDialog(new MenuOptions()
                .setContext(ActivityUtils.getTopActivity())
                .setTitle(StringUtils.getString(R.string.xm_choose_shutdown_model))
                .setMenuList(menus)
                .setSelect(shutdownModel == 30 ? 0 : 1)
                .setOnMenuSelectListener(new SelectListener() {
                    @Override
                    public void onSelect(int which) {
                        // 30 keeps auto shutdown, 255 disables it
                        emitter.onSuccess(which == 0 ? 30 : 255);
                        // Both reports run after onSuccess. The first passes true when the first
                        // entry was chosen; the second passes the chosen label text.
                        ReportV3.reportShutdownModelChange(info.getVidPid(), info.getClassicAddress(), which == 0);
                        OnetrackReporter.getInstance().reportDeviceDetailsClick(position, "", menus.get(which),
                                true, info);
                    }
                })).show();
    }
}
