/*
 * Sends log lines from the AIVS Bluetooth SDK into LogManager under one tag. Each android.util.Log
 * level is mapped to the LogManager method of the same severity.
 */
package com.xiaomi.bluetooth.sdk.proxy;

import android.util.Log;

import com.xiaomi.aivsbluetoothsdk.interfaces.ILogHook;
import com.xiaomi.bluetooth.log.LogManager;

public class AivsLogHook implements ILogHook {
  private static final String TAG = "Bluetooth_AIVS_SDK";

  @Override
  public void onLog(int logLevel, String logStr) {
    // Any level without a case, such as Log.ASSERT, falls through the switch and the line is
    // dropped silently.
    switch (logLevel) {
      case Log.ERROR:
        LogManager.e(TAG, logStr);
        break;
      case Log.WARN:
        LogManager.w(TAG, logStr);
        break;
      case Log.INFO:
        LogManager.i(TAG, logStr);
        break;
      case Log.DEBUG:
        LogManager.d(TAG, logStr);
        break;
      case Log.VERBOSE:
        LogManager.v(TAG, logStr);
        break;
    }
  }
}
