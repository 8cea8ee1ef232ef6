/*
 * Action for a device in the synchronizing-OTA family that shows its connection state in place of
 * battery levels. It keeps the parent's wait-for-resync handling of OTA results but skips the
 * low-power check. It uses the default delete and disconnect operations, and it opens more
 * settings for any state that isConnection accepts.
 */
package com.xiaomi.bluetooth.functions.device.action;

import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.GetTargetInfoResponse;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.VoltageInfo;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.beans.bean.XmElectricInfo;
import com.xiaomi.bluetooth.functions.operation.DeleteDefaultOperation;
import com.xiaomi.bluetooth.functions.operation.DisconnectOperation;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.DeviceStateUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ZimiWbs02DeviceAction extends OtaSynchronizationAction {
    private static final String TAG = "ZimiWbs02DeviceActionImpl";


    public ZimiWbs02DeviceAction(XmBluetoothDeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    @Override
    public boolean checkCanOta(final OtaCallback callback) {
        // There is no low-power check: OTA is always allowed and no error reaches the callback.
        return true;
    }

    @Override
    public Observable<XmBluetoothDeviceInfo> delete() {
        return new DeleteDefaultOperation().operation(deviceInfo);
    }

    @Override
    public Observable<XmBluetoothDeviceInfo> disconnect() {
        return new DisconnectOperation().operation(deviceInfo);
    }

    @Override
    public String getElectric(XmElectricInfo electricInfo) {
        // electricInfo is ignored; only the connection state picks the text.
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
        // Appends the last two dot-separated sub version parts, joined without a dot. For example,
        // version 3.1.0 with sub version 1.2.7 gives 3.1.0-27. An empty or dotless sub version
        // returns the plain version name.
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
        // When connected, returns a single fixed entry with voltage -10 that is not low power.
        // Otherwise returns null, not an empty list.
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

    @Override
    public boolean haveMoreSetting() {
        // Uses isConnection instead of the parent's isReallyConnection and skips the voltage-sync
        // check. Any state that isConnection accepts opens settings.
        if (DeviceStateUtils.isConnection(deviceInfo.getConnectionState())) {
            return true;
        } else {
            ToastUtils.showShort(R.string.xm_connect_device_more_setting);
            return false;
        }
    }
}
