/*
 * Works out a portrait screen size for the scanner, caches it after the first call and hands back
 * a fresh copy each time so callers cannot change the cached value.
 */
package com.xiaomi.xiaoailite.application.scanner.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import com.blankj.utilcode.util.BarUtils;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.utils.log.Logger2;

public class CameraUtil {
    private static final String TAG = "CameraUtil";
    // 默认显示尺寸
    private static Point defaultDisplaySize;

    public static Point getDefaultDisplaySize() {
        if (defaultDisplaySize == null) {
            defaultDisplaySize = new Point();
            WindowManager wm = (WindowManager) VAApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getRealSize(defaultDisplaySize);
            // Landscape sizes are swapped to portrait and the status bar height subtracted: a
            // 2400x1080 real size with an 80 px status bar gives 1080x2320.
            if (defaultDisplaySize.x > defaultDisplaySize.y) {
                int t = defaultDisplaySize.x;
                defaultDisplaySize.x = defaultDisplaySize.y;
                defaultDisplaySize.y = t;
            }
            defaultDisplaySize.y -= BarUtils.getStatusBarHeight();
        }
        Logger2.i(TAG, "default display size =" + defaultDisplaySize);
        return new Point(defaultDisplaySize.x, defaultDisplaySize.y);
    }
}
