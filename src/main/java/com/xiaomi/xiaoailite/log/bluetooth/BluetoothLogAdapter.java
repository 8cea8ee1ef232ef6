/*
 * Routes the Bluetooth library's log calls into the app's Logger2, so its messages share the app's
 * tagging and output. Each level, verbose through error, forwards the tag, message and optional
 * throwable unchanged and returns whatever int Logger2 gives back; nothing is filtered or
 * reformatted here.
 */
package com.xiaomi.xiaoailite.log.bluetooth;

import com.xiaomi.bluetooth.log.LogImplement;
import com.xiaomi.xiaoailite.utils.log.Logger2;

/**
 * @Description 蓝牙模块日志代理
 */

public class BluetoothLogAdapter implements LogImplement {

    /**
     * Overloads come in pairs per level, one without and one with a Throwable, mirroring
     * LogImplement.
     */
    @Override
    public int v(String tag, String msg) {
        return Logger2.v(tag, msg);
    }

    @Override
    public int v(String tag, String msg, Throwable tr) {
        return Logger2.v(tag, msg, tr);
    }

    @Override
    public int d(String tag, String msg) {
        return Logger2.d(tag, msg);
    }

    @Override
    public int d(String tag, String msg, Throwable tr) {
        return Logger2.d(tag, msg, tr);
    }

    @Override
    public int i(String tag, String msg) {
        return Logger2.i(tag, msg);
    }

    @Override
    public int i(String tag, String msg, Throwable tr) {
        return Logger2.i(tag, msg, tr);
    }

    @Override
    public int w(String tag, String msg) {
        return Logger2.w(tag, msg);
    }

    @Override
    public int w(String tag, String msg, Throwable tr) {
        return Logger2.w(tag, msg, tr);
    }

    @Override
    public int e(String tag, String msg) {
        return Logger2.e(tag, msg);
    }

    @Override
    public int e(String tag, String msg, Throwable tr) {
        return Logger2.e(tag, msg, tr);
    }
}
