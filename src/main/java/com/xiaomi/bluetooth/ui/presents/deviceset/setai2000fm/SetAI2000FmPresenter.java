/*
 * Drives the FM setting screen against one Bluetooth device. On creation it reads the device from
 * the view's intent, queries the device status, hands the reported FM frequency to the view, and
 * watches connection events to stop a SilentMediaPlayer when that device disconnects. The player
 * starts on resume and stops on pause or on disconnect. setFm sends a frequency command and shows
 * a toast when a result comes back, and startHelp opens a help page found in cached model data.
 * Every subscription is registered through addDisposable.
 */
package com.xiaomi.bluetooth.ui.presents.deviceset.setai2000fm;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorJieLi.command.AI2000GetDeviceInfoCmd;
import com.xiaomi.bluetooth.report2.ReportV3;
import com.xiaomi.bluetooth.beans.bean.DeviceCmdResult;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.DeviceModelInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.cache.DeviceInfoCache;
import com.xiaomi.bluetooth.functions.command2.QueryStatusCommand;
import com.xiaomi.bluetooth.functions.command2.SetFmFrequencyCommand;
import com.xiaomi.bluetooth.functions.media.SilentMediaPlayer;
import com.xiaomi.bluetooth.functions.events.ConnectionBus;
import com.xiaomi.bluetooth.mvp.BasePresenterImpl;
import com.xiaomi.bluetooth.util.CommonUtils;
import com.xiaomi.bluetooth.util.DeviceStateUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.Iterator;
import java.util.List;

public class SetAI2000FmPresenter extends BasePresenterImpl<FmContract.FmView> implements FmContract.FmPresenter {
    /**
     * Set once in loadDevice. The commands and the connection filter all use it, so it must be
     * loaded before observeDevice runs.
     */
    private XmBluetoothDeviceInfo device;
    /**
     * Created in onCreated and cleared in onDestroy. The disconnect handler checks it for null,
     * while onPause and onResume call it directly.
     */
    private SilentMediaPlayer player;

    private void initPlayer() {
        player = new SilentMediaPlayer();
        player.setUrlData("https://cdn.example/media/setfmtest.mp3");
    }

    private void loadDevice() {
        // Reads the parcelable extra under the key bluetooth_device; if the intent lacks it,
        // device stays null.
        device = (XmBluetoothDeviceInfo) view.getViewIntent().getParcelableExtra("bluetooth_device");
    }

    private void observeDevice() {
        // Runs the status query with argument 0 on an io thread and delivers the result on the
        // main thread, so updateFm can touch views.
        addDisposable(new QueryStatusCommand()
                .update(device, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DeviceCmdResult<CommandBase>>() {

                    @Override
                    public void accept(DeviceCmdResult<CommandBase> deviceCmdResult) {
                        if (deviceCmdResult.getResult() != null) {
                            // The cast assumes the status query returns this device-info command;
                            // any other result type would throw ClassCastException.
                            AI2000GetDeviceInfoCmd response = (AI2000GetDeviceInfoCmd) deviceCmdResult.getResult();
                            view.updateFm(response.getResponse().getFMFreq());
                        }
                    }
                }));
        // Stop playback once this device disconnects.
        addDisposable(ConnectionBus.getInstance().register()
                .filter(new Predicate<XmBluetoothDeviceInfo>() {
                    @Override
                    public boolean test(XmBluetoothDeviceInfo info) {
                        // Relies on XmBluetoothDeviceInfo.equals to match each event to this
                        // screen's device.
                        return info.equals(device);
                    }
                })
                .filter(new Predicate<XmBluetoothDeviceInfo>() {
                    @Override
                    public boolean test(XmBluetoothDeviceInfo info) {
                        return DeviceStateUtils.isDisconnect(info.getConnectionState());
                    }
                })
                .subscribe(new Consumer<XmBluetoothDeviceInfo>() {
                    @Override
                    public void accept(XmBluetoothDeviceInfo info) {
                        if (player != null) {
                            player.stopPlay();
                        }
                    }
                }));
    }

    @Override
    public XmBluetoothDeviceInfo getBluetooth() {
        return device;
    }

    @Override
    public void onCreated() {
        super.onCreated();
        ReportV3.reportFMSetExpose();
        // Order matters: loadDevice sets device before observeDevice uses it.
        loadDevice();
        observeDevice();
        initPlayer();
    }

    @Override
    public void onDestroy() {
        // Cleared before super.onDestroy, so a late disconnect event finds null and skips
        // stopPlay.
        player = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause and onResume assume onCreated has already created the player.
        player.stopPlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        player.startPlay();
    }

    @Override
    public void setFm(int frequency) {
        // frequency is in 0.1 MHz units, for example 958 for 95.8 MHz. The toast appears only for an emitted
        // result that carries a non-null command result.
        addDisposable(new SetFmFrequencyCommand()
                .update(device, frequency)
                .subscribe(new Consumer<DeviceCmdResult<CommandBase>>() {
                    @Override
                    public void accept(DeviceCmdResult<CommandBase> deviceCmdResult) {
                        if (deviceCmdResult != null && deviceCmdResult.getResult() != null) {
                            ToastUtils.showShort("设置完成");
                        }
                    }
                }));
    }

    // Opens the help page of the model function with id 2005, if cached.
    @Override
    public void startHelp() {
        ReportV3.reportFMSetHelpClick();
        // Looks up cached model entries by the device's vid and pid, with 800 as the third
        // argument. If the result is empty or holds no entry with id 2005, no page opens.
        List<DeviceModelInfo> cacheDeviceModelInfo = DeviceInfoCache.getInstance().getCacheDeviceModelInfo(device.getVid(), device.getPid(), 800);
        if (ObjectUtils.isNotEmpty(cacheDeviceModelInfo)) {
            Iterator<DeviceModelInfo> it = cacheDeviceModelInfo.iterator();
            while (it.hasNext()) {
                DeviceModelInfo next = it.next();
                // Only the first entry with this id is used; the method returns right after
                // opening that entry's extra URL on the top activity.
                if (next.getFunctionId() == 2005) {
                    CommonUtils.startWebActivitySafely(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), next.getFunctionDescription().getExtraUrl());
                    return;
                }
            }
        }
    }
}
