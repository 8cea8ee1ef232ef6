/*
 * Builds the query-parameter maps, and picks the device-list path, for server requests about
 * device models, OTA firmware and named JSON configs.
 */
package com.xiaomi.bluetooth.datas.deviceserviceinfo.macsupport;

import com.xiaomi.bluetooth.datas.deviceserviceinfo.cache.DeviceInfoCache;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.GetAllDeviceListInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.config.ConfigHelper;

import java.util.HashMap;

public class RequestParams {
    public static String intId2StringId(int id) {
        // Uppercase hex padded with zeros to four digits, so 10 becomes "000A"; larger values give
        // more digits, because 4 is only a minimum width.
        return String.format("%04X", id);
    }

    public static HashMap<String, String> createModelParams(String vid, String pid, int type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("vid", vid);
        params.put("pid", pid);
        // Joins vid, pid and type, so "000A", "0001" and 2 give "000A0001_2".
        params.put("modelClientId", vid + pid + "_" + type);
        params.put("modelClientType", "default");
        return params;
    }

    public static HashMap<String, String> createDeviceOtaParams(String vid, String pid, int firmwareVersion) {
        HashMap<String, String> params = new HashMap<>();
        params.put("vid", vid);
        params.put("pid", pid);
        // Lowercase hex without padding, so 255 becomes "ff".
        params.put("firewareVersion", Integer.toString(firmwareVersion, 16));
        if (ConfigHelper.canUseConfig()) {
            // Here vid and pid must be hex text, as intId2StringId produces; any other text throws
            // NumberFormatException.
            GetAllDeviceListInfo getAllDeviceListInfo = DeviceInfoCache.getInstance().getDeviceInfo(Integer.parseInt(vid, 16), Integer.parseInt(pid, 16));
            if (getAllDeviceListInfo != null && ConfigHelper.isCanShowTestingDevice(getAllDeviceListInfo.getPassword()) ) {
                    params.put("deviceId", getAllDeviceListInfo.getPassword());
            }
        }
        return params;
    }

    public static HashMap<String, String> createJsonConfigParams(String jsonName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("jsonName", jsonName);
        return params;
    }

    public static String getAllListUrl() {
        if (ConfigHelper.isUseGetAllList()) {
            return "/api/bluetooth/app/device/allList";
        }
        return "/api/bluetooth/app/device/all";
    }
}
