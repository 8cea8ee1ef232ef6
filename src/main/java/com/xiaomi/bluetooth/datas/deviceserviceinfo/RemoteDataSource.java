/*
 * Declares the network side of device-info lookup, where each call returns a Maybe of a list.
 * DeviceInfoRepository races these against cached copies.
 */
package com.xiaomi.bluetooth.datas.deviceserviceinfo;

import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.DeviceModelInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.DeviceOtaInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.GetAllDeviceListInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.NetJsonConfig;

import io.reactivex.Maybe;

import java.util.List;

public interface RemoteDataSource {
    // 获取所有设备信息
    Maybe<List<GetAllDeviceListInfo>> getAllDeviceList();

    /**
     * Takes ids already as strings; DeviceInfoRepository converts int ids with
     * RequestParams.intId2StringId before calling.
     */
    Maybe<List<DeviceModelInfo>> getDeviceModelInfo(String vid,
                                                    String pid,
                                                    int deviceType);

    // 获取net json config 信息
    Maybe<List<NetJsonConfig>> getDeviceNetJsonConfig(String deviceKey);

    // 获取ota 信息
    Maybe<List<DeviceOtaInfo>> getDeviceOtaVersionInfo(String vid,
                                                       String pid,
                                                       int deviceType);
}
