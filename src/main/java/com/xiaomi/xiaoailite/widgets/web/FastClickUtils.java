/*
 * Throttles clicks through one static timestamp that every caller shares, so a click anywhere
 * counts against clicks everywhere.
 */
package com.xiaomi.xiaoailite.widgets.web;

/**
 * 快速连续点击工具类
 */
public final class FastClickUtils {
    private static final long MIN_CLICK_INTERVAL = 1000L;
    private static long lastClickTime;

    /**
     * 是否快速连续点击
     * @return true 表间隔小于1000毫秒
     */
    public static boolean isFastDoubleClick() {
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - lastClickTime;
        if (timeInterval < MIN_CLICK_INTERVAL) {
            return true;
        }
        // Only accepted clicks move the timestamp, so calls at t, t+600 and t+1100 ms return
        // false, true, false.
        lastClickTime = currentTime;
        return false;
    }
}
