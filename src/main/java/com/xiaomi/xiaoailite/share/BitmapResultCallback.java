/*
 * Callback interface that hands a single Bitmap result back to its caller.
 */
package com.xiaomi.xiaoailite.share;

import android.graphics.Bitmap;

/**
 * 返回Bitmap型结果
 */
public interface BitmapResultCallback {
    void onResult(Bitmap result);
}
