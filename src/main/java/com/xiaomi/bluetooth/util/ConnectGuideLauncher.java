/*
 * Opens a device-specific guide screen after recording the device with ConnectedGuideManager. The
 * screen is chosen by exact vendor and product ID pairs, and any other device gets the record
 * update but no screen.
 */
package com.xiaomi.bluetooth.util;

import android.content.Context;
import android.content.Intent;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.connect.ConnectedGuideManager;
import com.xiaomi.bluetooth.ui.presents.connectguide.GuideSetVoiceActivity;
import com.xiaomi.bluetooth.ui.presents.deviceset.setai2000fm.SetAI2000FmActivity;

public class ConnectGuideLauncher {

    /**
     * 启动具体引导页面
     *
     * @param context             context
     * @param xmBluetoothDeviceInfo 设备
     * @param guideUrl            未使用
     */
    public static void startCommonConnectGuide(Context context, XmBluetoothDeviceInfo xmBluetoothDeviceInfo, String guideUrl) {
        ConnectedGuideManager.getInstance().updateDetailsGuide(xmBluetoothDeviceInfo);
        // Only this branch passes the device along, as the "bluetooth_device" extra. The second
        // branch also requires the lite build, and guideUrl is never read.
        if (xmBluetoothDeviceInfo.getVid() == 1494 && xmBluetoothDeviceInfo.getPid() == 8452) {
            Intent intent = new Intent(context, SetAI2000FmActivity.class);
            intent.putExtra("bluetooth_device", xmBluetoothDeviceInfo);
            CommonUtils.startActivitySafely(context, intent);
        } else if (CommonUtils.isXiaoLite() && xmBluetoothDeviceInfo.getVid() == 10007 && xmBluetoothDeviceInfo.getPid() == 20505) {
            Intent intent = new Intent(context, GuideSetVoiceActivity.class);
            CommonUtils.startActivitySafely(context, intent);
        }
    }
}
