/*
 * Action for a device that shows its connection state where other devices show a battery level. It
 * also reports a firmware version that adds the last parts of the sub version. Voltage and
 * electric text depend only on whether the device is connected.
 */
package com.xiaomi.bluetooth.functions.device.action;

import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.GetTargetInfoResponse;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.VoltageInfo;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.beans.bean.XmElectricInfo;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.DeviceStateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ZimiB508DeviceAction extends BaseDeviceAction {
    private static final String TAG = "ZimiB508DeviceActionImpl";


    public ZimiB508DeviceAction(XmBluetoothDeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    @Override
    public String getElectric(XmElectricInfo electricInfo) {
        // The electricInfo argument is not read; the text depends only on whether the device is
        // connected.
        return StringUtils.getString(DeviceStateUtils.isConnection(deviceInfo.getConnectionState())
                ? R.string.xm_connected
                : R.string.xm_no_connect);
    }

    @Override
    public String getVersionName() {
        GetTargetInfoResponse response = deviceInfo.getGetTargetInfoResponse();
        if (response == null) {
            return "";
        }
        String subVersionName = response.getSubVersionName();
        LogManager.d(TAG, "getVersionName : versionCode = " +
                response.getVersionCode() +
                " , versionName = " + response.getVersionName() +
                " , subVersionCode = " + response.getSubVersionCode()
                + " , subVersionName = " + subVersionName
        );
        // The last two dot-separated parts of the sub version are joined without a dot and
        // appended to the version name. For example, version 1.0.5 with sub version 2.3.4 gives
        // 1.0.5-34. A sub version that is empty or has no dot returns the plain version name.
        if (!TextUtils.isEmpty(subVersionName)) {
            String[] strings = subVersionName.split("\\.");
            LogManager.d(TAG, "getVersionName : strings = " + Arrays.toString(strings));
            if (strings.length >= 2) {
                String last2 = strings[strings.length - 2] + strings[strings.length - 1];
                return response.getVersionName() + "-" + last2;
            }
        }
        return response.getVersionName();
    }

    @Override
    public List<VoltageInfo> getVoltageList() {
        // When connected, returns one entry with a fixed voltage of -10, not low power, labelled
        // with the connected-power string. When not connected, returns null rather than an empty
        // list, so callers must handle null.
        if (DeviceStateUtils.isConnection(deviceInfo.getConnectionState())) {
            ArrayList<VoltageInfo> resultList = new ArrayList<>();
            VoltageInfo info = new VoltageInfo();
            info.setLowPower(false);
            info.setVoltage(-10);
            info.setName(Utils.getApp().getString(R.string.xm_device_connect_power));
            resultList.add(info);
            return resultList;
        }
        return null;
    }
}
