/*
 * Supplies an RxJava Scheduler backed by a two-thread fixed pool from ThreadUtils for Bluetooth
 * communication work.
 */
package com.xiaomi.bluetooth.util;

import com.blankj.utilcode.util.ThreadUtils;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public class BluetoothSchedulers {

    /**
     * 蓝牙通讯专用线程
     * 固定2个线程
     */
    public static Scheduler getBluetoothSynThread() {
        return Schedulers.from(ThreadUtils.getFixedPool(2));
    }

}
