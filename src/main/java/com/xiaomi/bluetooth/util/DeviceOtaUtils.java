/*
 * Reads OTA details from a device's server OTA info, giving empty strings when the device or its
 * info is null. It converts the server's hex version string to an int. It also checks the
 * OTA-continuation flag in the device's tag 900 model list.
 */
package com.xiaomi.bluetooth.util;

import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.BaseModelDescription;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.DeviceModelInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.DeviceOtaInfo;

import java.util.List;

public class DeviceOtaUtils {
    public static DeviceOtaInfo getCurrentDependency(XmBluetoothDeviceInfo deviceInfo) {
        // The three string getters all route through here, so a null device and a device without
        // OTA info both give "".
        if (deviceInfo == null) return null;
        return deviceInfo.getDeviceOtaMessage();
    }

    public static String getDeviceOtaMd5(XmBluetoothDeviceInfo deviceInfo) {
        DeviceOtaInfo otaInfo = getCurrentDependency(deviceInfo);
        return otaInfo != null ? otaInfo.getMd5() : "";
    }

    public static String getDeviceOtaMessage(XmBluetoothDeviceInfo deviceInfo) {
        DeviceOtaInfo otaInfo = getCurrentDependency(deviceInfo);
        return otaInfo != null ? otaInfo.getVersionDisplayDescription() : "";
    }

    public static String getDeviceOtaUrl(XmBluetoothDeviceInfo deviceInfo) {
        DeviceOtaInfo otaInfo = getCurrentDependency(deviceInfo);
        return otaInfo != null ? otaInfo.getUrl() : "";
    }

    /**
     *服务端返回的版本号是16进制的
     */
    public static int getDeviceVersionFromServer(DeviceOtaInfo deviceOtaInfo) {
        if (deviceOtaInfo == null) {
            return -1;
        }

        String strVersion = deviceOtaInfo.getVersion();
        int version = -1;
        try {
            // Parsed in base 16, so "1A" becomes 26. A null or non-hex string throws
            // NumberFormatException and leaves -1.
            version = Integer.valueOf(strVersion, 16);
        } catch (NumberFormatException e) {
            // ignore
        }
        return version;

    }

    public static String getDeviceVersionNameFromServer(DeviceOtaInfo deviceInfo) {
        // Unlike the other getters, there is no null check here, so the caller must pass non-null
        // info.
        return deviceInfo.getVersionDisplayName();
    }

    public static boolean isOtaDeviceSupportOtaContinuingly(XmBluetoothDeviceInfo info) {
        List<DeviceModelInfo> functionSettingInfos = info.getDeviceModelInfo(900);
        if(ObjectUtils.isNotEmpty(functionSettingInfos)) {
            for (DeviceModelInfo deviceModelInfo : functionSettingInfos) {
                // The first function 9004 entry decides. A missing pair-success description counts
                // as unsupported.
                if(deviceModelInfo.getFunctionId() == 9004) {
                    BaseModelDescription.ModelDescriptionPairSuccess modelDescriptionPairSuccess = deviceModelInfo.getDescriptionPairSuccss();
                    return modelDescriptionPairSuccess != null ? modelDescriptionPairSuccess.isSupportOtaContinuingly() : false;
                }
            }
        }
        return false;
    }
}
