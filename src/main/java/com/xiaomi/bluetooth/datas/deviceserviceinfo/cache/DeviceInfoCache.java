/*
 * Reads cached network responses synchronously on the calling thread, using the same request paths
 * and parameters as DeviceInfoRepository's cache reads. Each method builds a key with
 * BluetoothUtils.createHttpKey, reads JSON from the HTTP_MMKV_NAME store and parses it with Gson.
 * When nothing is stored, the list methods give an empty list and the single-item lookups give
 * null. getDeviceInfo and getDeviceExtraInfo build on getAllDeviceList, so each call re-reads and
 * re-parses the whole device list. The private constructor leaves the holder's instance as the
 * only one.
 */
package com.xiaomi.bluetooth.datas.deviceserviceinfo.cache;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.google.gson.reflect.TypeToken;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.DeviceModelInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.DeviceOtaInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.GetAllDeviceListInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.NetJsonConfig;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.macsupport.RequestParams;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.remote.ApiConstants;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.util.BluetoothUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 同步读取 缓存数据
 */
public class DeviceInfoCache {
    private DeviceInfoCache() {}

    private static class InstanceHolder {
        private static final DeviceInfoCache INSTANCE = new DeviceInfoCache();
    }

    public static DeviceInfoCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Keyed by the all-list URL with null parameters; returns a new empty list when the store
     * holds nothing.
     */
    public List<GetAllDeviceListInfo> getAllDeviceList() {
        String httpKey = BluetoothUtils.createHttpKey(RequestParams.getAllListUrl(),
                null);
        String cache = NamedDataStore.getInstance(ApiConstants.HTTP_MMKV_NAME).getString(httpKey);
        List<GetAllDeviceListInfo> responseData;
        if (!TextUtils.isEmpty(cache)) {
            Type type = new TypeToken<List<GetAllDeviceListInfo>>() {}.getType();
            responseData = GsonUtils.fromJson(cache, type);
        } else {
            responseData = new ArrayList<>();
        }
        return responseData;
    }

    // 从缓存中获取设备model信息
    public List<DeviceModelInfo> getCacheDeviceModelInfo(int vid, int pid,
                                                         int deviceType) {
        String url = ApiConstants.MODEL_INFO_PATH;
        Map<String, String> params = RequestParams.createModelParams(
                RequestParams.intId2StringId(vid), RequestParams.intId2StringId(pid), deviceType);
        String httpKey = BluetoothUtils.createHttpKey(url, params);
        String cache = NamedDataStore.getInstance(ApiConstants.HTTP_MMKV_NAME).getString(httpKey);
        List<DeviceModelInfo> responseData;
        if (!TextUtils.isEmpty(cache)) {
            Type type = new TypeToken<List<DeviceModelInfo>>() {
            }.getType();
            responseData = GsonUtils.fromJson(cache, type);
        } else {
            responseData = new ArrayList<>();
        }
        return responseData;
    }

    // 从缓存中获取设备对应OTA信息
    public List<DeviceOtaInfo> getCacheDeviceOtaInfo(int vid, int pid, int deviceType) {
        String url = ApiConstants.OTA_INFO_PATH;
        Map<String, String> params = RequestParams.createDeviceOtaParams(
                RequestParams.intId2StringId(vid),
                RequestParams.intId2StringId(pid),
                deviceType);
        String httpKey = BluetoothUtils.createHttpKey(url, params);
        String cache = NamedDataStore.getInstance(ApiConstants.HTTP_MMKV_NAME).getString(httpKey);
        List<DeviceOtaInfo> responseData;
        if (!TextUtils.isEmpty(cache)) {
            Type type = new TypeToken<List<DeviceOtaInfo>>() {
            }.getType();
            responseData = GsonUtils.fromJson(cache, type);
        } else {
            responseData = new ArrayList<>();
        }
        return responseData;
    }

    /**
     * Returns only the first element of the cached list, or null when nothing is stored or the
     * list is empty. With two cached configs, the second is ignored.
     */
    public NetJsonConfig getCacheNetWorkJson(String deviceKey) {
        String url = ApiConstants.GENERAL_CONFIG_PATH;
        Map<String, String> params = RequestParams.createJsonConfigParams(deviceKey);
        String httpKey = BluetoothUtils.createHttpKey(url, params);
        String cache = NamedDataStore.getInstance(ApiConstants.HTTP_MMKV_NAME).getString(httpKey);
        NetJsonConfig netJsonConfig = null;
        List<NetJsonConfig> responseData;
        if (!TextUtils.isEmpty(cache)) {
            Type type = new TypeToken<List<NetJsonConfig>>() {
            }.getType();
            responseData = GsonUtils.fromJson(cache, type);
            if (ObjectUtils.isNotEmpty(responseData)) {
                netJsonConfig = responseData.get(0);
            }
        }
        return netJsonConfig;
    }

    // 获取设备扩展信息
    public GetAllDeviceListInfo.Extra getDeviceExtraInfo(int vid, int pid) {
        GetAllDeviceListInfo deviceInfo = getDeviceInfo(vid, pid);
        if (null == deviceInfo) {
            return null;
        }
        return deviceInfo.getExtraInfo();
    }

    // 获取设备信息
    public GetAllDeviceListInfo getDeviceInfo(int vid, int pid) {
        List<GetAllDeviceListInfo> deviceInfos = getAllDeviceList();
        if (ObjectUtils.isNotEmpty(deviceInfos)) {
            for (GetAllDeviceListInfo deviceInfo : deviceInfos) {
                if (deviceInfo.getVidInt() == vid && deviceInfo.getPidInt() == pid) {
                    return deviceInfo;
                }
            }
        }
        return null;
    }
}
