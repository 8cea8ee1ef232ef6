/*
 * Holds the grid's device type codes and choose state codes. STATE_DISCONNECTED is passed to
 * setFindChooseStatus along with the type codes, so its value 4 stays clear of 1 to 3.
 */
package com.xiaomi.bluetooth.ui.presents.deviceset.finddevice;

public interface FindDeviceConstants {
    /**
     * 查找设备，选择左耳
     */
    int TYPE_LEFT = 1;
    /**
     * 查找设备，选择右耳
     */
    int TYPE_RIGHT = 2;
    /**
     * 查找设备，选择双耳
     */
    int TYPE_ALL = 3;

    //查找设备，断开状态
    int STATE_DISCONNECTED = 4;
    /**
     * 查找设备，不可用状态
     */
    int STATE_UNENABLED = 2;
    /**
     * 查找设备，正常状态
     */
    int STATE_NORMAL = 0;
    /**
     * 查找设备，选中状态
     */
    int STATE_CHOOSE = 1;
}
