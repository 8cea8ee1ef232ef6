package com.xiaomi.bluetooth.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size helpers for layouts that change with the screen.
 */
public class DimensionUtils {

    /**
     * Screens less than this many dp high count as small.
     */
    private static final int SMALL_SCREEN_HEIGHT_DP = 640;

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isSmallScreen() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return metrics.heightPixels / metrics.density < SMALL_SCREEN_HEIGHT_DP;
    }
}
