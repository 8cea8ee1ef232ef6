/*
 * Deprecated static shortcuts that each record one legacy event through the ReportManager
 * singleton, using a fixed category and action from ReportKeys. Callers pass only the value that
 * varies. Events are dropped if ReportManager has not been initialized.
 */
package com.xiaomi.bluetooth.report;

@Deprecated
public class ReportHelper {
    public static void addActionOrigin(String origin) {
        ReportManager.getInstance().record(ReportKeys.COMMON, ReportKeys.ADD_ACTION_ORIGIN, origin);
    }

    public static void errorPageOrigin(String origin) {
        ReportManager.getInstance().record(ReportKeys.BLUETOOTH_CONNECT, ReportKeys.ERROR_PAGE_ORIGIN, origin);
    }

    /**
     * The int size is boxed to Integer and so picks ReportManager's Object-value overload, not the
     * Map one.
     */
    public static void manualListSize(int size) {
        ReportManager.getInstance().record(ReportKeys.BLUETOOTH_CONNECT, ReportKeys.DEVICE_LIST_MANUAL, size);
    }

    public static void nearByListSize(int size) {
        ReportManager.getInstance().record(ReportKeys.BLUETOOTH_CONNECT, ReportKeys.DEVICE_LIST_NEARBY, size);
    }

    /**
     * The result is always recorded, but the duration only when time is positive; for example, a
     * time of 0 sends just the OTA_RESULT event.
     */
    public static void otaResult(long time, Object result) {
        ReportManager.getInstance().record(ReportKeys.BLUETOOTH_OTA, ReportKeys.OTA_RESULT, result);
        if (time > 0) {
            ReportManager.getInstance().record(ReportKeys.BLUETOOTH_OTA, ReportKeys.OTA_TIME, time);
        }
    }

    public static void pairOrgin(String origin) {
        ReportManager.getInstance().record(ReportKeys.BLUETOOTH_CONNECT, ReportKeys.PAIR_ORIGIN, origin);
    }

    /**
     * With no value, this uses ReportManager's two-argument record, which ends in reportApi's map
     * overload with the default parameters.
     */
    public static void retryAction() {
        ReportManager.getInstance().record(ReportKeys.COMMON, ReportKeys.RETRY_ACTION);
    }
}
