/*
 * Listens for one kind of bluetooth connection event and, when it qualifies, queues the device for
 * synchronization on a shared SynConnectOperation. Subclasses name the event, turn it into a
 * DeviceState, judge whether that state is worth syncing, and build a sync entry for devices
 * absent from history. register moves events onto the bluetooth sync thread and drops them while
 * an OTA or a connection is under way or the state is invalid. It then consults history: a match
 * yields a prepared entry or EMPTY to skip, and no match falls back to a MAC support check.
 */
package com.xiaomi.bluetooth.functions.sync.template;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.beans.bean.XmHistoryDeviceInfo;
import com.xiaomi.bluetooth.beans.event.BaseBluetoothEvent;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.GetAllDeviceListInfo;
import com.xiaomi.bluetooth.datas.history.HistoryDataManager;
import com.xiaomi.bluetooth.functions.connect.DisconnectedDeviceCache;
import com.xiaomi.bluetooth.functions.events.EventBus;
import com.xiaomi.bluetooth.functions.ota.OtaManager;
import com.xiaomi.bluetooth.functions.syn.SynConnectOperation;
import com.xiaomi.bluetooth.functions.syn.bean.BleutoothSynInfo;
import com.xiaomi.bluetooth.functions.syn.bean.DeviceState;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.BluetoothSchedulers;
import com.xiaomi.bluetooth.util.DeviceCompareUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.List;

abstract class BaseSyncTemplate {
    /**
     * Queue passed in by the caller; accepted devices are added here, and startDeviceSyn is called
     * on it after each event that gets past the EMPTY check.
     */
    private SynConnectOperation syncQueue;

    public BaseSyncTemplate(SynConnectOperation queue) {
        syncQueue = queue;
    }

    public void register() {
        // Because of observeOn, the history lookup and queue calls below run on the bluetooth sync
        // thread rather than on the thread that posted the event.
        EventBus.getInstance().registerOnAssignThread(getEventName())
                .observeOn(BluetoothSchedulers.getBluetoothSynThread())
                .map(new Function<BaseBluetoothEvent, DeviceState>() {
                    @Override
                    public DeviceState apply(BaseBluetoothEvent baseBluetoothEvent) {
                        return toStateEvent(baseBluetoothEvent);
                    }
                })
                .filter(new Predicate<DeviceState>() {
                    @Override
                    public boolean test(DeviceState deviceStateEvent) {
                        // The checks short-circuit in order, so the subclass's isStateValid is
                        // only asked once no OTA and no connection is in progress.
                        return !OtaManager.getInstance().isOta(null) && !isBluetoothConnecting(deviceStateEvent.getBluetoothDevice()) && isStateValid(deviceStateEvent);
                    }
                })
                .doOnNext(new Consumer<DeviceState>() {
                    @Override
                    public void accept(DeviceState deviceState) {
                        BleutoothSynInfo synInfo = checkDeviceIsInHistory(deviceState.getBluetoothDevice());
                        checkDeviceIsInHistory(deviceState.getBluetoothDevice());
                        // EMPTY is a sentinel compared by identity: the device matched history but
                        // must not be synced. null means no history entry decided anything.
                        if (synInfo == BleutoothSynInfo.EMPTY) {
                            return;
                        }
                        if (synInfo == null) {
                            //根据MAC 地址知道是不是支持
                            if (isDeviceSupported(deviceState.getBluetoothDevice())) {
                                syncQueue.addSynBluetoothDevice2Queue(buildSyncInfo(deviceState.getBluetoothDevice()));
                            }
                        } else {
                            syncQueue.addSynBluetoothDevice2Queue(synInfo);
                        }
                        // Runs on both branches, including when an unsupported device added
                        // nothing to the queue.
                        syncQueue.startDeviceSyn();
                    }
                })
                .subscribe();
    }

    /**
     * The device argument is not consulted; the answer is the proxy-wide connecting state.
     */
    private boolean isBluetoothConnecting(BluetoothDevice bluetoothDevice) {
        return BluetoothProxy.getInstance().isConnecting();
    }

