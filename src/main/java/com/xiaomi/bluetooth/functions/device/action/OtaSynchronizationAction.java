/*
 * Handles devices whose OTA result is known only once the device has resynchronized. onOtaEnd
 * shows a wait dialog, starts a wait timer and saves a per-address pending flag in NamedDataStore.
 * The next initOta finds the flag, clears it, stops the timer and shows success or failure based
 * on the device's current version. If the timer fires first, the flag is cleared and error 2001 is
 * reported.
 */
package com.xiaomi.bluetooth.functions.device.action;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.beans.bean.XmElectricInfo;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.functions.operation.LowPowerCheckFunction;
import com.xiaomi.bluetooth.functions.livedata.ElectricLiveData;
import com.xiaomi.bluetooth.functions.ota.OtaWaitTimerHelp;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.onetrack.OnetrackReporter;
import com.xiaomi.bluetooth.util.BluetoothUtils;
import com.xiaomi.bluetooth.util.DeviceStateUtils;

import io.reactivex.functions.Consumer;

public class OtaSynchronizationAction extends BaseDeviceAction {
    private static final String TAG = "OtaSynchronizationActionImp";
    /**
     * Created in onOtaEnd and stopped by initOta or by its own callback. DeviceActionManager
     * caches one action per address, so both calls reach this same instance.
     */
    private OtaWaitTimerHelp otaWaitController;

    OtaSynchronizationAction(XmBluetoothDeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    @Override
    public boolean checkCanOta(final OtaCallback callback) {
        Boolean otaCondition = new LowPowerCheckFunction().function(deviceInfo);
        if (!otaCondition) {
            // A failed low-power check reports code 1100 to the callback and also returns false.
            callback.showOtaError(getOtaErrorMessage(1100), 1100);
        }
        return otaCondition;
    }

    @Override
    public boolean haveMoreSetting() {
        int string;
        if (DeviceStateUtils.isReallyConnection(deviceInfo.getConnectionState())) {
            XmElectricInfo info = ElectricLiveData.getInstance()
                    .getInfo(deviceInfo.getBluetoothDeviceExt());
            if (info == null) {
                return false;
            }
            int[] voltage = info.getVoltages();
            // Exactly three voltages are required. A missing array or any other count hides more
            // settings without showing a toast.
            if (voltage == null || voltage.length != 3) {
                return false;
            }
            // 255 in the first or second slot shows the wait-for-sync toast instead of opening
            // settings.
            if (voltage[0] == 255 || voltage[1] == 255) {
                string = R.string.xm_wait_device_syn_go_more_setting;
            } else {
                return true;
            }
        } else if (DeviceStateUtils.isWaiting(deviceInfo.getConnectionState())) {
            string = R.string.xm_wake_up_device;
        } else {
            string = R.string.xm_connect_device_more_setting;
        }
        ToastUtils.showShort(StringUtils.getString(string));
        return false;
    }

    @Override
    public void initOta(OtaCallback callback) {
        // onOtaEnd writes this flag as true, so only the first initOta after a finished OTA enters
        // this branch. Clearing the flag first keeps a later call from showing the dialog again.
        if (NamedDataStore.getInstance().getBoolean(BluetoothUtils.createOtaResultKey(deviceInfo.getClassicAddress()), false)) {
            NamedDataStore.getInstance().put(BluetoothUtils.createOtaResultKey(deviceInfo.getClassicAddress()), false);
            String result;
            if (otaWaitController != null) {
                otaWaitController.stopOtaWait();
            }
            // Success is reported when no update is offered after the OTA, or when the version
            // matches the server. Otherwise the device still looks outdated, and the timeout
            // failure is shown.
            if (!canUpdateDevice()) {
                callback.showSuccessSynOtaDialog();
                result = "initOtaResult : result = success";
            } else if (isSameVersion()) {
                callback.showSuccessSynOtaDialog();
                result = "initOtaResult : same version result = success";
            } else {
                callback.showFailSynOtaDialog(StringUtils.getString(R.string.xmbluetooth_ota_timeout));
                result = "initOtaResult : result = fail";
            }
            LogManager.d(TAG, result);
            callback.otaReloadHeader();
        } else {
            LogManager.d(TAG, "initOtaResult : no need update");
        }
    }

    @Override
    public void onOtaEnd(final OtaCallback callback) {
        if (callback == null) {
            return;
        }
        callback.showWaitSynDialog();
        otaWaitController = new OtaWaitTimerHelp();
        otaWaitController.startOtaWaitTime(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                otaWaitController.stopOtaWait();
                NamedDataStore.getInstance().put(BluetoothUtils.createOtaResultKey(deviceInfo.getClassicAddress()), false);
                // The flag was already cleared, so a later initOta takes the no-update branch.
                onOtaError(2001, callback);
            }
        });
        NamedDataStore store = NamedDataStore.getInstance();
        // The timer callback clears this flag, so it stays true only while the result is still
        // pending.
        store.put(BluetoothUtils.createOtaResultKey(deviceInfo.getClassicAddress()), true);
        LogManager.d(TAG, "otaEnd : otaType 1");
        OnetrackReporter.getInstance().reportOtaStateEvent(deviceInfo, "success");
    }

    @Override
    public void onOtaError(final int errorCode, OtaCallback callback) {
        LogManager.d(TAG, "onOtaError : errorCode= " + errorCode);
        if (callback == null) {
            return;
        }
        callback.showOtaError(getOtaErrorMessage(errorCode), errorCode);
    }
}
