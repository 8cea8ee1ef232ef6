/*
 * Reads and changes a device's EQ mode over Bluetooth for the EQ guide page. init must run first:
 * it loads the device from the view's arguments, then subscribes to the alarm-info stream before
 * requesting that info. Each reply is handled on the main thread and marks the matching row. A
 * successful mode change requests the info again, so the same subscription refreshes the list.
 */
package com.xiaomi.bluetooth.ui.presents.connectguide.setzimieqmode;

import com.blankj.utilcode.util.ToastUtils;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.response.ZiMiAlarmGetDeviceInfoResponse;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.AlarmResultInfo;
import com.xiaomi.bluetooth.beans.bean.DeviceCmdResult;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.alarm.AlarmInfoFunction;
import com.xiaomi.bluetooth.functions.zimi.SetEqModeFunction;
import com.xiaomi.bluetooth.mvp.BasePresenterImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class SetZimiEqModePresenter extends BasePresenterImpl<SetZimiEqModeContract.SetZimiEqModeContractView>
        implements SetZimiEqModeContract.SetZimiEqModeContractPresenter {

    /**
     * Null until init reads it from the view's bundle; fetchEqMode and updateChooseCmd both need
     * it.
     */
    private XmBluetoothDeviceInfo deviceInfo;

    @Override
    public void init() {
        readDeviceFromBundle();
        fetchEqMode();
    }

    private void fetchEqMode() {
        disposables.add(AlarmInfoFunction.getInstance().register(deviceInfo.getBluetoothDeviceExt())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AlarmResultInfo<ZiMiAlarmGetDeviceInfoResponse>>() {
                    @Override
                    public void accept(AlarmResultInfo<ZiMiAlarmGetDeviceInfoResponse> alarmResultInfo) {
                        // A null wrapper or a null result only shows a retry toast, and the list
                        // keeps its current choice.
                        if (alarmResultInfo == null) {
                            ToastUtils.showShort(R.string.xm_get_fail_please_retry);
                            return;
                        }
                        ZiMiAlarmGetDeviceInfoResponse result = alarmResultInfo.getResult();
                        if (result == null) {
                            ToastUtils.showShort(R.string.xm_get_fail_please_retry);
                            return;
                        }
                        view.updateChooseItem(result.getEqMode());
                    }
                }));
        // Requested after subscribing, so the reply reaches the subscription added just above.
        AlarmInfoFunction.getInstance().requestInfo(deviceInfo);
    }

    private void readDeviceFromBundle() {
        deviceInfo = view.getViewBundle().getParcelable("bluetooth_device");
    }

    @Override
    public void updateChooseCmd(int cmd) {
        // Unlike fetchEqMode there is no subscribeOn here, so the update runs on whatever
        // scheduler SetEqModeFunction gives; only the result handling moves to the main thread.
        disposables.add(new SetEqModeFunction().update(deviceInfo, cmd)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(new Consumer<DeviceCmdResult<CommandBase>>() {
                    @Override
                    public void accept(DeviceCmdResult<CommandBase> result) throws Exception {
                        // The new mode is not applied locally; requesting the info again lets the
                        // alarm-info subscription mark the row from the device's own answer.
                        if (result.getResult() != null) {
                            AlarmInfoFunction.getInstance().requestInfo(deviceInfo);
                        } else {
                            ToastUtils.showShort(R.string.xm_get_fail_please_retry);
                        }
                    }
                })
                .subscribe());
    }
}
