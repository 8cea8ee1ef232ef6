package com.xiaomi.xiaoailite.model;

/**
 * One bound Bluetooth device of an ItemBeanPayload.
 */
public class BluetoothBean {
}
