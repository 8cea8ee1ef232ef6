/*
 * Handles a tap on the lock-screen setting item by launching an activity through an implicit
 * intent action; the device, item data and function id are not used. The top activity is sampled
 * once when onClick runs, filtered for liveness, and the launch is moved to the main thread.
 */
package com.xiaomi.bluetooth.functions.click.strategy;

import android.app.Activity;
import android.content.Intent;

import com.xiaomi.bluetooth.util.ActivityUtils;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

/**
 * 锁屏设置点击策略
 */
public class LockScreenSettingClickStrategy implements ClickStrategy {

    @Override
    public Disposable onClick(XmBluetoothDeviceInfo deviceInfo, DeviceDetailsItemData itemData, int functionId) {
        // getTopActivity is called right away, not at subscription time. Maybe.just throws if it
        // is given null.
        return Maybe.just(ActivityUtils.getTopActivity())
                .filter(new Predicate<Activity>() {
                    @Override
                    public boolean test(Activity activity) throws Exception {
                        return ActivityUtils.isActivityAlive(activity);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Activity>() {
                    @Override
                    public void accept(Activity activity) throws Exception {
                        Intent i = new Intent();
                        // The intent carries only an action and no package, so the system resolves
                        // whichever activity declares it.
                        i.setAction("com.miui.voiceassist.xmbluetooth.setlockscreen");
                        ActivityUtils.startActivity(activity, i);
                    }
                });
    }
}
