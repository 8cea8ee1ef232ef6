/*
 * Opens the item's extra URL as an Intent when the device's action reports more settings; a null
 * or empty URL does nothing.
 */
package com.xiaomi.bluetooth.functions.click.strategy;

import android.text.TextUtils;

import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.device.action.DeviceActionManager;
import com.xiaomi.bluetooth.util.ActivityUtils;

import io.reactivex.Maybe;
import io.reactivex.disposables.Disposable;

public class ExtraUrlAction implements ClickStrategy{

    @Override
    public Disposable onClick(XmBluetoothDeviceInfo info, DeviceDetailsItemData data, int position){
        return Maybe.just(info)
                .filter(deviceInfo -> DeviceActionManager.getInstance().getAction(deviceInfo).haveMoreSetting())
                .doOnSuccess(deviceInfo -> {
                    if(!TextUtils.isEmpty(data.getExtraUrl())){
                        // Intent.getIntent parses the URL string in Intent URI form into the
                        // Intent that is started.
                        ActivityUtils.startActivity(android.content.Intent.getIntent(data.getExtraUrl()));
                    }
                })
                .subscribe();
    }
}
