/*
 * Handles a device that may have a sub device with its own firmware, updated in separate OTA runs.
 * Version codes come from the target-info response and are compared with the server version; -1
 * means there is no response or no sub device. isOtaMainDevice tells whether the main unit still
 * needs the update. That result decides the confirmation dialog, the version name shown, and
 * whether the end of an OTA asks for the sub device.
 */
package com.xiaomi.bluetooth.functions.device.action;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.GetTargetInfoResponse;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.DeviceOtaInfo;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.DeviceOtaUtils;

public class OtaTypeAloneAction extends BaseDeviceAction {
    private static final String TAG = "OtaTypeAloneActionImp";
    /**
     * Set in onOtaStart, before the update changes the reported versions, and read in onOtaEnd.
     */
    private boolean needSubDeviceOta;

    public OtaTypeAloneAction(XmBluetoothDeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    /**
     * -1 when there is no target-info response; otherwise the sub version code from the response.
     * haveSubDevice treats -1 as no sub device.
     */
    private int getSubVersionCode() {
        GetTargetInfoResponse response = deviceInfo.getGetTargetInfoResponse();
        if (response == null) {
            return -1;
        }
        return response.getSubVersionCode();
    }

    @Override
    public boolean canUpdateDevice() {
        int deviceVersionCode = getVersionCode();
        if (deviceVersionCode == -1) {
            LogManager.d(TAG, "isDeviceNeedUpdate : deviceVersionCode == -1");
            return false;
        }
        DeviceOtaInfo deviceOtaInfo = deviceInfo.getDeviceOtaMessage();
        if (deviceOtaInfo == null) {
            return false;
        }
        int deviceVersionFromServer = DeviceOtaUtils.getDeviceVersionFromServer(deviceOtaInfo);
        LogManager.d(TAG, "isDeviceNeedUpdate : deviceVersionFromServer = "
                + deviceVersionFromServer + " , deviceVersionCode =" + deviceVersionCode);
        boolean otaHaveSub = haveSubDevice();
        boolean result;
        // Either unit behind the server is enough: server 5, main 5 and sub 4 give true because of
        // the sub device.
        if (otaHaveSub) {
            result = (deviceVersionFromServer > deviceVersionCode) || (deviceVersionFromServer > getSubVersionCode());
        } else {
            result = deviceVersionFromServer > deviceVersionCode;
        }
        return result;
    }

    @Override
    public String getVersionName() {
        GetTargetInfoResponse response = deviceInfo.getGetTargetInfoResponse();
        if (response == null) {
            return "";
        }
        LogManager.d(TAG, "getDeviceVersionName : versionCode = " +
                response.getVersionCode() +
                " , versionName = " + response.getVersionName() +
                " , subVersionCode = " + response.getSubVersionCode()
                + " , subVersionName = " + response.getSubVersionName()
        );
        if (haveSubDevice()) {
            // While the main unit is behind the server, its own version name is shown. Once it is
            // current, a main code above the sub code (for example 7 and 6) shows the sub version
            // name instead.
            if (isOtaMainDevice()) {
                return response.getVersionName();
            } else {
                if (response.getVersionCode() > response.getSubVersionCode()) {
                    return response.getSubVersionName();
                }
            }
        }
        return response.getVersionName();
    }

    @Override
    public boolean haveSubDevice() {
        return getSubVersionCode() != -1;
    }

    @Override
    public boolean isOtaMainDevice() {

        GetTargetInfoResponse response = deviceInfo.getGetTargetInfoResponse();

        if (response == null) {
            // With no response, the main unit is assumed to need the update.
            return true;
        }

        DeviceOtaInfo deviceOtaInfo = deviceInfo.getDeviceOtaMessage();

        int serviceVersion = DeviceOtaUtils.getDeviceVersionFromServer(deviceOtaInfo);

        int deviceVersion = response.getVersionCode();
        return serviceVersion > deviceVersion;
    }

    @Override
    public void onOtaEnd(OtaCallback callback) {
        if (callback == null) {
            return;
        }
        if (needSubDeviceOta) {
            callback.showNeedOtaSupDevice();
        } else {
            super.onOtaEnd(callback);
        }
    }

    @Override
    public void onOtaStart(OtaCallback callback) {
        // If both the main unit and the sub device are behind, onOtaEnd asks for the sub device
        // OTA instead of finishing.
        needSubDeviceOta = isOtaMainDevice() && subDeviceNeedOta();
        super.onOtaStart(callback);
    }

    @Override
    public void showConfirmationDialog(OtaCallback callback) {
        if (callback == null) {
            return;
        }
        if (isOtaMainDevice()) {
            callback.showConfirmation();
        } else {
            // The main unit is already current, so the user is sent to update the sub device.
            callback.showNeedOtaSupDevice();
        }
    }

    @Override
    public boolean subDeviceNeedOta() {
        int subVersionCode = getSubVersionCode();
        if (subVersionCode == -1) {
            return false;
        }
        DeviceOtaInfo deviceOtaInfo = deviceInfo.getDeviceOtaMessage();
        if (deviceOtaInfo == null) {
            return false;
        }
        int deviceVersionFromServer = DeviceOtaUtils.getDeviceVersionFromServer(deviceOtaInfo);
        return deviceVersionFromServer > subVersionCode;
    }
}
