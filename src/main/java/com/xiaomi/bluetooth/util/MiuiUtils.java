/*
 * Reports true when the version from the bluetoothwidget MiuiUtils.getMiuiVersion() is below 9.
 */
package com.xiaomi.bluetooth.util;

public class MiuiUtils {

    private static final int MIN_MIUI_VERSION = 9;

    public static boolean isMiuiLowVersion() {
        return com.xiaomi.bluetoothwidget.util.MiuiUtils.getMiuiVersion() < MIN_MIUI_VERSION;
    }
}
