/*
 * Publishes the currently connected Bluetooth device as a domain state by observing
 * ConnectionListLiveData from construction onward. Each list update is converted into either
 * NoDevice or a BluetoothDeviceInfo built from the first entry, and pushed into a BehaviorSubject.
 * Because the subject replays its latest value, late subscribers get the current state at once.
 * Separately, the history list reads the LiveData's current value directly and converts every
 * non-null entry through the same conversion path.
 */
package com.xiaomi.xiaoailite.data.bluetooth;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.GetAllDeviceListInfo;
import com.xiaomi.bluetooth.functions.device.action.DeviceActionManager;
import com.xiaomi.bluetooth.functions.livedata.ConnectionListLiveData;
import com.xiaomi.xiaoailite.domain.bluetooth.model.BluetoothDeviceInfoState;
import com.xiaomi.xiaoailite.domain.bluetooth.model.BluetoothVoltageInfo;
import com.xiaomi.xiaoailite.domain.bluetooth.repo.BluetoothConnectRepo;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import kotlin.Triple;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * BluetoothConnectRepo 的实现，监听 ConnectionListLiveData 并发布当前连接的设备
 */
public final class BluetoothConnectRepoImpl implements BluetoothConnectRepo {

    public static final String TAG = "[BluetoothConnectRepoImpl]";
    /**
     * Holds only the latest state; it stays empty until the observer below first fires.
     */
    private final BehaviorSubject<BluetoothDeviceInfoState> deviceSubject;

    public BluetoothConnectRepoImpl() {
        deviceSubject = BehaviorSubject.create();
        // The observer is registered before the forced refresh below so that the refreshed list
        // reaches it.
        ConnectionListLiveData.getInstance().observeForever(deviceList -> {
            Logger2.d(TAG, "[ConnectionListLiveData] get info -> " + (deviceList == null || deviceList.isEmpty()) + '}');
            if (deviceList == null || deviceList.isEmpty()) {
                deviceSubject.onNext(BluetoothDeviceInfoState.NoDevice.INSTANCE);
            } else {
                // Only the first device in the list is published; any further connected devices
                // are ignored here.
                deviceSubject.onNext(convertXMBluetoothDeviceInfo(deviceList.get(0)));
            }
        });
        // 强制拉取一次连接列表
        ConnectionListLiveData.getInstance().refreshConnectList();
    }

    /**
     * Display fields stay null when the device has no config info; the rest are copied from the
     * device, and the update flag is asked of the action that DeviceActionManager picks for this
     * device.
     */
    private BluetoothDeviceInfoState.BluetoothDeviceInfo convertXMBluetoothDeviceInfo(XmBluetoothDeviceInfo deviceInfo) {

        String displayIcon = null;
        String displayColor = null;
        String displayName = null;

        final GetAllDeviceListInfo configDeviceInfo = deviceInfo.getDeviceInfo();
        if (configDeviceInfo != null) {
            final Triple<String, String, String> fetchInfoForConfig = fetchInfoForConfig(configDeviceInfo);
            displayIcon = fetchInfoForConfig.getFirst();
            displayColor = fetchInfoForConfig.getSecond();
            displayName = fetchInfoForConfig.getThird();
        }

        final String name = deviceInfo.getName();
        final int vid = deviceInfo.getVid();
        final int pid = deviceInfo.getPid();
        final String classicAddress = deviceInfo.getClassicAddress();
        final BluetoothVoltageInfo connectState = convertConnectState(deviceInfo.getConnectionState());
        final String bleAddress = deviceInfo.getBleAddress();
        final boolean canUpdateDevice = DeviceActionManager.getInstance().getAction(deviceInfo).canUpdateDevice();

        return new BluetoothDeviceInfoState.BluetoothDeviceInfo(displayIcon, name, displayColor, vid, pid, classicAddress, displayName, connectState, bleAddress, canUpdateDevice);
    }

    /**
     * 根据设备连接状态转换为 BluetoothVoltageInfo
     */
    private BluetoothVoltageInfo convertConnectState(int voltageState) {
        BluetoothVoltageInfo bluetoothConnectState;
        // Unlisted codes fall to default, so for example a state of 3 maps to
        // BluetoothNotConnected, the same result as 0 and 5.
        switch (voltageState) {
            case 0:
                bluetoothConnectState = BluetoothVoltageInfo.BluetoothNotConnected.INSTANCE;
                break;
            case 2:
            case 4:
                bluetoothConnectState = BluetoothVoltageInfo.BluetoothNormalState.INSTANCE;
                break;
            case 1:
                bluetoothConnectState = BluetoothVoltageInfo.BluetoothConnectingState.INSTANCE;
                break;
            case 7:
                bluetoothConnectState = BluetoothVoltageInfo.BluetoothWaitState.INSTANCE;
                break;
            case 5:
            default:
                bluetoothConnectState = BluetoothVoltageInfo.BluetoothNotConnected.INSTANCE;
                break;
        }

        return bluetoothConnectState;
    }

    /**
     * 从设备配置信息中取出展示信息
     *
     * @return [displayIcon, displayColor, displayName]
     */
    private Triple<String, String, String> fetchInfoForConfig(GetAllDeviceListInfo configDeviceInfo) {
        String displayIcon = null;
        String displayColor = null;
        String displayName = null;

        final GetAllDeviceListInfo.Extra fetchExtra = configDeviceInfo.getExtraInfo();

        // The extra info is dereferenced without a null check, so the caller's non-null check on
        // the config does not cover it.
        displayIcon = fetchExtra.getDisplayIcon();
        // The color slot of the triple is filled from the extra name.
        displayColor = configDeviceInfo.getExtraName();
        // The display name is always returned as an empty string, never null.
        displayName = "";

        return new Triple<>(displayIcon, displayColor, displayName);
    }


    /**
     * 返回设备连接的可观察对象
     */
    @Override
    public Observable<BluetoothDeviceInfoState> getBluetoothConnectObservable() {
        // Logging runs once per emission for each subscriber, including the replayed latest value
        // on subscribe.
        return deviceSubject.doOnNext(it -> {
            Logger2.d(TAG, "[getBluetoothConnectObservable] return " + it);
        });
    }

    @Override
    public List<BluetoothDeviceInfoState.BluetoothDeviceInfo> getHistoryBluetoothWrapList() {
        final ArrayList<XmBluetoothDeviceInfo> deviceList = ConnectionListLiveData.getInstance().getValue();
        // Returns null rather than an empty list when there is no list or it has no entries.
        if (deviceList == null || deviceList.size() == 0) {
            Logger2.e(TAG, "[getHistoryBluetoothWrapList] return null");
            return null;
        }

        // Null entries are dropped, and the converted list keeps the LiveData's order.
        return deviceList.stream().filter(Objects::nonNull).map(this::convertXMBluetoothDeviceInfo).collect(Collectors.toList());
    }
}
