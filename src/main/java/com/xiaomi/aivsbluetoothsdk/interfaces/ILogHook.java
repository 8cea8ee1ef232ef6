package com.xiaomi.aivsbluetoothsdk.interfaces;

/**
 * Receives every SDK log line at or above the configured level (android.util.Log priorities).
 */
public interface ILogHook {
    void onLog(int logLevel, String logStr);
}
