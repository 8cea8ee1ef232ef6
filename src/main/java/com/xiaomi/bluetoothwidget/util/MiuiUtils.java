/*
 * Constant answers for platform checks; none of the methods inspects the device.
 */
package com.xiaomi.bluetoothwidget.util;

public class MiuiUtils {

    public static boolean isSelteToLite(){
        return true;
    }

    public static int getMiuiVersion() {
        return  -1;
    }

    public static boolean isAboveMIUI12() {
        return false;
    }
}
