/*
 * Looks up the message shown when an OTA update fails, using hint tables loaded from the
 * ota_error_hint asset. getOtaHintCacheInfo parses the asset into a shared static instance on
 * first use. getErrorMessage then searches the device-specific table, then the common table, and
 * finally falls back to a fixed string resource.
 */
package com.xiaomi.bluetooth.beans.bean;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.bluetooth.R;

import java.util.HashMap;

/**
 * 用于获取OTA错误的提示信息
 */

public class OtaErrorHintInfo {

    private static OtaErrorHintInfo sErrorHintInfo;

    /**
     * Error code to hint text, used when the device-specific table has no hint; custom below is
     * keyed by lowercase device name.
     */
    private HashMap<Integer, String> common;
    private HashMap<String, HashMap<Integer, String>> custom;

    public OtaErrorHintInfo() {
    }

    public static OtaErrorHintInfo getOtaHintCacheInfo() {
        // 如果已经解析过了就直接返回
        if (sErrorHintInfo == null) {
            String assets2String = ResourceUtils.readAssets2String("ota_error_hint");
            // If parsing yields null, the cache stays null and the next call reads the asset
            // again.
            sErrorHintInfo = GsonUtils.fromJson(assets2String, OtaErrorHintInfo.class);
        }
        return sErrorHintInfo;
    }

    public HashMap<Integer, String> getCommon() {
        return common;
    }

    public HashMap<String, HashMap<Integer, String>> getCustom() {
        return custom;
    }

    /**
     * 根据错误码和设备名获取升级错误的提示语句
     * <p>
     * 先在custom里面查找，如果没有找到，再在common里面查找，如果common也没有，就返回"不能更新"
     *
     * @param errorType 错误Code
     * @param deviceName 设备名字
     * @return 升级的提示信息
     */
    public String getErrorMessage(int errorType, String deviceName) {
        // 默认设备名是小写，但是可能会出现大写的情况
        deviceName = deviceName.toLowerCase();
        // deviceName, custom and common are each dereferenced without a null check, so all three
        // must be present. An empty hint counts as missing because TextUtils.isEmpty falls
        // through: custom {name: {3: ""}} with common {3: "x"} returns "x".
        String defHint = null;
        // 先在custom中找
        HashMap<Integer, String> errorHintMap = custom.get(deviceName);
        if (ObjectUtils.isNotEmpty(errorHintMap)) {
            defHint = errorHintMap.get(errorType);
        }
        // 如果custom里面没有就去common中找
        if (TextUtils.isEmpty(defHint)) {
            defHint = common.get(errorType);
        }
        // 如果common中还没有就去返回 “不能更新”
        if (TextUtils.isEmpty(defHint)) {
            defHint = StringUtils.getString(R.string.can_not_update);
        }
        return defHint;
    }

    public void setCommon(HashMap<Integer, String> common) {
        this.common = common;
    }

    public void setCustom(HashMap<String, HashMap<Integer, String>> custom) {
        this.custom = custom;
    }

    @Override
    public String toString() {
        return "OtaErrorHintInfo{" +
                "common=" + common +
                ", custom=" + custom +
                '}';
    }
}
