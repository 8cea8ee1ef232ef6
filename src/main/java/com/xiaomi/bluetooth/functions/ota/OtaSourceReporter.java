/*
 * Reports which UI entry point, notification or dialog, started an update to the analytics
 * reporter; -1 and unrecognized sources report nothing.
 */
package com.xiaomi.bluetooth.functions.ota;

import com.xiaomi.bluetooth.onetrack.OnetrackReporter;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;

public class OtaSourceReporter {
    public static final int SOURCE_NOTIFY = 1;
    public static final int SOURCE_DIALOG = 2;

    public static void otaSource(int source, XmBluetoothDeviceInfo xmDevice) {
        if (source == -1) {
            return;
        }
        switch (source) {
            case SOURCE_NOTIFY:
                OnetrackReporter.getInstance().reportDeviceOtaNotifyClick(xmDevice);
                break;
            case SOURCE_DIALOG:
                // The dialog click is reported together with a fixed label string.
                OnetrackReporter.getInstance().reportDeviceOtaDialogClick(xmDevice, "升级");
                break;
        }
    }
}
