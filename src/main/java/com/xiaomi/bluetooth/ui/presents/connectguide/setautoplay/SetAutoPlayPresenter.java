/*
 * Reads and writes a device's auto-play setting for the auto-play guide page. initData must run
 * first: it takes the device from the view's bundle, then subscribes to device-info results before
 * requesting a refresh. Each result goes through handleAutoPlayResult to the view.
 * updateAutoPlayStatus sends the new value and then requests another refresh, so the view changes
 * only through that same subscription.
 */
package com.xiaomi.bluetooth.ui.presents.connectguide.setautoplay;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorOneMore.response.OneMoreGetDeviceInfoResponse;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.DeviceCmdResult;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.device.AutoPlayConfigAction;
import com.xiaomi.bluetooth.functions.device.DeviceInfoManager;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.mvp.BasePresenterImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class SetAutoPlayPresenter extends BasePresenterImpl<SetAutoPlayContract.View2> implements SetAutoPlayContract.Presenter {
    private static final String TAG = "SetHotWorldPresenter";

    private XmBluetoothDeviceInfo deviceInfo;

    private void loadDeviceInfo() {
        // Every other method uses deviceInfo, so initData must run before updateAutoPlayStatus.
        deviceInfo = view.getViewBundle().getParcelable("bluetooth_device");

    }

    private void handleAutoPlayResult(DeviceCmdResult<OneMoreGetDeviceInfoResponse> pair) {
        OneMoreGetDeviceInfoResponse response = pair.getResult();
        LogManager.d(TAG, "runInfoAutoPlay : getTargetInfoResponse =  " + response);
        // A missing response or the value -1 counts as a failed read: a retry toast is shown and
        // the view keeps its old state.
        if (response == null
                || response.getbAutoPlay() == -1) {
            ToastUtils.showShort(StringUtils.getString(R.string.xm_get_fail_please_retry));
            return;
        }
        // The device's 0 means on and any other value off, matching the 0/1 written by
        // updateAutoPlayStatus.
        view.setAutoPlayStatus(response.getbAutoPlay() == 0);
    }

    private void subscribeDeviceInfo() {
        addDisposable(DeviceInfoManager.getInstance().register(deviceInfo.getBluetoothDeviceExt()).subscribe(new Consumer<DeviceCmdResult<OneMoreGetDeviceInfoResponse>>() {
            @Override
            public void accept(DeviceCmdResult<OneMoreGetDeviceInfoResponse> pair) throws Exception {
                handleAutoPlayResult(pair);
            }
        }));

        // Runs after register so the reply to this request reaches the subscriber above.
        DeviceInfoManager.getInstance().updateDeviceInfo(deviceInfo.getBluetoothDeviceExt());
    }

    @Override
    public void initData() {
        loadDeviceInfo();
        subscribeDeviceInfo();
    }

    @Override
    public void updateAutoPlayStatus(boolean status) {
        // true is sent as 0 and false as 1. The result is not inspected, and the follow-up refresh
        // reports whatever state the device now holds.
        addDisposable(new AutoPlayConfigAction().update(deviceInfo, status ? 0 : 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DeviceCmdResult<CommandBase>>() {
                    @Override
                    public void accept(DeviceCmdResult<CommandBase> result) throws Exception {
                        DeviceInfoManager.getInstance().updateDeviceInfo(deviceInfo.getBluetoothDeviceExt());
                    }
                }));
    }

}
