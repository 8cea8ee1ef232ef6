/*
 * Gates a bluetooth speech autotest on a flag path under external storage and, when the gate is
 * on, sends the autotest to the first connected device. setEnable is the only place where the
 * cached state and the flag change together.
 */
package com.xiaomi.xiaoailite.ui.config;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.xiaoailite.utils.media.AndroidRHelper;

import java.io.File;
import java.util.List;

/**
 * 蓝牙指令自动测试：放置flag在sdcard之后，生效
 */
public class BtAutoQueryDebug {
    private static final String flagFilePath = "aisdk" + File.separator + "btAutoQuery_on";
    /**
     * Read once at class load, so a flag added or removed outside setEnable is seen only when the
     * class is loaded again.
     */
    private static boolean enabled = getFlagFile().exists();
    private static File getFlagFile() {
        String dir = AndroidRHelper.Storage.getExternalStorageDirectory().getPath();
        return new File(dir, flagFilePath);
    }
    public static boolean isEnable() {
        return enabled;
    }

    /**
     * 如果开关没开，什么也不做；
     * 如果开了，那么如果连着某个款设备，那么就发请求
     * 目前默认发给第一款
     * @return 是否发出了请求
     */
    public static boolean process() {
        if (isEnable()) {
            List<BluetoothDeviceExt> devices = BluetoothProxy.getInstance().getConnectedDevice();
            if (!CollectionUtils.isEmpty(devices)) {
                BluetoothProxy.getInstance().autotestSpeech(devices.get(0));
                return true;
            }
        }
        return false;
    }

    public static void setEnable(boolean enable) {
        File file = getFlagFile();
        if (enable) {
            // The flag is created as a directory, and exists() still counts it as present.
            FileUtils.createOrExistsDir(file);
        } else {
            FileUtils.delete(file);
        }
        enabled = enable;
    }
}
