// Stand-in for MMKV 1.2's com.tencent.mmkv.MMKVRecoverStrategic (the served AAR is native-only).
package com.tencent.mmkv;

public enum MMKVRecoverStrategic {
    OnErrorDiscard, OnErrorRecover
}
