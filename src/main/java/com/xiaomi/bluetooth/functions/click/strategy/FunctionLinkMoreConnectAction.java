/*
 * Adds a guard in front of the voice hot word click handled by VoiceHotWorldClickStrategy. It
 * reads a per-device flag from the "device_info_data" store: when the flag is false, only a toast
 * is shown; otherwise the click is handed to the parent class.
 */
package com.xiaomi.bluetooth.functions.click.strategy;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.util.BluetoothUtils;

import io.reactivex.Maybe;
import io.reactivex.disposables.Disposable;

public class FunctionLinkMoreConnectAction extends VoiceHotWorldClickStrategy {

    @Override
    public Disposable onClick(XmBluetoothDeviceInfo info, DeviceDetailsItemData data, int position){
        // The default of true means a device that has never stored this flag goes on to the parent
        // handler.
        boolean connectMore = NamedDataStore.getInstance("device_info_data")
                .getBoolean(BluetoothUtils.createFunctionLinkMoreConnectKey(info.getClassicAddress()), true);
        // The toast is wrapped in a Maybe so this branch also returns a Disposable, as onClick
        // requires.
        if(!connectMore){
            return Maybe.just(info).doOnSuccess(deviceInfo ->
                    ToastUtils.showShort(StringUtils.getString(R.string.xm_get_fail_please_disconnect_other_phone))).subscribe();
        }
        return super.onClick(info, data, position);
    }
}
