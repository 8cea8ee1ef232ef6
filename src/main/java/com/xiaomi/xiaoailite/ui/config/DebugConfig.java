/*
 * Holds test-page settings that depend on a debug_on flag path under external storage, which is
 * checked once at class load. The bluetooth-audio-to-SDCard choice is loaded from preferences only
 * when that flag exists; otherwise it stays false. enableDebug creates the flag and turns the test
 * config on in memory.
 */
package com.xiaomi.xiaoailite.ui.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.FileUtils;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.utils.media.AndroidRHelper;

import java.io.File;

/**
 * 控制测试页面的配置
 */
public class DebugConfig {
    private static final String TAG = "DebugConfig";

    private static boolean testConfigOn;
    private static boolean btAudioToSdcard = false;
    static {
        testConfigOn = getDebugFlagFile().exists();
        if (testConfigOn) {
            // The application context must be ready whenever this class is first loaded while the
            // flag is present.
            Context context = VAApplication.getContext();
            SharedPreferences sharedPreferences = context.getSharedPreferences("蓝牙音频存储到SDCard", Context.MODE_PRIVATE);
            // 读取存储的bool值
            btAudioToSdcard = sharedPreferences.getBoolean("蓝牙音频存储到SDCard", false);
        }
    }

    // 始终返回 false
    public static boolean isDebugMode() {
        return false;
    }

    // 当前是否开启了"debug_on"这个flag
    public static boolean isTestConfigOn() {
        return testConfigOn;
    }

    private static File getDebugFlagFile() {
        String dir = AndroidRHelper.Storage.getExternalStorageDirectory().getPath();
        File file = new File(dir + File.separator + "aisdk" + File.separator + "debug_on");

        return file;
    }

    /**
     * Changes only the in-memory value and writes nothing back to preferences, so the next class
     * load reads the stored value again.
     */
    public static void setBtAudioToSdcard(boolean can) {
        btAudioToSdcard = can;
    }

    public static boolean canSaveBtAudioToSdcard() {
        return btAudioToSdcard;
    }

    public static void enableDebug() {
        try {
            File file = getDebugFlagFile();
            FileUtils.createOrExistsDir(file);
        } catch (Exception e) {
            Logger2.e(TAG, "[DebugConfig] enableDebug " + e.toString());
        }

        // Set even when creating the flag failed, so this process runs with test config on while a
        // later start may not.
        DebugConfig.testConfigOn = true;
    }

    // SharedPreferences 中的 key
    public static final String OAUTH_SWITCH_KEY = "debug_switch_oauth";
    public static final String WEBVIEW_CONTENT_KEY = "debug_webview_content";
}
