/*
 * Shows the auto-shutdown setting on item 3021 as a text value with a summary line, driven by an
 * integer status from run info. The status comes from the first type-0 vendor data entry and falls
 * back to 0. The cached status lives in the "device_info_data" store under the power-save key for
 * the classic address and is 30 when absent. Only status 30 is shown as auto shutdown; any other
 * value is shown as never shutdown.
 */
package com.xiaomi.bluetooth.functions.devicedetails.strategy;

import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemFunction;
import com.xiaomi.bluetooth.beans.bean.RunResponseWrap;
import com.xiaomi.bluetooth.beans.bean.VendorData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.util.BluetoothUtils;
import com.xiaomi.bluetooth.ui.presents.devicedetails.DeviceDetailsFragment;

/**
 * 自动关机设置
 */
public class ShutdownModelFunctionStrategy extends AbstractRunInfoFunction {

    private static final String TAG = "ShutdownModelFunctionStrategy";

    @Override
    protected RunInfoState stateFromRunInfo(RunResponseWrap runResponseWrap, XmBluetoothDeviceInfo info) {
        // Takes the first element of the first type-0 entry, whose data must not be empty. With no
        // type-0 entry the status is 0, which displays as never shutdown.
        for (VendorData data : runResponseWrap.getVendorDatas()) {
            if (data.getType() == 0) {
                return new RunInfoState(data.getDatas()[0]);
            }
        }
        return new RunInfoState(0);
    }

    @Override
    protected RunInfoState loadCachedState(XmBluetoothDeviceInfo info) {
        // With a default of 30, a device with nothing stored shows auto shutdown.
        int defaultMode = 30;
        int modInt = NamedDataStore.getInstance("device_info_data").getInt(BluetoothUtils.
                createPowerSaveKey(info.getClassicAddress()), defaultMode);
        return new RunInfoState(modInt);
    }

    @Override
    protected void applyState(XmBluetoothDeviceInfo info, DeviceDetailsFragment callback, RunInfoState state) {
        DeviceDetailsItemData itemByKey = callback.getItemByKey(3021);
        if (itemByKey != null) {
            if (itemByKey.getDeviceDetailsItemFunction() == null) {
                itemByKey.setDeviceDetailsItemFunction(new DeviceDetailsItemFunction.TextManagementFunction());
            }
            DeviceDetailsItemFunction.TextManagementFunction dmTextStr = (DeviceDetailsItemFunction.TextManagementFunction) itemByKey.getDeviceDetailsItemFunction();
            int shutdownValueStr = R.string.never_shutdown;
            // Example: status 30 gives the auto shutdown text and message; 0 or 15 gives the never
            // shutdown text and message.
            if (state.getStatus() == 30) {
                shutdownValueStr = R.string.auto_shutdown;
                itemByKey.setExtraSummary(StringUtils.getString(R.string.auto_shutdown_message));
            } else {
                itemByKey.setExtraSummary(StringUtils.getString(R.string.never_shutdown_message));
            }
            dmTextStr.mValue = StringUtils.getString(shutdownValueStr);
        }
        // The refresh is requested even when the fragment has no item 3021.
        callback.updateItem(3021);
    }

    @Override
    protected void saveState(String address, RunInfoState state) {
        // Written unconditionally, unlike the boolean strategies, which compare with the stored
        // value first.
        NamedDataStore.getInstance("device_info_data").put(BluetoothUtils.
                createPowerSaveKey(address), state.getStatus());
    }
}