    /**
     * Returns a ready sync entry, EMPTY to skip, or null for no decision; the first history entry
     * that yields a result ends the search.
     */
    private BleutoothSynInfo checkDeviceIsInHistory(BluetoothDevice bluetoothDevice) {
        LogManager.debug(getLogTag(), "checkDeviceIsInHistory : synList = " + bluetoothDevice);
        List<XmHistoryDeviceInfo> historyList = HistoryDataManager.getInstance().getAllHistoryInThread();
        LogManager.debug(getLogTag(), "checkDeviceIsInHistory : historyList = " + historyList);
        for (XmHistoryDeviceInfo info : historyList) {
            XmBluetoothDeviceInfo deviceInfo = info.getMXmBluetoothDeviceInfo();
            if (DeviceCompareUtils.isSameDevice(bluetoothDevice, deviceInfo)) {
                BluetoothDevice bleDevice = deviceInfo.getBleBluetoothDevice();
                BluetoothDevice edrDevice = deviceInfo.getClassicBluetoothDevice();
                // Both the BLE and classic devices are needed to tell which transport the event's
                // address belongs to.
                if (bleDevice == null || edrDevice == null) {
                    LogManager.debug(getLogTag(), "synchronizationHistory : bleBluetoothDevice is null");
                    return BleutoothSynInfo.EMPTY;
                }
                // A device the proxy already lists as connected is skipped rather than synced
                // again.
                if (BluetoothProxy.getInstance().getConnectedDevice().contains(deviceInfo.getBluetoothDeviceExt())) {
                    LogManager.debug(getLogTag(), "synchronizationHistory : device is connect");
                    return BleutoothSynInfo.EMPTY;
                }
                //如果不进行自动连接
                if (DisconnectedDeviceCache.getInstance().isDisconnect(info.getMXmBluetoothDeviceInfo())) {
                    // A device recorded in DisconnectedDeviceCache is skipped even though it is in
                    // history.
                    LogManager.debug(getLogTag(), "synchronizationHistory : no need auto connect no in history");
                    return BleutoothSynInfo.EMPTY;
                } else {
                    //如果是Edr状态
                    if (TextUtils.equals(bluetoothDevice.getAddress(), edrDevice.getAddress())) {
                        // The event came from the classic address. A chooseConnectChannel of 1
                        // sets the first constructor flag; a null extra or any other value, such
                        // as 0, gives (false, false, ext).
                        GetAllDeviceListInfo.Extra extra = deviceInfo.getDeviceExtraInfo();
                        if (extra != null && extra.getChooseConnectChannel() == 1) {
                            return new BleutoothSynInfo(true, false, deviceInfo.getBluetoothDeviceExt());
                        }
                        return new BleutoothSynInfo(false, false, deviceInfo.getBluetoothDeviceExt());
                    } else if (TextUtils.equals(bluetoothDevice.getAddress(), bleDevice.getAddress())) {
                        // The event came from the BLE address, so only the second flag is set.
                        return new BleutoothSynInfo(false, true, deviceInfo.getBluetoothDeviceExt());
                    }
                }
            }
        }
        // Also reached when a same-device match has addresses equal to neither the event's
        // address, since the loop simply moves on to the next entry.
        return null;
    }

    /**
     * 构造一个待同步的对象
     */
    abstract BleutoothSynInfo buildSyncInfo(BluetoothDevice device);

    /**
     * 把需要同步的事件 转化成一个标准事件
     */
    abstract DeviceState toStateEvent(BaseBluetoothEvent baseEvent);

    /**
     * 判断当前事件是否可以进行同步
     */
    abstract boolean isStateValid(DeviceState deviceState);

    /**
     * 打印这里的TAG
     */
    abstract String getLogTag();

    /**
     * 获取事件名字
     */
    abstract String getEventName();

    /**
     * 判断当前设备是否可以被执行同步
     */
    abstract boolean isDeviceSupported(BluetoothDevice bluetoothDevice);
}
