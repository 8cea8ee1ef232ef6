/*
 * Reads display state and uses it to style an activity's chrome. It reports the status bar height
 * and whether the app's configuration is in night mode. It then applies a dark or light back icon
 * to a toolbar and a matching status bar mode. toggleTitleBarsMode combines the caller's isLight
 * flag with the night-mode check and the XiaoLite flag.
 */
package com.xiaomi.bluetooth.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.jaeger.library.StatusBarUtil;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetoothwidget.util.MiuiUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;

public class StatusBarUtils {
    private static final String TAG = "StatusBarUtils";

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform dimen by name; if it is not found, the id is 0 and the height
        // stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 是否是深色模式
     *
     * @return true为深色模式，false为浅色模式
     */
    public static boolean isDarkMode() {
        Context context = Utils.getApp();
        Configuration configuration = context.getResources().getConfiguration();
        // Masks uiMode down to its night bits, so other UI mode bits do not affect the comparison.
        int mode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Night mode counts only on API 28 (P) and above; older releases always report light.
        boolean isDarkStyle = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
                mode == Configuration.UI_MODE_NIGHT_YES);
        Logger2.logDebug(TAG, "isDarkMode: " + isDarkStyle);
        return isDarkStyle;
    }

    /**
     * 变更主题模式的Toolbar颜色
     *
     * @param mActivity 目标Activity
     * @param toolbar   被设置的Toolbar
     */
    public static void toggleTitleBarsMode(Activity mActivity, Toolbar toolbar, boolean isLight) {
        // A dead activity or a null toolbar makes the call a no-op.
        if (!ActivityUtils.isActivityAlive(mActivity) || toolbar == null) {
            return;
        }
        boolean isDarkMode = isDarkMode();
        boolean isXiaoLite = CommonUtils.isXiaoLite();
        // Example: isLight false is always dark. isLight true is dark only outside XiaoLite with
        // night mode on, so on XiaoLite it stays light.
        boolean isDarkStyle = !isLight || (!isXiaoLite && isDarkMode);
        Logger2.logDebug(TAG, "toggleTitleBarsMode isDarkStyle: " + isDarkStyle);

        // Picks one of four icons: the MIUI set on MIUI 12 or later, otherwise the plain set, each
        // in a dark or light variant.
        toolbar.setNavigationIcon(
                MiuiUtils.isAboveMIUI12() ? isDarkStyle ? R.drawable.ic_back_svg_miui_dark :
                        R.drawable.ic_back_svg_miui_light : isDarkStyle ? R.drawable.ic_back_svg_dark :
                        R.drawable.ic_back_svg_light);

        if (isDarkStyle) {
            StatusBarUtil.setDarkMode(mActivity);
        } else {
            StatusBarUtil.setLightMode(mActivity);
        }
    }
}
