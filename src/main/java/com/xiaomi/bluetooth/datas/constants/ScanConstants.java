/*
 * Holds scan-related int codes, a scan timeout and two fixed user-facing message strings.
 */
package com.xiaomi.bluetooth.datas.constants;

// 扫描相关常量
public interface ScanConstants {
    int SCAN_1 = 0;
    int SCAN_2 = 1;
    int SCAN_3 = 2;
    int SCAN_4 = 3;
    int SCAN_5 = 4;
    /**
     * These two negative values sit beside the 0 to 4 codes but share no naming pattern with them.
     */
    int SCAN_NEG_100 = -100;
    int SCAN_NEG_50 = -50;
    int SCAN_TIMEOUT = 120000;
    String SCAN_TOO_FREQUENT_MESSAGE = "扫描太频繁了，请稍后再试";
    String SCAN_FAILED_MESSAGE = "扫描失败，请重启蓝牙重试";
}
