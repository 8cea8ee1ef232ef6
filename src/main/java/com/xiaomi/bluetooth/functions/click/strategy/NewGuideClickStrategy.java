/*
 * Opens the connection guide for a device after two gates, each of which can stop the flow with a
 * toast. The first gate scans the model infos returned for 900. On the first entry with function
 * id 9001 and a guide description, it requires guide support and a device version at or above the
 * supported minimum; devices with no such entry pass. The second gate stops the flow when
 * ConnectedCheckFunction returns true. Both filters run on an io thread and the launch runs on the
 * main thread.
 */
package com.xiaomi.bluetooth.functions.click.strategy;

import android.app.Activity;

import com.xiaomi.bluetooth.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.GetTargetInfoResponse;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.BaseModelDescription;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.DeviceModelInfo;
import com.xiaomi.bluetooth.functions.operation.ConnectedCheckFunction;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.ui.presents.connectguide.ConnectGuideActivity;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

public class NewGuideClickStrategy implements ClickStrategy {
    private static final String TAG = "NewGuideClickStrategy";
    @Override
    public Disposable onClick(XmBluetoothDeviceInfo deviceInfo, DeviceDetailsItemData itemData, int functionId) {
        return Maybe.just(deviceInfo)
                .filter(new Predicate<XmBluetoothDeviceInfo>() {
                    @Override
                    public boolean test(XmBluetoothDeviceInfo device) throws Exception {
                        // Only the first matching entry decides the result; later entries with
                        // 9001 are never examined.
                        for (DeviceModelInfo deviceModelInfo : device.getDeviceModelInfo(900)) {
                            if (deviceModelInfo.getFunctionId() == 9001 && deviceModelInfo.getConnectGuideDescription() != null) {
                                BaseModelDescription.ModelDescriptionConnectGuide connectGuideDescription = deviceModelInfo.getConnectGuideDescription();
                                GetTargetInfoResponse targetInfoResponse = device.getGetTargetInfoResponse();
                                // -1 marks an unknown version when the target info response is
                                // missing. Any minimum of 0 or more then fails the comparison
                                // below.
                                int version = -1;
                                if (targetInfoResponse != null) {
                                    version = targetInfoResponse.getVersionCode();
                                }
                                // For example, a minimum of 3 with version 2 gives false and shows
                                // the upgrade toast, while version 3 passes.
                                boolean result = connectGuideDescription != null && connectGuideDescription.isIsSupportGuide()
                                        && connectGuideDescription.getSupportDeviceVersion() <= version;
                                if (!result) {
                                    LogManager.d(TAG, "deviceSupportGuide : device no need guide");
                                    ToastUtils.showShort("设备版本过低,请升级该设备");
                                }
                                return result;
                            }
                        }
                        //不找到连接引导也算通过
                        return true;
                    }
                })
                .filter(new Predicate<XmBluetoothDeviceInfo>() {
                    @Override
                    public boolean test(XmBluetoothDeviceInfo device) throws Exception {
                        // Uses the outer deviceInfo, the same object as the predicate argument.
                        // When the check returns true, a toast is shown and the guide is not
                        // opened.
                        Boolean a2dpConnected = new ConnectedCheckFunction().function(deviceInfo);
                        if (a2dpConnected) {
                            ToastUtils.showShort(StringUtils.getString(R.string.xm_wait_device_syn_go_more_setting));
                        }
                        return !a2dpConnected;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(new Consumer<XmBluetoothDeviceInfo>() {
                    @Override
                    public void accept(XmBluetoothDeviceInfo deviceInfo) throws Exception {
                        Activity topActivity = ActivityUtils.getTopActivity();
                        // The top activity is read at launch time, after the thread switch, and
                        // the guide opens only if that activity is still alive. The source tag is
                        // fixed and the last argument is empty.
                        if (ActivityUtils.isActivityAlive(topActivity)) {
                            ConnectGuideActivity.startGuide(topActivity, deviceInfo, "device_detail", "");
                        }
                    }
                }).subscribe();
    }
}
