/*
 * Small scanner helpers: clamping a value to a range, turning a flat corner array into Points, and
 * checking memory pressure through ActivityManager.
 */
package com.xiaomi.xiaoailite.application.scanner.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Point;

import com.xiaomi.xiaoailite.utils.log.Logger2;

public class ScanUtil {
    private static final String TAG = "ScanUtil";

    public static float clamp(float val, float min, float max) {
        // val is tested against max first, so when min exceeds max any value above max returns
        // max.
        if (val > max) {
            return max;
        } else if (val < min) {
            return min;
        } else {
            return val;
        }
    }

    /**
     * convert float array of corners to points
     * @param corners corners
     * @return points
     */
    public static Point[] cornersToPoints(float[] corners) {
        // Reads x,y pairs; an odd trailing value is dropped and null gives an empty array. Casting
        // truncates, so {10.7, 20.2} becomes Point(10, 20).
        int size = corners == null ? 0 : corners.length / 2;
        Logger2.d(TAG, "cornersToPoints: size = " + size);
        Point[] points = new Point[size];
        for (int i = 0; i < size; ++i) {
            points[i] = new Point((int)corners[i * 2], (int)corners[i * 2 + 1]);
        }
        return points;
    }

    /**
     * 是否接近OOM状态
     * @param context Context
     * @return boolean
     */
    public static boolean isInLowMemoryState(Context context) {
        if (context == null) {
            Logger2.w(TAG, "isInLowMemoryState error null context");
            return false;
        }
        ActivityManager activityManager =
                (ActivityManager) (context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE));
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);

        // getMemoryClass is in megabytes and getTotalPss in kilobytes, so the limit is 80% of the
        // memory class in KB; for 256 MB integer math gives 256*4/5 = 204, times 1024 = 208896 KB.
        int memSize = activityManager.getMemoryClass();
        int pid = android.os.Process.myPid();
        int pss = activityManager.getProcessMemoryInfo(new int[] {pid})[0].getTotalPss();
        Logger2.i(TAG, "isInLowMemoryState=" + memoryInfo.lowMemory + ", pss=" + pss + ", memSize=" + memSize);
        // True when the system reports low memory or this process's PSS is over that limit.
        return memoryInfo.lowMemory || (pss > memSize * 4 / 5 * 1024);
    }

    /**
     * 文档识别内存
     * @param context Context
     * @return boolean
     */
    public static boolean isInLowMemoryStateOnDocumentModule(Context context) {
        if (context == null) {
            Logger2.w(TAG, "isInLowMemoryState error null context");
            return false;
        }
        // Unlike isInLowMemoryState, only the system-wide low memory flag counts here; this
        // process's own usage is not checked.
        ActivityManager activityManager =
                (ActivityManager) (context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE));
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);

        Logger2.i(TAG, "isInLowMemoryStateOnDocumentModule=" + memoryInfo.lowMemory);
        return memoryInfo.lowMemory;
    }

}
