/*
 * Opens a web page for a tapped item once the device has a device action. The device info is
 * emitted into a Maybe and dropped when DeviceActionManager returns no action. The rest runs on
 * the Android main thread, where the click is reported and either the fixed help page (function
 * 2001) or the item's extra URL is opened over the top activity.
 */
package com.xiaomi.bluetooth.functions.click.strategy;

import com.blankj.utilcode.util.ActivityUtils;
import com.xiaomi.bluetooth.onetrack.OnetrackReporter;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.device.action.DeviceActionManager;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.CommonUtils;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

public class CommonWebStrategy extends BaseAction {
    private static final String TAG = "CommonWebStrategy";

    /**
     * The flag is handed to BaseAction, and its isEnabled result is included in the click report.
     */
    public CommonWebStrategy(boolean isDeviceDetails) {
        super(isDeviceDetails);
    }

    @Override
    public Disposable onClick(final XmBluetoothDeviceInfo deviceInfo,
                              final DeviceDetailsItemData data,
                              final int functionId) {
        return Maybe.create(new MaybeOnSubscribe<XmBluetoothDeviceInfo>() {
            @Override
            public void subscribe(MaybeEmitter<XmBluetoothDeviceInfo> emitter) {
                emitter.onSuccess(deviceInfo);
            }
        })
                .filter(new Predicate<XmBluetoothDeviceInfo>() {
                    @Override
                    public boolean test(XmBluetoothDeviceInfo deviceInfo) {
                        return DeviceActionManager.getInstance().getAction(deviceInfo) != null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(new Consumer<XmBluetoothDeviceInfo>() {
                    // Runs on the main thread because it reads the top activity and starts a
                    // screen from it. The click is reported before any page is opened.
                    @Override
                    public void accept(XmBluetoothDeviceInfo deviceInfo) {
                        OnetrackReporter.getInstance().reportDeviceDetailsClick(functionId, "", "",
                                CommonWebStrategy.this.isEnabled(), deviceInfo);
                        // Only 2001 uses the built-in help address and startHelp. Other ids, such
                        // as 2002 and 2005, read the address from the item data and go through
                        // startWebActivitySafely.
                        if (functionId == 2001) {
                            String url = " https://help.example/lite-help/#/deviceCenter";
                            CommonUtils.startHelp(ActivityUtils.getTopActivity(), url);
                        } else {
                            String url = data.getExtraUrl();
                            LogManager.d(TAG, "url = " + url);
                            CommonUtils.startWebActivitySafely(ActivityUtils.getTopActivity(), url);
                        }
                    }
                })
                .subscribe();
    }
}
