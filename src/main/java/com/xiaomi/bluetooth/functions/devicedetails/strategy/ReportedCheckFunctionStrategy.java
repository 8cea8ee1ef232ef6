/*
 * Reuses the voice hot-word state reading and storage, but shows the state on item 3045 and posts
 * a dialog event for item 3045 whenever the applied state is not from the cache.
 */
package com.xiaomi.bluetooth.functions.devicedetails.strategy;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.events.FunctionEventBus;
import com.xiaomi.bluetooth.ui.presents.devicedetails.DeviceDetailsFragment;

public class ReportedCheckFunctionStrategy extends VoiceHotWorldFunctionStrategy {
    @Override
    protected void applyState(XmBluetoothDeviceInfo info, DeviceDetailsFragment callback, RunInfoState state) {
        callback.updateCheckStatus(3045, state.isOpen());
        if (!state.isFromCache()) {
            FunctionEventBus.getInstance().postData(new FunctionEventBus.DialogFunction(3045, false));
        }
    }
}
