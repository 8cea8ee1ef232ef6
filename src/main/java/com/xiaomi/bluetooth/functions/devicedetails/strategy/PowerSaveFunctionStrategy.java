/*
 * Shows the power-save grade on item 1002 as a text value. onDeviceInfoChange paints the grade
 * stored in the default NamedDataStore (5 when absent), asks RunInfoManager for fresh run info,
 * and subscribes to its responses for the device. A response changes the grade only when it
 * carries run info and the device's target info is known. Devices that report no power-mode
 * support are shown grade 5; others take the first element of the first type-0 vendor data. Every
 * update also stores the raw grade under the key for the device's channel address.
 */
package com.xiaomi.bluetooth.functions.devicedetails.strategy;

import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.GetTargetInfoResponse;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemFunction;
import com.xiaomi.bluetooth.beans.bean.RunResponseWrap;
import com.xiaomi.bluetooth.beans.bean.VendorData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.functions.device.runinfo.RunInfoManager;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.BluetoothUtils;
import com.xiaomi.bluetooth.ui.presents.devicedetails.DeviceDetailsFragment;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 省电模式设置
 */
public class PowerSaveFunctionStrategy implements DeviceDetailsFunctionStrategy {

    private static final String TAG = "PowerSaveFunctionStrategy";

    /**
     * Maps the grade to a text resource: 0 or 5 gives power_5, -1 or 1 gives power_0, 15 gives
     * power_15, and 30 gives power_30. Any other grade, for example 7, keeps the power_5 text but
     * is still stored as 7.
     */
    private void updatePowerSaveMode(int powerSaveMode, DeviceDetailsFragment callback, XmBluetoothDeviceInfo info) {
        DeviceDetailsItemData itemByKey = callback.getItemByKey(1002);
        if (itemByKey != null) {
            if (itemByKey.getDeviceDetailsItemFunction() == null) {
                // The text function is created lazily; the cast below assumes that any existing
                // function is a TextManagementFunction.
                itemByKey.setDeviceDetailsItemFunction(new DeviceDetailsItemFunction.TextManagementFunction());
            }
            DeviceDetailsItemFunction.TextManagementFunction dmTextStr = (DeviceDetailsItemFunction.TextManagementFunction) itemByKey.getDeviceDetailsItemFunction();
            int powerValueStr = R.string.power_5;
            switch (powerSaveMode) {
                case 0:
                case 5:
                    powerValueStr = R.string.power_5;
                    break;
                case -1:
                case 1:
                    powerValueStr = R.string.power_0;
                    break;
                case 30:
                    powerValueStr = R.string.power_30;
                    break;
                case 15:
                    powerValueStr = R.string.power_15;
                    break;
                default:
                    break;
            }
            dmTextStr.mValue = StringUtils.getString(powerValueStr);
        }
        // The grade is stored even when the fragment lacks item 1002, and also on the initial
        // paint, which writes back the value just read.
        String key = BluetoothUtils.createPowerSaveKey(info.getAddressByChannel());
        NamedDataStore.getInstance().put(key, powerSaveMode);
        LogManager.d(TAG, "mode 111= " + powerSaveMode);
        // The refresh is requested whether or not the item exists.
        callback.updateItem(1002);
    }

    @Override
    public Disposable onDeviceInfoChange(final XmBluetoothDeviceInfo info, final DeviceDetailsFragment callback) {
        // Reads and writes here use the default store and the channel address, not
        // "device_info_data" and the classic address; both must use the same pair to find the
        // value.
        String key = BluetoothUtils.createPowerSaveKey(info.getAddressByChannel());
        int defaultMode = 5;
        int mode = NamedDataStore.getInstance().getInt(key, defaultMode);
        updatePowerSaveMode(mode, callback, info);

        // Asks the device for current run info so the grade painted from the store can be replaced
        // by the device value.
        RunInfoManager.getInstance().requestRunInfo(info.getBluetoothDeviceExt());
        Disposable rxDisposable = RunInfoManager.getInstance().register(info.getBluetoothDeviceExt()).
                doOnNext(new Consumer<RunResponseWrap>() {
            @Override
            public void accept(RunResponseWrap runResponseWrap) throws Exception {
                // Responses without run info are ignored and leave the shown grade unchanged.
                if (runResponseWrap.getDeviceRunInfoResponse() == null) {
                    return;
                }
                LogManager.d(TAG, "runResponseWrap = " + runResponseWrap.getVendorDatas());
                GetTargetInfoResponse infoResponse = info.getGetTargetInfoResponse();
                if (infoResponse == null) {
                    LogManager.w(TAG, "infoResponse is null");
                    return;
                }
                // A device that reports no power-mode support is always shown grade 5, whatever
                // its vendor data holds.
                if (infoResponse.getSupportPowerMode() == 0) {
                    updatePowerSaveMode(5, callback, info);
                    return;
                }
                // Only the first type-0 entry is used, and its data must have at least one
                // element; if there is no type-0 entry, nothing changes.
                for (VendorData vendorData : runResponseWrap.getVendorDatas()) {
                    if (vendorData.getType() != 0) {
                        continue;
                    }
                    int powerGrade = vendorData.getDatas()[0];
                    updatePowerSaveMode(powerGrade, callback, info);
                    return;
                }
            }
        }).subscribe();
        return rxDisposable;
    }
}
