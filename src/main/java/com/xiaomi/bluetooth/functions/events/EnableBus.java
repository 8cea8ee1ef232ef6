/*
 * Bridges Bluetooth adapter on/off events to UI subscribers and forwards enable, disable and state
 * queries to BluetoothProxy. On the first getInstance call, the constructor subscribes to
 * OnAdapterStatus events. It republishes each one as a BluetoothEnableEvent that carries the
 * enabled flag and the BLE flag. Subscribers get only events that arrive after they register.
 */
package com.xiaomi.bluetooth.functions.events;

import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.bluetooth.beans.event.BaseBluetoothEvent;
import com.xiaomi.bluetooth.beans.event.BluetoothEnableEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

/**
 * 蓝牙状态事件总线
 */
public class EnableBus {

    private PublishSubject<BluetoothEnableEvent> enableSubject = PublishSubject.create();

    private EnableBus() {
        EventBus.getInstance()
                .register("OnAdapterStatus")
                .subscribe(new Consumer<BaseBluetoothEvent>() {
                    @Override
                    public void accept(BaseBluetoothEvent event) {
                        // The name filter does not guarantee the type, so the instanceof check
                        // guards the cast.
                        if (event instanceof BaseBluetoothEvent.OnAdapterStatus) {
                            BaseBluetoothEvent.OnAdapterStatus status = (BaseBluetoothEvent.OnAdapterStatus) event;
                            enableSubject.onNext(new BluetoothEnableEvent(status.isbEnabled(), status.isbHasBle()));
                        }
                    }
                });
    }

    /**
     * 开启蓝牙
     */
    public void enable() {
        // Shorthand for enable(true).
        enable(true);
    }

    /**
     * 开启或关闭蓝牙
     * @param enable true开，false关
     */
    public void enable(boolean enable) {
        BluetoothProxy.getInstance().openOrCloseBluetooth(enable);
    }

    /**
     * 查询蓝牙是否开启
     */
    public boolean isEnable() {
        return BluetoothProxy.getInstance().isBluetoothEnabled();
    }

    /**
     * 注册蓝牙状态改变监听
     */
    public Disposable register(Consumer<BluetoothEnableEvent> consumer) {
        // Delivers each event to the consumer on the main thread. The caller owns the returned
        // Disposable and must dispose it to unregister.
        return enableSubject.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }

    private static class Holder {
        private static final EnableBus INSTANCE = new EnableBus();
    }

    public static EnableBus getInstance() {
        return Holder.INSTANCE;
    }
}
