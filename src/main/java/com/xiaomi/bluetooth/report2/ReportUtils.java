/*
 * Static helpers for reports: connect error codes as hex text, scan and connect ids built from the
 * account device id plus the clock, device version lookups, and writing connect details into a
 * device's own map.
 */
package com.xiaomi.bluetooth.report2;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.account.session.AccountManager;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.report2.ReportConstants.ReportKeys;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.DeviceInfoUtils;

import java.util.HashMap;
import java.util.Map;

public final class ReportUtils {

    private static final String TAG = "XMReportUtils";

    private ReportUtils() {
    }

    private static void putIntValue(Map<String, Object> params, String key, int value) {
        params.put(key, value);
    }

    /**
     * A null value is logged as a warning and stored as an empty string, so keys written here
     * never map to null; an existing entry under the key is replaced.
     */
    private static void putStringValue(Map<String, Object> params, String key, String value) {
        if (value == null) {
            LogManager.w(TAG, "putKeyValue: value is null.");
            value = "";
        }
        params.put(key, value);
    }

    /**
     * Formats with %04X, so 16 gives 0x0010 and 0x1234 stays 0x1234; a code above 0xFFFF, such as
     * 0x12345, prints all five digits because the width is only a minimum.
     */
    public static String getConnectErrorCode(int errorCode) {
        final String ERROR_CODE_HEX = "0x%04X";
        final int NOT_ERROR = 0x04FF;
        LogManager.d(TAG, "getConnectErrorCode: failReason = " + errorCode);
        // A negative fail reason is reported as the fixed code 0x04FF
        return errorCode < 0 ? String.format(ERROR_CODE_HEX, NOT_ERROR) : String.format(ERROR_CODE_HEX, errorCode);
    }

    /**
     * Appends the current time in milliseconds to the account device id, so two calls in the same
     * millisecond return equal strings; getScanId builds its value the same way.
     */
    public static String getConnectId() {
        return AccountManager.getInstance().getDeviceId() + System.currentTimeMillis();
    }

    public static String getDeviceVersion(BluetoothDeviceExt device) {
        return DeviceInfoUtils.getDeviceVersionName(device);
    }

    public static String getDeviceVersion(XmBluetoothDeviceInfo deviceInfo) {
        return DeviceInfoUtils.getDeviceVersionName(deviceInfo);
    }

    public static String getScanId() {
        return AccountManager.getInstance().getDeviceId() + System.currentTimeMillis();
    }

    /**
     * Does nothing for a null device. Otherwise it creates and attaches a map when the device has
     * none, then overwrites the three keys.
     */
    public static void putConnectInfo(final BluetoothDeviceExt device, String connectMode, String subType, int position) {
        if (device == null) {
            return;
        }
        HashMap<String, Object> map = device.getMap();
        if (map == null) {
            map = new HashMap<>();
            device.setMap(map);
        }
        putStringValue(map, ReportKeys.CONNECT_MODE, connectMode);
        putStringValue(map, ReportKeys.APPAUTO_CONNECT_SUBTYPE, subType);
        putIntValue(map, ReportKeys.POSITION, position);
    }
}
