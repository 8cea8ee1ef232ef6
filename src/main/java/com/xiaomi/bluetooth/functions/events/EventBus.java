/*
 * Acts as a central hub for Bluetooth events. Producers push BaseBluetoothEvent objects into the
 * subject returned by getPublishSubject, and consumers subscribe to a view filtered by each
 * event's method name. register delivers on the Android main thread. registerOnAssignThread adds
 * no schedulers, so delivery happens on the emitting thread unless the caller chooses one. Because
 * this is a PublishSubject, events posted before a subscription are not replayed.
 */
package com.xiaomi.bluetooth.functions.events;

import android.text.TextUtils;

import com.xiaomi.bluetooth.beans.event.BaseBluetoothEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

/**
 * 事件总线
 */
public class EventBus {
    private final PublishSubject<BaseBluetoothEvent> publishSubject = PublishSubject.create();

    private EventBus() {
    }

    private static class Holder {
        private static final EventBus INSTANCE = new EventBus();
    }

    public static EventBus getInstance() {
        return Holder.INSTANCE;
    }

    public PublishSubject<BaseBluetoothEvent> getPublishSubject() {
        return publishSubject;
    }

    /**
     * 注册监听通过publish进行消息监听
     * 指定的方法名的消息下发到指定接收者
     * @param methodName 方法名列表
     */
    public Observable<BaseBluetoothEvent> register(final String... methodName) {
        // Each call builds a new filtered view. Every subscriber sees every posted event and keeps
        // only the names it asked for.
        return publishSubject.filter(new Predicate<BaseBluetoothEvent>() {
            @Override
            public boolean test(BaseBluetoothEvent event) {
                // A null or empty name list means the subscriber receives every event.
                if (methodName == null || methodName.length == 0) {
                    return true;
                }

                // For example, with register("OnConnection", "OnAdapterStatus") and an event named
                // OnAdapterStatus, the first name fails and the second matches, so the result is
                // true.
                for (String name : methodName) {
                    String eventMethodName = event.getMethodName();
                    // TextUtils.equals treats two nulls as equal, so a null name matches an event
                    // whose method name is null.
                    if (TextUtils.equals(name, eventMethodName)) {
                        return true;
                    }
                }
                return false;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 注册监听通过publish进行消息监听
     * 指定的方法名的消息下发到指定接收者
     * @param methodName 方法名列表
     */
    public Observable<BaseBluetoothEvent> registerOnAssignThread(final String... methodName) {
        // Same filter as register, but the caller picks the threads, and without a scheduler
        // events arrive synchronously on the thread that called onNext.
        return publishSubject.filter(new Predicate<BaseBluetoothEvent>() {
            @Override
            public boolean test(BaseBluetoothEvent event) {
                if (methodName == null || methodName.length == 0) {
                    return true;
                }

                for (String name : methodName) {
                    String eventMethodName = event.getMethodName();
                    if (TextUtils.equals(name, eventMethodName)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

}
