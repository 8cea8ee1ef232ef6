/*
 * Keeps a game-mode flag on connected devices in step with a system setting. Each device has a
 * stored on/off switch in the "device_info_data" store. For switched-on devices, connecting sends
 * the current setting once and joins a shared listener, and disconnecting leaves it. One
 * GbPlayModelSetting subscription serves all joined devices and is torn down when the last one
 * leaves.
 */
package com.xiaomi.bluetooth.functions.connect;

import com.blankj.utilcode.util.ThreadUtils;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.functions.device.runinfo.vendor.VendorFlagCommand;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.ui.gameboost.GbPlayModelSetting;
import com.xiaomi.bluetooth.util.BluetoothUtils;
import com.xiaomi.bluetooth.util.TimerUtils;

import java.util.HashSet;
import java.util.Set;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class GbPlayModeManager {
    private static final String TAG = "GbPlayModelManager";
    private final GbPlayModelSetting modeSettings = new GbPlayModelSetting();
    /**
     * Devices joined to the listener, matched by XmBluetoothDeviceInfo equals and hashCode; its
     * size decides when the subscription starts and stops.
     */
    private Set<XmBluetoothDeviceInfo> openDevices = new HashSet<>();
    private Disposable subscription;

    private GbPlayModeManager() {
    }

    /**
     * Called by ConnectionManager. The stored switch is read here and read again at disconnect, so
     * stopListener runs only if the switch is still on at that point.
     */
    static void onDeviceConnected(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
        if (isOpenGbPlayModeListener(xmBluetoothDeviceInfo)) {
            getInstance().updateGamePlay(xmBluetoothDeviceInfo);
            getInstance().startListener(xmBluetoothDeviceInfo);
        }
    }

    static void onDeviceDisconnected(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
        if (isOpenGbPlayModeListener(xmBluetoothDeviceInfo)) {
            getInstance().stopListener(xmBluetoothDeviceInfo);
        }
    }

    private void updateGamePlay(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
        // Sends only the "on" case; nothing is sent on connect when the setting is off.
        if (modeSettings.isOnPlayGame()) {
            new VendorFlagCommand()
                    .update(xmBluetoothDeviceInfo, true)
                    .subscribe();
        }
    }

    private static class InstanceHolder {
        private static GbPlayModeManager INSTANCE = new GbPlayModeManager();
    }

    public static GbPlayModeManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static boolean isOpenGbPlayModeListener(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
        return NamedDataStore.getInstance("device_info_data")
                .getBoolean(BluetoothUtils.createGbPlayModelKey(xmBluetoothDeviceInfo.getClassicAddress()), false);
    }


    public boolean isMiuiGbPlayModeOpen() {
        return modeSettings.isOpenGbPlay();
    }

    public void startListener(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
        LogManager.d(TAG, "startListener : xmBluetoothDeviceInfo = " + xmBluetoothDeviceInfo);
        // A subscription already exists, so later devices just join the set and get the next
        // emission.
        if (openDevices.size() != 0) {
            openDevices.add(xmBluetoothDeviceInfo);
            return;
        }
        openDevices.add(xmBluetoothDeviceInfo);
        // Each emission is handled on the single-thread pool and sends the new value to every
        // device in the set at that moment.
        subscription = modeSettings.startSettingListener()
                .observeOn(Schedulers.from(ThreadUtils.getSinglePool()))
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isOn) {
                        LogManager.d(TAG, "startListener : mOpenGbPlayModelDevices = " + openDevices.size());
                        for (XmBluetoothDeviceInfo deviceInfo : openDevices) {
                            new VendorFlagCommand()
                                    .update(deviceInfo, isOn)
                                    .subscribe();
                        }
                    }
                }).subscribe();
    }

    public void stopListener(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
        LogManager.d(TAG, "stopListener : xmBluetoothDeviceInfo = " + xmBluetoothDeviceInfo);
        openDevices.remove(xmBluetoothDeviceInfo);
        if (openDevices.size() != 0) {
            return;
        }
        // The subscription and the settings listener stop only when the last device has left.
        TimerUtils.cancelTimer(subscription);
        modeSettings.stopSettingListener();
    }

    /**
     * Only writes the stored switch; it does not start or stop the listener for a device that is
     * already connected.
     */
    public void updateGbPlayModeListener(boolean open, XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
        NamedDataStore.getInstance("device_info_data")
                .put(BluetoothUtils.createGbPlayModelKey(xmBluetoothDeviceInfo.getClassicAddress()), open);
    }
}
