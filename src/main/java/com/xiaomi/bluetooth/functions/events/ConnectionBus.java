/*
 * Turns raw SDK events from EventBus into one stream of device-info updates. The private
 * constructor runs once, when the holder class first loads through getInstance. It subscribes to
 * three method names and routes each event to a handler. Connection and low-power events go to a
 * ConnectStateDispatcher, and active-device changes go to a DeviceActiveContext, and each is
 * handed connectionSubject to publish into. Callers read that stream through either register
 * overload and receive only updates emitted after they subscribe.
 */
package com.xiaomi.bluetooth.functions.events;

import android.bluetooth.BluetoothDevice;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.beans.event.BaseBluetoothEvent;
import com.xiaomi.bluetooth.functions.devicestate.DeviceActiveContext;
import com.xiaomi.bluetooth.functions.connect.strategy.ConnectStateDispatcher;
import com.xiaomi.bluetooth.functions.livedata.ConnectionListLiveData;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.DeviceStateUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;

/**
 * 设备连接状态改变监听事件总线
 */
public class ConnectionBus {

    private static final String TAG = "ConnectionBusEvent";

    private PublishSubject<XmBluetoothDeviceInfo> connectionSubject = PublishSubject.create();

    /**
     * EventBus.register delivers on the Android main thread, so every handler below runs there.
     * The subscription lasts as long as the process-wide instance.
     */
    private ConnectionBus() {
        //实时事件监听进行派发
        EventBus.getInstance().register("OnConnection", "OnLowPowerStatus", "OnActiveDeviceChanged")
                .subscribe(new Consumer<BaseBluetoothEvent>() {
                    @Override
                    public void accept(BaseBluetoothEvent event) {
                        // EventBus filters by method name only, so each branch checks the concrete
                        // type before the cast.
                        if (event instanceof BaseBluetoothEvent.OnConnection) {
                            BaseBluetoothEvent.OnConnection connection = (BaseBluetoothEvent.OnConnection) event;
                            onConnection(connection.getDevice(), connection.getStatus());
                        } else if (event instanceof BaseBluetoothEvent.OnLowPowerStatus) {
                            BaseBluetoothEvent.OnLowPowerStatus lowPowerStatus = (BaseBluetoothEvent.OnLowPowerStatus) event;
                            onLowPowerStatus(lowPowerStatus.getBluetoothDevice(), lowPowerStatus.getState());
                        } else if (event instanceof BaseBluetoothEvent.OnActiveDeviceChanged) {
                            BaseBluetoothEvent.OnActiveDeviceChanged activeDeviceChanged = (BaseBluetoothEvent.OnActiveDeviceChanged) event;
                            onDeviceActiveChange(activeDeviceChanged.getBluetoothDevice());
                        }
                    }
                });
    }

    /**
     * A null device is ignored. Otherwise, if the head of ConnectionListLiveData is in a connected
     * state, it is re-emitted before the active-change logic runs, so subscribers see the current
     * head device first.
     */
    private void onDeviceActiveChange(BluetoothDevice device) {
        LogManager.d(TAG, "onDeviceActiveChange : device = " + device);
        if (device == null) {
            return;
        }
        ArrayList<XmBluetoothDeviceInfo> connectedDeviceExts = ConnectionListLiveData.getInstance().getValue();
        if (connectedDeviceExts != null && connectedDeviceExts.size() > 0) {
            XmBluetoothDeviceInfo deviceExt = connectedDeviceExts.get(0);
            if (DeviceStateUtils.isConnection(deviceExt.getConnectionState())) {
                connectionSubject.onNext(deviceExt);
            }
        }
        DeviceActiveContext deviceActiveContext = new DeviceActiveContext(device);
        deviceActiveContext.setDeviceInfoPublishSubject(connectionSubject);
        deviceActiveContext.deviceActiveChange();
    }

    private void onConnection(BluetoothDeviceExt device, int state) {
        LogManager.d(TAG, "onConnection : device = " + device + " , status = " + state);
        // The state picks the dispatch strategy, and the same state is passed again with the
        // device and the subject to publish into.
        ConnectStateDispatcher stateDispatcher = new ConnectStateDispatcher(state);
        stateDispatcher.onConnectStateChange(device, state, connectionSubject);
    }

    private void onLowPowerStatus(BluetoothDeviceExt device, int state) {
        // Low-power events always use the fixed strategy code 7 instead of their own state, and
        // the event's state is still passed to onConnectStateChange.
        ConnectStateDispatcher stateDispatcher = new ConnectStateDispatcher(7);
        stateDispatcher.onConnectStateChange(device, state, connectionSubject);
    }


    private static class Holder {
        private static final ConnectionBus INSTANCE = new ConnectionBus();
    }

    public static ConnectionBus getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Returns the subject itself with no schedulers, so subscribers run on whichever thread emits.
     */
    public Observable<XmBluetoothDeviceInfo> register() {
        return connectionSubject;
    }

    /**
     * 注册设备连接监听
     */
    public Disposable register(Consumer<XmBluetoothDeviceInfo> consumer) {
        // The consumer runs on the main thread, and the caller must dispose the returned
        // Disposable to stop receiving updates.
        return connectionSubject.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }

}
