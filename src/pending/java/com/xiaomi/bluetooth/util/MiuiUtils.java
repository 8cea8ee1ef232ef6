package com.xiaomi.bluetooth.util;

import com.xiaomi.bluetoothwidget.util.MiuiUtils;

public class MiuiUtils {

    private static final int MIN_MIUI_VERSION = 9;

    public static boolean isMiuiLowVersion() {
        // MIUI 8 and lower count as low.
        return MiuiUtils.getMiuiVersion() < MIN_MIUI_VERSION;
    }
}
