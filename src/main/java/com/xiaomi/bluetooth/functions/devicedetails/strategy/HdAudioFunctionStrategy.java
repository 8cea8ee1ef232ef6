/*
 * Shows the HD audio switch (item 4008) for a classic Bluetooth device. onDeviceInfoChange first
 * paints the value stored in the "device_info_data" store, then subscribes on the main thread to
 * "hd_audio" command status updates for the device. Each update becomes a non-cached state. That
 * state is applied to the fragment, which also posts a dialog event, and is then persisted so the
 * next page open paints it.
 */
package com.xiaomi.bluetooth.functions.devicedetails.strategy;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.functions.cmd.CmdStatusManager;
import com.xiaomi.bluetooth.functions.cmd.model.BaseCmdInfo;
import com.xiaomi.bluetooth.functions.cmd.model.HdAudioCmdInfo;
import com.xiaomi.bluetooth.functions.config.command.BaseConfig;
import com.xiaomi.bluetooth.functions.config.command.SwitchConfig;
import com.xiaomi.bluetooth.functions.events.FunctionEventBus;
import com.xiaomi.bluetooth.util.BluetoothUtils;
import com.xiaomi.bluetooth.ui.presents.devicedetails.DeviceDetailsFragment;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class HdAudioFunctionStrategy extends AbstractCachedFunction {

    @Override
    protected int getFunctionId() {
        return 1;
    }

    @Override
    protected CacheState loadCachedState(XmBluetoothDeviceInfo info) {
        // Reads the stored flag under the key for the classic address; an absent key yields false,
        // so a device with nothing stored first shows the switch off.
        String key = BluetoothUtils.createHdAudioKey(info.getClassicAddress());
        return new CacheState(NamedDataStore.getInstance("device_info_data")
                .getBoolean(key, false));
    }

    @Override
    protected CacheState stateFromConfig(BaseConfig baseConfig, XmBluetoothDeviceInfo bluetoothDeviceInfo) {
        // The cast assumes the config handed to this function is a SwitchConfig; any other type
        // throws ClassCastException.
        SwitchConfig config = (SwitchConfig) baseConfig;
        return new CacheState(config.isOpen());
    }

    @Override
    protected void applyState(XmBluetoothDeviceInfo info, DeviceDetailsFragment callback, CacheState state) {
        callback.updateCheckStatus(4008, state.isOpen());
        // Only live values post the dialog event; the cached value painted when the page opens
        // does not.
        if (!state.isFromCache()) {
            FunctionEventBus.getInstance().postData(new FunctionEventBus.DialogFunction(4008, false));
        }
    }

    @Override
    protected void saveState(String deviceAddress, CacheState state) {
        String key = BluetoothUtils.createHdAudioKey(deviceAddress);
        // Writes only when the new value differs from the stored one (absent reads as false),
        // which avoids redundant writes.
        if (NamedDataStore.getInstance("device_info_data").getBoolean(key, false) != state.isOpen()) {
            NamedDataStore.getInstance("device_info_data").put(key, state.isOpen());
        }
    }

    @Override
    public Disposable onDeviceInfoChange(final XmBluetoothDeviceInfo info, final DeviceDetailsFragment callback) {
        CacheState cachedState = loadCachedState(info);
        if (cachedState != null) {
            cachedState.setFromCache(true);
        }
        applyState(info, callback, cachedState);
        // Updates are observed on the main thread because applyState touches the fragment; the
        // caller must dispose the returned Disposable to stop updates reaching this fragment.
        Disposable rxDisposable = CmdStatusManager.getInstance().register("hd_audio", info.getClassicBluetoothDevice())
                .observeOn(AndroidSchedulers.mainThread()).doOnNext(new Consumer<BaseCmdInfo>() {
                    @Override
                    public void accept(BaseCmdInfo baseCmdInfo) throws Exception {
                        HdAudioCmdInfo hdAudioCmdInfo = (HdAudioCmdInfo) baseCmdInfo;
                        // A value of 1 means open; any other value, such as 0 or 2, maps to
                        // closed.
                        final CacheState state = new CacheState(hdAudioCmdInfo.getHdAudioValue() == 1);
                        state.setFromCache(false);
                        // The UI is refreshed first, and then the store is brought in line with
                        // the device value.
                        applyState(info, callback, state);
                        saveState(info.getClassicAddress(), state);
                    }
                }).subscribe();
        return rxDisposable;
    }
}
