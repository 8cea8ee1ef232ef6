/*
 * Holds the store name for cached responses and the request paths passed to the HTTP client, which
 * DeviceInfoRepository and DeviceInfoCache also use with parameters to build cache keys.
 */
package com.xiaomi.bluetooth.datas.deviceserviceinfo.remote;

public interface ApiConstants {
    String HTTP_MMKV_NAME = "http_mmkv_name";
    String DEVICE_MAC_SUPPORT = "device_mac_support";
    String WHITE_LIST = "white_list";
    String APP_DEPENDENT_ON_DEVICE = "app_dependent_on_device";
    String DEVICE_DEPENDENT_ON_APP = "device_dependent_on_app";
    String DEVICE_SUPPORT_FACE_TO_FACE = "device_support_face_to_face";
    String DEVICE_BETA = "device_beta";

    /**
     * Paths are relative; RemoteDataSourceImpl gives the host to its OkHttpHelper.
     */
    String ALL_DEVICE_PATH = "/api/bluetooth/app/device/all";
    String ALL_DEVICE_LIST_PATH = "/api/bluetooth/app/device/allList";
    String MODEL_INFO_PATH = "/api/bluetooth/app/device/model/get";
    String OTA_INFO_PATH = "/api/bluetooth/firmware/get/info";
    String GENERAL_CONFIG_PATH = "/api/bluetooth/generalConfig/get";
}
