/*
 * Keeps one facade per caller key over the connected Bluetooth device list and the device features
 * built on it. Once addChangeListener registers two LiveData observers, any change to the
 * connection list or to battery data goes through onDevicesChanged. That method turns it into a
 * device-state list and a connect-state event, published on the RxJava subjects that getObservable
 * and getDeviceConnectStateObservable return. Reminder, alarm, countdown and screen-jump calls
 * resolve a device, falling back to the first connected one, and pass a numeric operation code
 * plus an optional builder to OperationSkillContext. Reconnect, disconnect and wake-up go through
 * the device's DeviceAction, and removeChangeListener clears their subscriptions along with the
 * observers.
 */
package com.xiaomi.bluetooth.functions.facade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.bluetooth.beans.bean.DeviceCmdResult;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.beans.bean.XmDeviceConnectStateInfo;
import com.xiaomi.bluetooth.beans.bean.XmDeviceStateInfo;
import com.xiaomi.bluetooth.beans.bean.XmElectricInfo;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.functions.device.action.DeviceAction;
import com.xiaomi.bluetooth.functions.device.action.DeviceActionManager;
import com.xiaomi.bluetooth.functions.connect.ConnectionManager;
import com.xiaomi.bluetooth.functions.connect.VoiceBroadcastManager;
import com.xiaomi.bluetooth.functions.device.runinfo.ElectricInfoQuery;
import com.xiaomi.bluetooth.functions.dialog.ActivityDialogController;
import com.xiaomi.bluetooth.functions.dialog.DialogManager;
import com.xiaomi.bluetooth.functions.dialog.DialogPriority;
import com.xiaomi.bluetooth.functions.builder.AlarmBuilder;
import com.xiaomi.bluetooth.functions.builder.CountdownBuilder;
import com.xiaomi.bluetooth.functions.builder.RemindBuilder;
import com.xiaomi.bluetooth.functions.builder.SkipBuilder;
import com.xiaomi.bluetooth.functions.button.ButtonStartWay;
import com.xiaomi.bluetooth.functions.button.DeviceElectricInfo;
import com.xiaomi.bluetooth.functions.button.VidPid;
import com.xiaomi.bluetooth.functions.operation.skill.OperationSkillContext;
import com.xiaomi.bluetooth.functions.operation.status.AlarmDeviceStatus;
import com.xiaomi.bluetooth.functions.operation.status.CountdownDeviceStatus;
import com.xiaomi.bluetooth.functions.operation.status.DeviceStatus;
import com.xiaomi.bluetooth.functions.operation.status.RemindDeviceStatus;
import com.xiaomi.bluetooth.functions.livedata.ConnectionListLiveData;
import com.xiaomi.bluetooth.functions.livedata.ElectricLiveData;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.ui.dialog.DialogFactory;
import com.xiaomi.bluetooth.util.CommonUtils;
import com.xiaomi.bluetooth.util.DeviceInfoUtils;
import com.xiaomi.bluetooth.util.VoltageUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import io.reactivex.Observable;
import io.reactivex.functions.BiPredicate;
import io.reactivex.functions.Function;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BluetoothFacade {

    /**
     * One facade per key for the life of the process; nothing in this class removes entries, so a
     * key always gets back the same facade and the same subjects.
     */
    private static HashMap<String, BluetoothFacade> instances = new HashMap<>();

    private static final String TAG = "BluetoothFacade";

    /**
     * A PublishSubject has no replay, so a subscriber sees only lists emitted after it subscribes
     * and must wait for the next change.
     */
    private PublishSubject<ArrayList<XmDeviceStateInfo>> deviceStateSubject = PublishSubject.create();
    /**
     * Keeps the last connect state and replays it to each new subscriber; until onDevicesChanged
     * has emitted once, subscribers receive nothing.
     */
    private BehaviorSubject<XmDeviceConnectStateInfo> connectStateSubject = BehaviorSubject.create();
    /**
     * Holds the disconnect and wake-up subscriptions; clear() disposes them but leaves the
     * container usable, so a later addChangeListener and new actions still work.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();


    /**
     * Only requests a refresh when the list is null or empty; observers are not registered here,
     * so the refreshed list reaches this facade's subjects only after addChangeListener.
     */
    private BluetoothFacade() {
        ArrayList<XmBluetoothDeviceInfo> value = ConnectionListLiveData.getInstance().getValue();
        if (value == null
                || value.size() == 0) {
            ConnectionListLiveData.getInstance().refreshConnectList();
        }
    }

    /**
     * Finds the device by classic address in the current connection list, otherwise falls back to
     * the first entry: an unknown address with list [A, B] resolves to A. Returns null only when
     * nothing matches and the list is null or empty, and the String overloads below pass that null
     * straight on.
     */
    private XmBluetoothDeviceInfo getDeviceInfo(String classicAddress) {
        XmBluetoothDeviceInfo xmBluetoothDeviceInfo = DeviceInfoUtils.findDevice(classicAddress, ConnectionListLiveData.getInstance().getValue());
        if (xmBluetoothDeviceInfo == null
                && ConnectionListLiveData.getInstance().getValue() != null
                && ConnectionListLiveData.getInstance().getValue().size() > 0) {
            xmBluetoothDeviceInfo = ConnectionListLiveData.getInstance().getValue().get(0);
        }
        LogManager.debug(TAG, "getDeviceInfo : xmBluetoothDeviceInfo = " + (xmBluetoothDeviceInfo == null ? null : xmBluetoothDeviceInfo.getName()) + " , classicAddress = " + classicAddress);
        return xmBluetoothDeviceInfo;
    }

    /**
     * Uses the same lookup and first-device fallback as getDeviceInfo, keyed on the state info's
     * classic address, then maps the device to its DeviceAction; the null result for an empty list
     * makes the callers below do nothing.
     */
    private DeviceAction getDeviceAction(XmDeviceStateInfo xmDeviceStateInfo) {
        XmBluetoothDeviceInfo xmBluetoothDeviceInfo = DeviceInfoUtils.findDevice(xmDeviceStateInfo.getClassicAddress(), ConnectionListLiveData.getInstance().getValue());

        if (xmBluetoothDeviceInfo == null
                && ConnectionListLiveData.getInstance().getValue() != null
                && ConnectionListLiveData.getInstance().getValue().size() > 0) {
            xmBluetoothDeviceInfo = ConnectionListLiveData.getInstance().getValue().get(0);
        }
        if (xmBluetoothDeviceInfo != null) {
            return DeviceActionManager.getInstance().getAction(xmBluetoothDeviceInfo);
        }
        return null;
    }

    /**
     * A null or empty list counts as disconnected and emits an empty state list plus a
     * disconnected connect state. Otherwise only the first device's connection state is checked
     * and only that device goes into the connect-state event, while the state list covers every
     * device.
     */
    private void onDevicesChanged(ArrayList<XmBluetoothDeviceInfo> xmBluetoothDeviceInfos) {
        LogManager.debug(TAG, "xmBluetoothDeviceInfos = " + xmBluetoothDeviceInfos);

        if (CollectionUtils.isEmpty(xmBluetoothDeviceInfos)) { // 没连接设备，认为断开了
            deviceStateSubject.onNext(new ArrayList<XmDeviceStateInfo>());
            connectStateSubject.onNext(new XmDeviceConnectStateInfo(true));
        } else {
            XmBluetoothDeviceInfo xmBluetoothDeviceInfo = xmBluetoothDeviceInfos.get(0);
            int connectionState = xmBluetoothDeviceInfo.getConnectionState();
            // 状态为 1 或 3 时，仅在 XiaoLite 下继续分发
            if (connectionState == 1
                    || connectionState == 3) {
                // Example: the list [A(state 1), B(state 2)] outside XiaoLite returns here with
                // nothing emitted, so the BehaviorSubject keeps replaying the previous connect
                // state and getObservable subscribers keep their last list.
                if (!CommonUtils.isXiaoLite()) {
                    return;
                }
            }
            // Subjects emit on the calling thread, so a subscriber to both streams gets this
            // connect event before the state list below.
            connectStateSubject.onNext(new XmDeviceConnectStateInfo(false, xmBluetoothDeviceInfo));

            // A new list is built on every call, so getObservable's comparator always compares two
            // separate lists element by element.
            ArrayList<XmDeviceStateInfo> xmDeviceStateInfos = new ArrayList<>();
            for (XmBluetoothDeviceInfo info : xmBluetoothDeviceInfos) {
                xmDeviceStateInfos.add(new XmDeviceStateInfo(info));
            }
            deviceStateSubject.onNext(xmDeviceStateInfos);
        }
    }

    /**
     * A newly created facade runs the constructor's refresh check but is not yet listening;
     * callers still need addChangeListener.
     */
    public static BluetoothFacade getInstance(String key) {
        // Looks up the key under the lock, so a caller that waited on the lock gets the
        // instance made in the meantime instead of replacing it.
        BluetoothFacade bluetoothFacade = null;
        if (bluetoothFacade == null) {
            synchronized (NamedDataStore.class) {
                bluetoothFacade = instances.get(key);
                if (bluetoothFacade == null) {
                    bluetoothFacade = new BluetoothFacade();
                    instances.put(key, bluetoothFacade);
                }
            }
        }
        return bluetoothFacade;
    }

    /**
     * observeForever ignores lifecycle and, like removeObserver, must be called on the main
     * thread. If a value is already set it is delivered at once, so onDevicesChanged runs
     * immediately. The LiveData singletons keep a reference to this facade until
     * removeChangeListener is called.
     */
    public void addChangeListener() {
        ConnectionListLiveData.getInstance().observeForever(connectionListObserver);
        ElectricLiveData.getInstance().observeForever(electricObserver);
    }

    // 连接状态或者电量的改变，都会接收数据改变的事件
    private Observer<ArrayList<XmBluetoothDeviceInfo>> connectionListObserver = new Observer<ArrayList<XmBluetoothDeviceInfo>>() {
        @Override
        public void onChanged(ArrayList<XmBluetoothDeviceInfo> xmBluetoothDeviceInfos) {
            onDevicesChanged(xmBluetoothDeviceInfos);
        }
    };

    // 连接状态或者电量的改变，都会接收数据改变的事件
    private Observer<HashMap<BluetoothDeviceExt, XmElectricInfo>> electricObserver = new Observer<HashMap<BluetoothDeviceExt, XmElectricInfo>>() {
        @Override
        public void onChanged(HashMap<BluetoothDeviceExt, XmElectricInfo> deviceExtXmElectricInfoHashMap) {
            // The battery map is ignored; the connection list is re-read and re-emitted in full,
            // and getObservable's comparator drops it when every XmDeviceStateInfo equals the
            // previous one.
            onDevicesChanged(ConnectionListLiveData.getInstance().getValue());
        }
    };

    public Observable<DeviceStatus> createRemind(String classicAddress, RemindBuilder remindBuilder) {
        // Each String overload resolves the address through getDeviceInfo, including its
        // first-device fallback, before calling the matching device overload.
        return createRemind(getDeviceInfo(classicAddress), remindBuilder);
    }

    /**
     * 创建提醒
     */
    public Observable<DeviceStatus> createRemind(XmBluetoothDeviceInfo xmBluetoothDeviceInfo, RemindBuilder remindBuilder) {
        // Each call creates a new OperationSkillContext for the device with an operation code
        // (1003 here) and returns the Observable that operationDevice gives for the builder.
        return new OperationSkillContext(xmBluetoothDeviceInfo, 1003).operationDevice(xmBluetoothDeviceInfo, remindBuilder);
    }


    public Observable<RemindDeviceStatus> deleteOrUpdateRemind(String classicAddress) {
        return deleteOrUpdateRemind(getDeviceInfo(classicAddress));
    }

    /**
     * 删除或修改提醒，实际执行的是查询提醒
     */
    public Observable<RemindDeviceStatus> deleteOrUpdateRemind(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
        return queryRemind(xmBluetoothDeviceInfo);
    }


    public Observable<RemindDeviceStatus> queryRemind(String classicAddress) {
        return queryRemind(getDeviceInfo(classicAddress));
    }

    /**
     * 查询提醒
     */
    public Observable<RemindDeviceStatus> queryRemind(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
        // Query calls pass null instead of a builder; the reminder, countdown and alarm queries
        // differ only in their codes, 1004, 1006 and 1002.
        return new OperationSkillContext(xmBluetoothDeviceInfo, 1004).operationDevice(xmBluetoothDeviceInfo, null);
    }


    public Observable<DeviceStatus> createAlarm(String classicAddress, AlarmBuilder alarmBuilder) {
        return createAlarm(getDeviceInfo(classicAddress), alarmBuilder);
    }

    /**
     * 创建闹钟
     */
    public Observable<DeviceStatus> createAlarm(XmBluetoothDeviceInfo xmBluetoothDeviceInfo, AlarmBuilder alarmBuilder) {
        return new OperationSkillContext(xmBluetoothDeviceInfo, 1001).operationDevice(xmBluetoothDeviceInfo, alarmBuilder);
    }

    public Observable<AlarmDeviceStatus> deleteOrUpdateAlarm(String classicAddress) {
        return deleteOrUpdateAlarm(getDeviceInfo(classicAddress));
    }

    /**
     * 删除或修改闹钟，实际执行的是查询闹钟
     */
    public Observable<AlarmDeviceStatus> deleteOrUpdateAlarm(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
        return this.queryAlarm(xmBluetoothDeviceInfo);
    }

    public Observable<DeviceStatus> amendCountdown(String classicAddress, CountdownBuilder countdownBuilder) {
        // Routes to updateCountdown rather than the device overload of amendCountdown; both build
        // an OperationSkillContext with code 1007, so the two paths do the same thing.
        return updateCountdown(getDeviceInfo(classicAddress), countdownBuilder);
    }


    /**
     * 修改延时闹钟等
     */
    public Observable<DeviceStatus> amendCountdown(XmBluetoothDeviceInfo xmBluetoothDeviceInfo, CountdownBuilder countdownBuilder) {
        return new OperationSkillContext(xmBluetoothDeviceInfo, 1007).operationDevice(xmBluetoothDeviceInfo, countdownBuilder);
    }

    public Observable<DeviceStatus> createCountdown(String classicAddress, CountdownBuilder countdownBuilder) {
        return createCountdown(getDeviceInfo(classicAddress), countdownBuilder);
    }

    /**
     * 创建延时闹钟等
     */
    public Observable<DeviceStatus> createCountdown(XmBluetoothDeviceInfo xmBluetoothDeviceInfo, CountdownBuilder countdownBuilder) {
        return new OperationSkillContext(xmBluetoothDeviceInfo, 1005).operationDevice(xmBluetoothDeviceInfo, countdownBuilder);
    }


    public Observable<DeviceStatus> updateCountdown(String classicAddress, CountdownBuilder countdownBuilder) {
        return updateCountdown(getDeviceInfo(classicAddress), countdownBuilder);
    }

    /**
     * 修改延时闹钟等
     */
    public Observable<DeviceStatus> updateCountdown(XmBluetoothDeviceInfo xmBluetoothDeviceInfo, CountdownBuilder countdownBuilder) {
        return new OperationSkillContext(xmBluetoothDeviceInfo, 1007).operationDevice(xmBluetoothDeviceInfo, countdownBuilder);
    }


    public Observable<CountdownDeviceStatus> queryCountdown(String classicAddress) {
        return queryCountdown(getDeviceInfo(classicAddress));
    }

    /**
     * 查询延时闹钟等
     */
    public Observable<CountdownDeviceStatus> queryCountdown(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
        return new OperationSkillContext(xmBluetoothDeviceInfo, 1006).operationDevice(xmBluetoothDeviceInfo, null);
    }

    public Observable<AlarmDeviceStatus> queryAlarm(String classicAddress) {
        return queryAlarm(getDeviceInfo(classicAddress));
    }

    /**
     * 查询闹钟
     */
    public Observable<AlarmDeviceStatus> queryAlarm(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
        return new OperationSkillContext(xmBluetoothDeviceInfo, 1002).operationDevice(xmBluetoothDeviceInfo, null);
    }


    /**
     * The subjects are not completed, so existing subscribers stay subscribed but receive nothing
     * until addChangeListener is called again. clear() also disposes any disconnect or wake-up
     * still running.
     */
    public void removeChangeListener() {
        ElectricLiveData.getInstance().removeObserver(electricObserver);
        ConnectionListLiveData.getInstance().removeObserver(connectionListObserver);
        disposables.clear();
    }

    public void lookAlarm(Context context, String classicAddress) {
        lookAlarm(context, getDeviceInfo(classicAddress));
    }

    /**
     * 跳转到设备的闹钟界面
     */
    public void lookAlarm(Context context, XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
        // The skip builder carries the context and a function id: 3001 here, 3003 for countdown
        // and 3002 for reminders. All three screens use operation code 1008, and the value
        // operationDevice returns is not kept.
        SkipBuilder skipBuilder = new SkipBuilder();
        skipBuilder.setContext(context);
        skipBuilder.setFunctionId(3001);
        new OperationSkillContext(xmBluetoothDeviceInfo, 1008).operationDevice(xmBluetoothDeviceInfo, skipBuilder);
    }


    public void lookCountDown(Context context, String classicAddress) {
        lookCountDown(context, getDeviceInfo(classicAddress));
    }

    /**
     * 跳转到设备的延时闹钟界面
     */
    public void lookCountDown(Context context, XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
        SkipBuilder skipBuilder = new SkipBuilder();
        skipBuilder.setContext(context);
        skipBuilder.setFunctionId(3003);
        new OperationSkillContext(xmBluetoothDeviceInfo, 1008).operationDevice(xmBluetoothDeviceInfo, skipBuilder);
    }


    public void lookRemind(Context context, String classicAddress) {
        lookRemind(context, getDeviceInfo(classicAddress));
    }

    /**
     * 跳转到设备的提醒界面
     */
    public void lookRemind(Context context, XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
        SkipBuilder skipBuilder = new SkipBuilder();
        skipBuilder.setContext(context);
        skipBuilder.setFunctionId(3002);
        new OperationSkillContext(xmBluetoothDeviceInfo, 1008).operationDevice(xmBluetoothDeviceInfo, skipBuilder);
    }


    /**
     * 如果应用程序只是需要 DeviceStateInfo ，可以使用这个数据
     */
    public Observable<ArrayList<XmDeviceStateInfo>> getObservable() {
        // Each call wraps the subject in a new distinctUntilChanged, so every subscriber tracks
        // its own previous list and its first emission always passes.
        return deviceStateSubject
                .distinctUntilChanged(new BiPredicate<ArrayList<XmDeviceStateInfo>, ArrayList<XmDeviceStateInfo>>() {
                    /**
                     * 此方法的作用是过滤无变化的状态，其中oldList是上一次的状态，newList是这一次的状态
                     */
                    @Override
                    public boolean test(ArrayList<XmDeviceStateInfo> oldList, ArrayList<XmDeviceStateInfo> newList) {
                        LogManager.debug(TAG, "getObservable = distinctUntilChanged");
                        // Returns true, which drops the new list, only when the sizes match and
                        // every pair is equal in order. Example: [A, B] followed by [A, B] is
                        // dropped, while [A, B] followed by [B, A] or [A] is passed on.
                        if (oldList.size() == newList.size()) {
                            for (int i = 0; i < oldList.size(); i++) {
                                if (!oldList.get(i).equals(newList.get(i))) {
                                    return false;
                                }
                            }
                            return true;
                        }
                        return false;
                    }
                });
    }

    public Observable<XmDeviceConnectStateInfo> getDeviceConnectStateObservable() {
        // Returns the BehaviorSubject itself, so a new subscriber immediately gets the latest
        // connect state if one was emitted.
        return connectStateSubject;
    }

    public XmBluetoothDeviceInfo getFirstDevice() {
        // Reads straight from ConnectionListLiveData, so the result does not depend on whether
        // this facade's observers are registered.
        return ConnectionListLiveData.getInstance().getFirstDevice();
    }

    public void reconnect(XmDeviceStateInfo xmDeviceStateInfo) {
        // Does nothing when there is no live top activity or no DeviceAction can be resolved;
        // otherwise that activity is handed to reconnectDevice.
        Activity activity = ActivityUtils.getTopActivity();
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }

        DeviceAction action = getDeviceAction(xmDeviceStateInfo);
        if (action != null) {
            action.reconnectDevice(activity);
        }
    }

    public void disconnect(XmDeviceStateInfo xmDeviceStateInfo) {
        if (!ActivityUtils.isActivityAlive(ActivityUtils.getTopActivity())) {
            return;
        }

        // The DeviceAction is resolved only when the user clicks, from the connection list at that
        // moment, so a device that has left the list by then falls back to the first connected one
        // or to nothing.
        DialogManager.getInstance().show(new ActivityDialogController(ActivityUtils.getTopActivity()) {
            @Override
            protected Dialog createDialog() {
                return DialogFactory.showDisconnectDialog(v -> onDisconnectClick(xmDeviceStateInfo, v), ActivityUtils.getTopActivity());
            }

            @Override
            public DialogPriority getPriority() {
                return DialogPriority.SECOND;
            }
        });

    }

    private void onDisconnectClick(@NonNull XmDeviceStateInfo xmDeviceStateInfo, View v) {
        DeviceAction action = getDeviceAction(xmDeviceStateInfo);

        if (action != null) {
            // Kept in disposables so that removeChangeListener disposes a disconnect that has not
            // finished.
            disposables.add(action.disconnect().subscribe());
        }
    }


    /**
     * 唤醒设备
     */
    public void wakeUpDevice(@NonNull XmDeviceStateInfo xmDeviceStateInfo) {
        DeviceAction action = getDeviceAction(xmDeviceStateInfo);
        if (action != null) {
            // Like disconnect, a null action makes this a no-op, and the subscription is cleared
            // by removeChangeListener.
            disposables.add(action.wakeupDevice().subscribe());
        }
    }

    /**
     * 查询电量，先异步请求电量信息，再读取电量内容
     *
     * @param deviceId
     * @return
     */
    public Maybe<DeviceElectricInfo> getDeviceElectricAsyn(final String deviceId) {
        final XmBluetoothDeviceInfo device = VoltageUtils.getDevice(deviceId);
        // An unknown id yields a Maybe holding a default DeviceElectricInfo rather than an empty
        // Maybe, so subscribers still receive a value.
        if (device == null) {
            return Maybe.just(new DeviceElectricInfo());
        }
        ElectricInfoQuery electricInfoQuery = new ElectricInfoQuery();
        // The command result is not read: when the update emits, the battery value is read from
        // ElectricLiveData under the device's BluetoothDeviceExt. An error from update reaches the
        // subscriber in place of a value.
        return electricInfoQuery.update(device).flatMapMaybe(new Function<DeviceCmdResult<XmElectricInfo>, MaybeSource<DeviceElectricInfo>>() {
            @Override
            public MaybeSource<DeviceElectricInfo> apply(final DeviceCmdResult<XmElectricInfo> result) {
                XmElectricInfo info = ElectricLiveData.getInstance().getInfo(device.getBluetoothDeviceExt());
                return Maybe.just(new DeviceElectricInfo(device, info, deviceId));
            }
        });
    }


    /**
     * 查询电量，直接读取已有的电量内容
     *
     * @param deviceId
     */
    public DeviceElectricInfo getDeviceElectricSyn(final String deviceId) {
        // Runs the same lookup with no query, so the value is whatever ElectricLiveData last held
        // for the device.
        final XmBluetoothDeviceInfo device = VoltageUtils.getDevice(deviceId);
        if (device == null) {
            return new DeviceElectricInfo();
        }
        XmElectricInfo info = ElectricLiveData.getInstance().getInfo(device.getBluetoothDeviceExt());
        return new DeviceElectricInfo(device, info, deviceId);
    }


    /**
     * 获取当前设备的启动方式，为空时返回默认值
     */
    public ButtonStartWay getCurrentDeviceStartWay() {
        ButtonStartWay startWay = BluetoothProxy.getInstance().getCurrentStartWay();
        // Maps a null from BluetoothProxy to noneWay, so callers never receive null.
        return startWay == null ? ButtonStartWay.noneWay : startWay;
    }

    /**
     * @param type 面对面翻译开关
     */
    public void setBluetoothFaca2FaceTranslateState(boolean type) {
        BluetoothProxy.getInstance().setBluetoothFace2FaceStatue(type);
    }

    /**
     * 获取已连接设备的 vid、pid
     *
     * @return List<VidPid>
     */
    public List<VidPid> getConnectIdentificationInfos() {
        // Reads ConnectionManager's list rather than ConnectionListLiveData and adds one VidPid
        // per device in list order; with no devices the result is an empty list.
        ArrayList<XmBluetoothDeviceInfo> connectDevices = ConnectionManager.getInstance().getConnectDevices();
        List<VidPid> vidPids = new ArrayList<>();
        for (XmBluetoothDeviceInfo connectDevice : connectDevices) {
            vidPids.add(new VidPid(connectDevice.getVid(), connectDevice.getPid()));
        }
        return vidPids;
    }

    /**
     * Static helpers only, so the guide-showing flag and the stored setting are shared across the
     * whole process, not per facade key.
     */
    public static class SpeakGuideFacade {
        private static final String TAG = "SpeakGuideFacade";
        private static final String SHOW_SPEAK_GUIDE_KEY = "show_speak_guide";

        /**
         * 标识语音指导界面是否正在显示
         */
        private static boolean guideShowing = false;

        /**
         * Receivers register with LocalBroadcastManager for this action to learn when the guide
         * should close.
         */
        public static final String CLOSE_SPEAK_GUIDE_ACTION = "xm.action.CLOSE_SPEAK_GUIDE";

        /**
         * A null argument is replaced by the first device in the connection list; when that list
         * is null or empty the answer is false and VoiceBroadcastManager is not asked.
         */
        public static boolean hasSpeakFunction(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
            // 获取当前连接着的蓝牙耳机
            if (xmBluetoothDeviceInfo == null) {
                ArrayList<XmBluetoothDeviceInfo> connectDevices = ConnectionListLiveData.getInstance().getValue();
                if (ObjectUtils.isEmpty(connectDevices)) {
                    return false; // 空的情况下，认为不需要跳到语音指导界面
                }
                xmBluetoothDeviceInfo = connectDevices.get(0);
            }
            return VoiceBroadcastManager.getInstance().deviceNeedVoiceBroadcastGuide(xmBluetoothDeviceInfo);
        }


        public static boolean needShowSpeakGuide() {
            // Reads the "device_statues_data" store, which stays true until
            // setShowSpeakGuide(false) has written the key.
            return NamedDataStore.getInstance("device_statues_data")
                    .getBoolean(SHOW_SPEAK_GUIDE_KEY, true); // 默认需要显示指导界面
        }

        public static void setShowSpeakGuide(boolean value) {
            NamedDataStore.getInstance("device_statues_data")
                    .put(SHOW_SPEAK_GUIDE_KEY, value);
        }

        public static void setGuideShowing(boolean guideShowing) {
            SpeakGuideFacade.guideShowing = guideShowing;
        }

        /**
         * Sends only while guideShowing is true, so setGuideShowing must be set to true when the
         * guide appears and back to false when it closes, or the close broadcast is skipped.
         * LocalBroadcastManager delivers only within this process.
         */
        public static void sendBroadcastToCloseGuide(Context context) {
            if (!guideShowing) {
                return; // 语音指导界面没有显示
            }

            Logger2.logDebug(TAG, "sendBroadcastToCloseGuide");
            Intent i = new Intent(CLOSE_SPEAK_GUIDE_ACTION);
            LocalBroadcastManager.getInstance(context).sendBroadcast(i);
        }

    }


}
