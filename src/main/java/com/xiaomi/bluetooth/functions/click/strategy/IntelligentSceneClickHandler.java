/*
 * Handles a tap on a device details item by opening the intelligent scene screen and reporting the
 * click, but only when the device's action reports more settings. The chain runs on the main
 * thread, and the caller can cancel it through the returned Disposable.
 */
package com.xiaomi.bluetooth.functions.click.strategy;

import com.xiaomi.bluetooth.onetrack.OnetrackReporter;
import com.xiaomi.bluetooth.report2.ReportV3;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.device.action.DeviceActionManager;
import com.xiaomi.bluetooth.ui.presents.deviceset.intelligentscene.IntelligentSceneActivity;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

public class IntelligentSceneClickHandler implements ClickStrategy{
    /**
     * Passed to the screen and to the first report; when false the screen still opens but the
     * scene entry report is skipped.
     */
    private final boolean showSceneEntry;

    IntelligentSceneClickHandler(boolean showSceneEntry){
        this.showSceneEntry = showSceneEntry;
    }

    @Override
    public Disposable onClick(XmBluetoothDeviceInfo deviceInfo, DeviceDetailsItemData itemData, int position) {
        // Single.just(...).filter(...) yields a Maybe: if haveMoreSetting() is false it completes
        // empty and neither doOnSuccess step runs, so nothing opens and nothing is reported.
        return Single.just(deviceInfo)
                .filter(new Predicate<XmBluetoothDeviceInfo>() {
                    @Override
                    public boolean test(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
                        return DeviceActionManager.getInstance().getAction(deviceInfo).haveMoreSetting();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(new Consumer<XmBluetoothDeviceInfo>() {
                    @Override
                    public void accept(XmBluetoothDeviceInfo result) {
                        IntelligentSceneActivity.start(result, showSceneEntry);
                        OnetrackReporter.getInstance().reportDeviceDetailsClick(position,"","", showSceneEntry,deviceInfo);
                    }
                }).doOnSuccess(new Consumer<XmBluetoothDeviceInfo>() {
                    @Override
                    public void accept(XmBluetoothDeviceInfo mXmBluetoothDeviceInfo) {
                        if(showSceneEntry){
                            ReportV3.reportIntelligentSceneEntreClick(deviceInfo.getVidPid(),deviceInfo.getClassicAddress());
                        }
                    }
                })
                .subscribe();
    }
}
