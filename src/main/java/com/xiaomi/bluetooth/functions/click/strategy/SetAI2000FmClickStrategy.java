/*
 * Opens the FM settings screen for a device when its detail item is tapped, provided the device's
 * action reports more settings. The check and the launch run in a single-item Maybe on the
 * caller's thread, and the returned Disposable is that subscription. The device is handed to the
 * screen as an intent extra.
 */
package com.xiaomi.bluetooth.functions.click.strategy;

import android.app.Activity;
import android.content.Intent;

import com.xiaomi.bluetooth.util.ActivityUtils;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.device.action.DeviceActionManager;
import com.xiaomi.bluetooth.ui.presents.deviceset.setai2000fm.SetAI2000FmActivity;

import io.reactivex.Maybe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

public class SetAI2000FmClickStrategy implements ClickStrategy {

    @Override
    public Disposable onClick(XmBluetoothDeviceInfo deviceInfo, DeviceDetailsItemData itemData, int functionId) {
        return Maybe.just(deviceInfo)
                .filter(new Predicate<XmBluetoothDeviceInfo>() {
                    @Override
                    public boolean test(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) throws Exception {
                        // Uses the deviceInfo captured from onClick, the same object Maybe.just
                        // emitted. A false result completes the chain empty with no feedback.
                        return DeviceActionManager.getInstance()
                                .getAction(deviceInfo)
                                .haveMoreSetting();
                    }
                })
                .doOnSuccess(new Consumer<XmBluetoothDeviceInfo>() {
                    @Override
                    public void accept(XmBluetoothDeviceInfo deviceInfo) throws Exception {
                        Activity activity = ActivityUtils.getTopActivity();
                        // The activity is checked for liveness first and is then used only to
                        // build the explicit intent. The start call itself takes just the intent.
                        if (ActivityUtils.isActivityAlive(activity)) {
                            Intent ai2000fmIntent = new Intent(activity, SetAI2000FmActivity.class);
                            // The device travels under the bluetooth_device key. Putting it as an
                            // extra requires its type to be Parcelable or Serializable.
                            ai2000fmIntent.putExtra("bluetooth_device", deviceInfo);
                            ActivityUtils.startActivity(ai2000fmIntent);
                        }
                    }
                })
                .subscribe();
    }
}
