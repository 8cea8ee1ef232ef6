package com.xiaomi.bluetooth.datas.history;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.beans.bean.XmHistoryDeviceInfo;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * Device list history management interface
 */
public interface HistoryDataCache {

    /**
     * 添加一个历史搜索结果记录
     *
     * @param historyDeviceInfo 被连接过的设备的历史数据
     */
    Observable<XmHistoryDeviceInfo> addHistoryDeviceInfo(XmHistoryDeviceInfo historyDeviceInfo);

    /**
     * 添加一个历史搜索结果记录
     *
     * @param historyDeviceInfo 被连接过的设备的历史数据
     */
    XmHistoryDeviceInfo addHistoryDeviceInfoInThread(XmHistoryDeviceInfo historyDeviceInfo);


    /**
     * 查找 历史记录 列表
     */
    List<XmHistoryDeviceInfo> getAllHistoryInThread();

    /**
     * 查找 历史记录 列表
     */
    Observable<List<XmHistoryDeviceInfo>> getAllHistoryList();

    /**
     * 查找 历史记录 列表
     */
    List<XmHistoryDeviceInfo> getHistoryInThread();

    /**
     * 查找 历史记录 列表
     */
    Observable<ArrayList<XmBluetoothDeviceInfo>> getHistoryList();

    /**
     * 删除 蓝牙设备 历史记录
     *
     * @param deviceExt 用户选择的设备
     */
    Observable<XmBluetoothDeviceInfo> removeHistory(XmBluetoothDeviceInfo deviceExt);


    /**
     * 更新具体的设备数据
     *
     * @param bluetoothDeviceInfo 被更新的设备
     * @param newDeviceName       要更新的名字
     */
    Observable<XmHistoryDeviceInfo> updateDeviceInfo(XmBluetoothDeviceInfo bluetoothDeviceInfo, String newDeviceName);
}
