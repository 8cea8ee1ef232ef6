/*
 * Callback interface that hands a single boolean result back to its caller.
 */
package com.xiaomi.xiaoailite.share;

/**
 * 返回Boolean型结果
 */
public interface BooleanResultCallback {
    void onResult(boolean result);
}
