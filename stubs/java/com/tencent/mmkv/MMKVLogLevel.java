// Stand-in for MMKV 1.2's com.tencent.mmkv.MMKVLogLevel (the served AAR is native-only).
package com.tencent.mmkv;

public enum MMKVLogLevel {
    LevelDebug, LevelInfo, LevelWarning, LevelError, LevelNone
}
