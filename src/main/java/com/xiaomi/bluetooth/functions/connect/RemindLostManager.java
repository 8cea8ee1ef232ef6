/*
 * Keeps one reminder manager per device classic address in a static map, but only while that
 * device's lost-reminder flag in the "device_info_data" store is true. On connect,
 * addRemindLostConnect gets or creates the manager and subscribes it to type-12 config pushes from
 * ConfigNotifier. Each successful push is cast to WearRemindConfig and passed to
 * handleRemindConfig, which starts or cancels a three-minute timer that shows a lost-device
 * notification. On disconnect the manager is removed from the map, and its subscription and timer
 * are cancelled.
 */
package com.xiaomi.bluetooth.functions.connect;

import com.xiaomi.bluetooth.beans.bean.ShowNotificationInfo;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.functions.config.ConfigNotifier;
import com.xiaomi.bluetooth.functions.config.command.ConfigResult;
import com.xiaomi.bluetooth.functions.config.command.WearRemindConfig;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.ui.notification.lost.LostDeviceNotification;
import com.xiaomi.bluetooth.util.BluetoothUtils;
import com.xiaomi.bluetooth.util.TimerUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class RemindLostManager {

    private static final String TAG = "RemindLostManager";
    /**
     * Keyed by getClassicAddress(). Entries are added in addRemindLostConnect and removed in
     * remindLostDisconnect, and both do this only when the reminder flag is set.
     */
    private static final HashMap<String, RemindLostManager> remindLostMap = new HashMap<>();
    private Disposable registerSubscription; //注册监听订阅
    /**
     * Last config that was applied. It is null before the first push, after the timer has shown
     * its notification, and after release(); a null value lets the next needRemind config start a
     * fresh timer.
     */
    private WearRemindConfig remindConfig;
    private Disposable showLostTimer; //显示丢失定时器


    /**
     * Cancels both the config subscription and the pending notification timer, so no notification
     * appears for a device after it has been dropped from the map.
     */
    private void release() {
        TimerUtils.cancelTimer(registerSubscription);
        TimerUtils.cancelTimer(showLostTimer);
        remindConfig = null;
    }

    /**
     * @param remindConfig       此次回调的配置
     */
    private void handleRemindConfig(WearRemindConfig remindConfig, XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
        LogManager.i(TAG, "deviceConfigRemindLost = " + remindConfig);
        WearRemindConfig tmpRemindConfig = this.remindConfig;
        // Example: two needRemind pushes arrive. The first starts the timer and is saved; the
        // second returns here, so the timer keeps counting from the first push instead of
        // restarting.
        if (tmpRemindConfig != null && tmpRemindConfig.needRemind() && remindConfig.needRemind()) {
            LogManager.i(TAG, "Don't need to remind");
            return;
        }
        if (remindConfig.needRemind()) {//开启
            startShowLostTimer(xmBluetoothDeviceInfo);
        } else {//关闭
            TimerUtils.cancelTimer(showLostTimer);
        }
        //保存上一次配置
        this.remindConfig = remindConfig;
    }

    /**
     * 对每个耳机的连接都添加一个独立的去监听对应回调推送
     */
    public static void addRemindLostConnect(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
        LogManager.d(TAG, "addRemindLostConnect : " + xmBluetoothDeviceInfo.getClassicAddress());
        if (isRemindLostEnabled(xmBluetoothDeviceInfo)) {
            // Reuses an existing manager for the same address; listenRemindConfig then replaces
            // its old subscription.
            RemindLostManager bluetoothManager = remindLostMap.get(xmBluetoothDeviceInfo.getClassicAddress());
            if (bluetoothManager == null) {
                bluetoothManager = new RemindLostManager();
                remindLostMap.put(xmBluetoothDeviceInfo.getClassicAddress(), bluetoothManager);
            }
            bluetoothManager.listenRemindConfig(xmBluetoothDeviceInfo);
        }
    }

    /**
     * 监听回调
     */
    private void listenRemindConfig(final XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
        // Disposes the previous registration first, so each manager keeps only one type-12
        // listener.
        TimerUtils.cancelTimer(registerSubscription);
        //12 为丢失提醒的配置类型
        registerSubscription = ConfigNotifier.getInstance().register(xmBluetoothDeviceInfo, 12)
                .filter(new Predicate<ConfigResult>() {
                    @Override
                    public boolean test(ConfigResult configResult) {
                        // The flag is read again on every push, so turning the reminder off stops
                        // further config handling without unregistering.
                        return configResult.isSuccess() &&
                                isRemindLostEnabled(xmBluetoothDeviceInfo);
                    }
                })
                .map(new Function<ConfigResult, WearRemindConfig>() {
                    @Override
                    public WearRemindConfig apply(ConfigResult self) {
                        // The cast requires the type-12 entry of a successful result to be a
                        // WearRemindConfig.
                        return (WearRemindConfig) self.getConfigByType(12);
                    }
                }).doOnNext(new Consumer<WearRemindConfig>() {
                    @Override
                    public void accept(WearRemindConfig remindConfig) {
                        handleRemindConfig(remindConfig, xmBluetoothDeviceInfo);
                    }
                }).subscribe();
    }

    private void startShowLostTimer(final XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
        LogManager.i(TAG, "startTimerShowLost");
        // Cancelling first keeps at most one pending notification timer per manager.
        TimerUtils.cancelTimer(showLostTimer);
        showLostTimer = TimerUtils.timer(3, TimeUnit.MINUTES, new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                ShowNotificationInfo showNotificationInfo = new ShowNotificationInfo(xmBluetoothDeviceInfo);
                LostDeviceNotification lostDeviceNotification = new LostDeviceNotification();
                lostDeviceNotification.showNotification(showNotificationInfo);
                // Clearing the saved config after the notification lets a later needRemind push
                // arm the timer again.
                RemindLostManager.this.remindConfig = null;
            }
        });
    }

    public static void remindLostDisconnect(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
        LogManager.d(TAG, "remindLostDisconnect : " + xmBluetoothDeviceInfo.getClassicAddress());
        if (isRemindLostEnabled(xmBluetoothDeviceInfo)) {
            // remove() returns null when no manager was created for this address, for example when
            // the flag was off at connect time.
            RemindLostManager valueBluetoothManager = remindLostMap.remove(xmBluetoothDeviceInfo.getClassicAddress());
            if (valueBluetoothManager != null) {
                valueBluetoothManager.release();
            }
        }
    }

    private static boolean isRemindLostEnabled(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
        //是否开启丢失提醒
        String remindLostKey = BluetoothUtils.createRemindLostKey(xmBluetoothDeviceInfo.getClassicAddress());
        // Defaults to false, so a device with no stored key is treated as having the reminder off.
        return NamedDataStore.getInstance("device_info_data").getBoolean(remindLostKey, false);
    }

}
